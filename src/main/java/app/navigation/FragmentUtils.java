/*
 * Each method either swaps an EffectsFragment into a caller-chosen container under one of two
 * fixed tags or looks one up by those tags. The materials panel gets only the items in
 * DataCache.premiumCache marked downloaded, starting at position 0. The preview panel gets its
 * caller's list at the given position, with no close callback. Both transactions use
 * commitAllowingStateLoss, so one made after the activity saved its state can be lost on restore.
 */
package app.navigation;

import androidx.fragment.app.FragmentActivity;

import app.effects.EffectsFragment;
import app.shop.model.FrameItem;
import app.util.DataCache;

import java.util.ArrayList;
import java.util.List;

/** Opens and finds the shop's panels: "My materials" and the preview. */
public final class FragmentUtils {
    private static final String MATERIALS_TAG = "my_materials";
    private static final String PREVIEW_TAG = "preview_materials";

    /**
     * While premiumCache is still null, the panel opens with an empty list instead of failing.
     */
    public static void showMaterialsFragment(FragmentActivity activity, int containerId, Runnable onClose) {
        List<FrameItem> downloaded = new ArrayList<>();
        if (DataCache.premiumCache != null) {
            for (FrameItem item : DataCache.premiumCache) {
                if (item.isDownloaded()) downloaded.add(item);
            }
        }
        activity.getSupportFragmentManager().beginTransaction()
                .replace(containerId, EffectsFragment.newInstance(downloaded, 0, true, onClose), MATERIALS_TAG).commitAllowingStateLoss();
    }

    public static EffectsFragment findMaterialsFragment(FragmentActivity activity) {
        return (EffectsFragment) activity.getSupportFragmentManager().findFragmentByTag(MATERIALS_TAG);
    }

    public static void showPreviewFragment(FragmentActivity activity, int containerId, List<FrameItem> items, int position, boolean isLocal) {
        // The list is copied, so later changes to the caller's list don't reach the panel.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(containerId, EffectsFragment.newInstance(new ArrayList<>(items), position, isLocal, null), PREVIEW_TAG).commitAllowingStateLoss();
    }

    /** The open panel, the preview first. */
    public static EffectsFragment findEffectsFragment(FragmentActivity activity) {
        // With both panels present, the preview wins.
        EffectsFragment preview = (EffectsFragment) activity.getSupportFragmentManager().findFragmentByTag(PREVIEW_TAG);
        return preview != null ? preview : findMaterialsFragment(activity);
    }
}
