package app.editor.tools.sticker;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Keeps one sticker of a sticker container selected: a sticker the user selects tells this
 * controller, which deselects the other stickers there. It also tells the back key whether a
 * dialog of its activity is on screen.
 */
public class FrameEditorContract {

    private ViewGroup container;
    private FragmentActivity activity;

    public FrameEditorContract() {}

    public static FrameEditorContract create(ViewGroup container) {
        FrameEditorContract contract = new FrameEditorContract();
        contract.container = container;
        return contract;
    }

    /** Binds to the activity and container (as after a restore) and takes the stickers there. */
    public void attach(FragmentActivity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof StickerView) ((StickerView) child).setTextAndStickerSelectedListner(this);
        }
    }

    public void onStickerSelected(StickerView selected) {
        if (container == null) return;
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof StickerView && child != selected) ((StickerView) child).setViewSelected(false);
        }
    }

    public boolean isDialogShowing() {
        if (activity == null) return false;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                Dialog dialog = ((DialogFragment) fragment).getDialog();
                if (dialog != null && dialog.isShowing()) return true;
            }
        }
        return false;
    }
}
