/*
 * Shows a scrollable panel of materials and reports a tapped row to the activity when it
 * implements ShopListener; isLocal picks the title between the shop preview and the local list.
 * newInstance stores the list, start position, mode and close action in fields before the fragment
 * is added. onCreateView builds one row per item and scrolls to the start position once laid out,
 * and closePanel runs the close action or removes the fragment.
 */
package app.effects;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.shop.model.FrameItem;
import app.shop.model.ShopListener;
import app.shop.ui.MaterialAdapter;
import luxury.art.face.emoji.photo.editor.R;

import java.util.List;

/**
 * A panel over the shop listing materials: the preview of the shop's list from the chosen item, or the user's
 * own downloaded materials ("My materials", local). A tap hands the item to the host's ShopListener.
 */
public class EffectsFragment extends Fragment {
    private List<FrameItem> items;
    private int position;
    private boolean isLocal;
    /**
     * When set, run instead of removing the fragment; see closePanel.
     */
    private Runnable onClose;

    public static EffectsFragment newInstance(List<FrameItem> items, int position, boolean isLocal, Runnable onClose) {
        EffectsFragment fragment = new EffectsFragment();
        fragment.items = items;
        fragment.position = position;
        fragment.isLocal = isLocal;
        fragment.onClose = onClose;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop_panel, container, false);
        ((TextView) view.findViewById(R.id.tvPanelTitle)).setText(isLocal ? R.string.my_materials : R.string.shop_preview);
        view.findViewById(R.id.btnClosePanel).setOnClickListener(v -> closePanel());
        // An empty list shows only the empty text and adds no rows.
        view.findViewById(R.id.tvPanelEmpty).setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        LinearLayout list = view.findViewById(R.id.llPanelItems);
        for (int i = 0; i < items.size(); i++) {
            View row = inflater.inflate(R.layout.item_material, list, false);
            FrameItem item = items.get(i);
            int pos = i;
            MaterialAdapter.bindMaterial(row, item, inflater.getContext());
            // pos is copied from i so each row's listener reports its own index; the tap is
            // dropped when the activity does not implement ShopListener.
            row.setOnClickListener(v -> {
                if (getActivity() instanceof ShopListener) ((ShopListener) getActivity()).onMaterialSelected(item, pos);
            });
            list.addView(row);
        }
        // Posted so the rows are laid out and getTop is known; a position at or past the row
        // count, such as 5 with 3 rows, skips the scroll.
        list.post(() -> {
            if (position < list.getChildCount()) view.<View>findViewById(R.id.svPanel).scrollTo(0, list.getChildAt(position).getTop());
        });
        return view;
    }

    public boolean isPanelOpen() {
        return isAdded() && !isRemoving();
    }

    /**
     * The onClose action takes precedence; otherwise the fragment removes itself if still added,
     * allowing state loss so a close after the activity saved its state does not throw.
     */
    public void closePanel() {
        if (onClose != null) {
            onClose.run();
        } else if (isAdded()) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
