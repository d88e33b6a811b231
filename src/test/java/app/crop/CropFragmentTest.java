/*
 * Robolectric tests for CropFragment. They check the ratio buttons, the rectangle the callback
 * receives, both ways of cancelling, and what survives a stop and restart of the activity. start
 * records each callback in the rect and event fields, which the assertions then read.
 */
package app.crop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import luxury.art.face.emoji.photo.editor.R;

@RunWith(RobolectricTestRunner.class)
public class CropFragmentTest {
    int[] rect;
    String event;
    ActivityController<FragmentActivity> controller;

    CropFragment start() {
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        CropFragment fragment = new CropFragment();
        // Because the bitmap is 200×100, the ratios have easy numbers. The largest centred 1:1
        // square is 100×100 at left (200 − 100) / 2 = 50.
        fragment.setSourceBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        fragment.setCallback(new CropFragment.Callback() {
            @Override public void onCancel() { event = "cancel"; }
            @Override public void onApply(int l, int t, int r, int b) { rect = new int[]{l, t, r, b}; }
        });
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "crop_fragment").commitNow();
        return fragment;
    }

    @Test
    public void chosenRatioIsAppliedInBitmapPixels() {
        CropFragment fragment = start();
        fragment.getView().findViewById(R.id.button2).performClick(); // 1:1
        // The chosen ratio button shows the red_main text colour.
        assertEquals(ContextCompat.getColor(fragment.getActivity(), R.color.red_main), fragment.buttons[1].getCurrentTextColor());
        fragment.getView().findViewById(R.id.button_ok).performClick();
        assertArrayEquals(new int[]{50, 0, 150, 100}, rect);

        // A 2:1 ratio matches the bitmap's own shape, so the crop covers all of it.
        fragment.getView().findViewById(R.id.button4).performClick(); // 2:1 fills the bitmap
        // The action-bar apply button delivers the rectangle just as button_ok does.
        fragment.getView().findViewById(R.id.button_apply_action).performClick();
        assertArrayEquals(new int[]{0, 0, 200, 100}, rect);
    }

    @Test
    public void cancelAndBackCallOnCancel() {
        CropFragment fragment = start();
        fragment.getView().findViewById(R.id.button_cancel_action).performClick();
        assertEquals("cancel", event);
        event = null;
        // Calling cancel() directly ends the same way as the cancel button.
        fragment.cancel();
        assertEquals("cancel", event);
        assertNull(rect);
    }

    @Test
    public void leavingAndReturningKeepsTheOneCropAreaAndItsRatio() {
        CropFragment fragment = start();
        fragment.getView().findViewById(R.id.button2).performClick(); // 1:1
        // The activity is taken through pause, stop and restart. The crop container must still
        // hold a single view, and that view must keep the 1:1 choice.
        controller.pause().stop().restart().start().resume();
        assertEquals(1, ((ViewGroup) fragment.getView().findViewById(R.id.crop_view_container)).getChildCount());
        fragment.getView().findViewById(R.id.button_ok).performClick();
        assertArrayEquals(new int[]{50, 0, 150, 100}, rect);
    }
}
