/*
 * Robolectric tests that run EditorHost in its blur, colorSplash and eraser_sticker modes. They
 * brush across the tool's view and check the bitmap handed to onApply, or the changed flag sent to
 * onCancel. When a StickerView is passed in, the sticker is shown as the activity's content and
 * given to the host before the host is added.
 */
package app.editor.tools.blur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.editor.tools.sticker.StickerView;
import luxury.art.face.emoji.photo.editor.R;

@RunWith(RobolectricTestRunner.class)
public class EditorHostTest {

    private Bitmap applied;
    private Boolean cancelled;
    private EditorHost host;

    /**
     * Returns the first child of the editor_host_canvas container, which is the view that takes
     * the brush strokes.
     */
    private View start(String type, Bitmap photo, StickerView sticker) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host = EditorHost.newInstance(type);
        host.setBitmap(photo);
        if (sticker != null) {
            activity.setContentView(sticker);
            host.setStickerView(sticker);
        }
        host.setResultCallback(new EditorHost.ResultCallback() {
            @Override public void onApply(Bitmap bitmap) { applied = bitmap; }
            @Override public void onCancel(boolean changed) { cancelled = changed; }
        });
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, host).commitNow();
        // The main looper is idled so that the view is laid out and has a size before any stroke
        // is sent.
        shadowOf(Looper.getMainLooper()).idle();
        return ((ViewGroup) host.getView().findViewById(R.id.editor_host_canvas)).getChildAt(0);
    }

    /** A stroke across the middle of the view, from a tenth to nine tenths of its width. */
    private static void strokeMiddle(View view) {
        float y = view.getHeight() / 2f;
        // The stroke is a single move from a tenth to nine tenths of the width, so the brushed
        // band runs through the centre at y = h/2.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, view.getWidth() * 0.1f, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, view.getWidth() * 0.9f, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, view.getWidth() * 0.9f, y, 0));
    }

    private void click(int id) {
        host.getView().findViewById(id).performClick();
    }

    @Test
    public void blurBlursThePhotoButWhereBrushed() {
        // On a one-pixel black and white checkerboard, any blur averages neighbours toward grey.
        // That is why the far pixel's red must fall between 60 and 200.
        Bitmap checker = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 100; y++) checker.setPixel(x, y, (x + y) % 2 == 0 ? Color.BLACK : Color.WHITE);
        }
        View brush = start("blur", checker, null);
        assertTrue(brush.getWidth() > 0);
        strokeMiddle(brush);
        click(R.id.editor_host_apply);

        // The brushed middle keeps its original checker pixel, while a point near the top edge is
        // blurred.
        assertEquals(checker.getPixel(50, 50), applied.getPixel(50, 50));
        int far = applied.getPixel(50, 5);
        assertTrue(Color.red(far) > 60 && Color.red(far) < 200);
        // Applying does not report cancel, so cancelled stays null.
        assertNull(cancelled);
    }

    @Test
    public void colorSplashGreysThePhotoButWhereBrushed() {
        Bitmap red = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        strokeMiddle(start("colorSplash", red, null));
        click(R.id.editor_host_apply);

        assertEquals(Color.RED, applied.getPixel(50, 50));
        int far = applied.getPixel(50, 5);
        // Equal red, green and blue at the unbrushed point show that it was turned grey, not kept
        // red.
        assertEquals(Color.red(far), Color.green(far));
        assertEquals(Color.red(far), Color.blue(far));
        assertNotEquals(Color.RED, far);
    }

    @Test
    public void cancelReportsTheBrushingAndHandsNothingBack() {
        Bitmap red = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        strokeMiddle(start("colorSplash", red, null));
        click(R.id.editor_host_cancel);

        // Brushing and then cancelling reports changed as true, and no bitmap is applied.
        assertEquals(Boolean.TRUE, cancelled);
        assertNull(applied);
    }

    @Test
    public void stickerEraserErasesTheStickerAndShowsItAgain() {
        Bitmap red = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        FragmentActivity context = Robolectric.buildActivity(FragmentActivity.class).get();
        StickerView sticker = new StickerView(context, red, null, null, null, "", null);
        sticker.setMatix(new Matrix());
        View eraser = start("eraser_sticker", red, sticker);
        // While the eraser is open, the sticker's bitmap alpha is 0.
        assertEquals(0, sticker.getBitmapAlpha());

        // The stroke crosses y = 50 from x = 20 to x = 80. It erases the centre, and the top row
        // at y = 5 stays red.
        eraser.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 50, 0));
        eraser.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 80, 50, 0));
        eraser.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 80, 50, 0));
        click(R.id.editor_host_apply);

        assertEquals(0, Color.alpha(applied.getPixel(50, 50)));
        assertEquals(Color.RED, applied.getPixel(50, 5));
        // After apply, the sticker's alpha is back to 255.
        assertEquals(255, sticker.getBitmapAlpha());
    }
}
