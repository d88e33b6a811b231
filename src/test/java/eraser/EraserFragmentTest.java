/*
 * Puts a black 40×40 square on a white 200×100 photo, hands it to an EraserFragment in a bare
 * activity, and records what the callback reports. Applying before any stroke must report a cancel
 * with no changes. The test then draws a closed stroke around the square, sets the seek bar to 3,
 * and checks the applied bitmap: the square kept, a grey trail to its left, and white elsewhere.
 */
package eraser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import luxury.art.face.emoji.photo.editor.R;

@RunWith(RobolectricTestRunner.class)
public class EraserFragmentTest {
    /**
     * Both fields are written only by the callback; cancelled is a Boolean so that null shows
     * onCancel never ran.
     */
    Bitmap applied;
    Boolean cancelled;

    @Test
    public void applyHandsBackThePhotoWithTheCutOutsTrail() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bitmap src = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.WHITE);
        Paint black = new Paint();
        new Canvas(src).drawRect(120, 30, 160, 70, black);
        EraserFragment fragment = EraserFragment.newInstance();
        fragment.setBitmap(src);
        fragment.setCallback(new EraserFragment.Callback() {
            @Override public void onApply(Bitmap bitmap) { applied = bitmap; }
            @Override public void onCancel(boolean hasChanges) { cancelled = hasChanges; }
        });
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View apply = fragment.getView().findViewById(R.id.button_apply_action);

        apply.performClick(); // nothing drawn yet: reported as a cancel
        assertEquals(Boolean.FALSE, cancelled);
        assertNull(applied);

        EraserView view = fragment.editView;
        // The view may hold the photo at another size, and s maps photo coordinates onto it: a
        // 400-wide view bitmap gives s = 2, so x 115 becomes 230.
        float s = view.bitmap.getWidth() / 200f;
        // The corners lie 5 px outside the square (115..165 by 25..75), and the stroke ends where
        // it began to close the loop.
        float[] pts = {115, 25, 165, 25, 165, 75, 115, 75, 115, 25};
        for (int i = 0; i < pts.length; i += 2) {
            // The first point is the down, the last is the up, and the rest are moves; the loop
            // index doubles as a rising event time.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == pts.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(0, i, action, pts[i] * s, pts[i + 1] * s, 0));
        }
        assertEquals(View.VISIBLE, fragment.footer.getVisibility());
        // Calls the listener directly, as a user dragging the bar to 3 would.
        fragment.seekBarListener.onProgressChanged(fragment.seekBar, 3, true);
        apply.performClick();

        int y = (int) (50 * s);
        assertEquals(Color.BLACK, applied.getPixel((int) (140 * s), y));
        int trail = applied.getPixel((int) (110 * s), y);
        assertNotEquals(Color.WHITE, trail);           // a fading copy left of the cut-out
        // Equal red and blue means the trail is a grey mix of black and white, not a tint.
        assertEquals(Color.red(trail), Color.blue(trail));
        assertEquals(Color.WHITE, applied.getPixel((int) (190 * s), y));
        assertEquals(Color.WHITE, applied.getPixel((int) (60 * s), y)); // past 3 copies
    }
}
