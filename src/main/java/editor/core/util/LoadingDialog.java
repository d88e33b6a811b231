package editor.core.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import luxury.art.face.emoji.photo.editor.R;

/** A small spinner shown over the editor while it works; show() and dismiss() are Dialog's. */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_loading);
        setCancelable(false);
    }

    /** The work is over: the spinner goes, if it is up. */
    public void dismissLoading() {
        if (isShowing()) dismiss();
    }

    /** The work failed: the spinner goes and the user is told. */
    public void showError() {
        dismissLoading();
        Toast.makeText(getContext(), R.string.loading_error, Toast.LENGTH_SHORT).show();
    }
}
