package editor.core.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public final class DialogHelper {

    /** A question with a confirm button (its click goes to onConfirm) and, if withCancel, a cancel button. */
    public static void showConfirmDialog(Context context, String title, String message, String positive,
                                         boolean cancelable, boolean withCancel, DialogInterface.OnClickListener onConfirm) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(positive, onConfirm).setCancelable(cancelable);
        if (title != null) builder.setTitle(title);
        if (withCancel) builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }
}
