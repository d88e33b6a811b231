/*
 * Shows the premium purchase layout as a plain fragment whose close button removes it from the
 * host's fragment manager, after telling an optional DismissListener. newInstance stores a lightBg
 * flag in the fragment arguments. The host activity and AppController are captured in
 * onCreateView, so close depends on the view having been created.
 */
package app.effects;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import art.luxury.mainHome.AppController;

import luxury.art.face.emoji.photo.editor.R;

public class PremiumDialogFragment extends Fragment {

    public FragmentActivity hostActivity;
    public DismissListener listener;


    public static PremiumDialogFragment newInstance(boolean lightBg) {

        Bundle args = new Bundle();
        args.putBoolean("lightBg", lightBg);
        PremiumDialogFragment fragment = new PremiumDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Notifies the listener before the transaction runs. hostActivity is assigned only in onCreateView, so
     * calling this any earlier throws. Always returns true.
     */
    public boolean close() {
        if (listener != null) listener.onDismiss();
        // commitAllowingStateLoss lets the removal run even after the host has saved its state,
        // but the removal can be lost if that saved state is later restored.
        hostActivity.getSupportFragmentManager()
                .beginTransaction()
                .remove(PremiumDialogFragment.this)
                .commitAllowingStateLoss();
        return true;
    }

    public void setListener(DismissListener listener) {
        this.listener = listener;
    }

    public interface DismissListener {
        void onDismiss();
    }

    public AppController appController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_buy_premium_dialog, container, false);

        hostActivity = getActivity();
        // The cast requires the application object to be an AppController; otherwise it throws
        // ClassCastException.
        appController = (AppController) hostActivity.getApplication();
        v.findViewById(R.id.btn_premium_close).setOnClickListener(view -> close());


        return v;
    }
}
