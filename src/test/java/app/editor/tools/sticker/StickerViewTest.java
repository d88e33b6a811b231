/*
 * Robolectric tests drive a StickerView with synthetic touches and offscreen drawing. Each test
 * builds a sticker from a 100x100 bitmap split red and blue, then places it with setMatix before
 * any tap or draw, so where it sits is known. Taps feed listener callbacks that record into the
 * shared events string and the copied fields. Draws render into a fresh bitmap whose pixels are
 * sampled.
 */
package app.editor.tools.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StickerViewTest {

    /**
     * Robolectric's application context, used to build each sticker.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Callbacks append a word here, so the order of enter and exit calls is checked as one string,
     * such as "enter exit ".
     */
    private final StringBuilder events = new StringBuilder();
    /**
     * Holds the bitmap from onCopySticker; it stays null until the copy handle is hit.
     */
    private Bitmap copied;
    private Matrix copiedMatrix;

    private final StickerView.StickerListener listener = new StickerView.StickerListener() {
        @Override public void onEnterEditMode(StickerView sticker) { events.append("enter "); }
        @Override public void onExitEditMode(StickerView sticker) { events.append("exit "); }
        @Override public void onCopySticker(Bitmap bitmap, Matrix matrix) {
            copied = bitmap;
            copiedMatrix = matrix;
        }
    };

    /** Left half red, right half blue. */
    private static Bitmap halves() {
        // The rect drawn below covers columns 50 to 99, so column 48 is red and sits two pixels
        // from the seam.
        Bitmap b = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        new Canvas(b).drawRect(50, 0, 100, 100, blue);
        return b;
    }

    private static Bitmap drawn(StickerView sticker) {
        // Same size as the sticker, so with an identity matrix drawn pixel (x, y) is sticker pixel
        // (x, y).
        Bitmap out = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        sticker.draw(new Canvas(out));
        return out;
    }

    private static void tap(StickerView sticker, float x, float y) {
        // DOWN then UP at one point, 10 ms apart, so the view gets a tap and not a drag.
        sticker.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        sticker.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void touchSelectsForEditingAndTheCopyHandleHandsOverBitmapAndMatrix() {
        StickerView sticker = new StickerView(context, halves(), null, null, null, "", null);
        sticker.setStickerViewEditModeListener(listener);
        Matrix placed = new Matrix();
        // The translate puts the sticker at 50..150 on both axes: (100,100) is its centre,
        // (300,300) is outside it, and (150,50) is its top-right corner.
        placed.setTranslate(50, 50);
        sticker.setMatix(placed);

        // A tap inside enters edit mode and a tap outside leaves it.
        tap(sticker, 100, 100);
        tap(sticker, 300, 300);
        assertEquals("enter exit ", events.toString());

        // The sticker is selected again, so the handle tap happens in edit mode.
        tap(sticker, 100, 100);
        tap(sticker, 150, 50); // top-right corner: the copy handle
        assertNotNull(copied);
        assertTrue(copied.sameAs(sticker.getSavedStickerBitmap()));
        assertEquals(sticker.getStickerData().getMatrix(), copiedMatrix);
        // the editor shifts the copy's matrix; the original must not move with it
        copiedMatrix.postTranslate(100, 0);
        // Still equal after the shift, which shows copiedMatrix is a separate object from the
        // sticker's own matrix.
        assertEquals(placed, sticker.getStickerData().getMatrix());
    }

    @Test
    public void alphaBlurAndMotionBlurChangeTheDrawnPixels() {
        StickerView sticker = new StickerView(context, halves(), null, null, null, "", null);
        // Identity placement, so sampled columns map straight onto the red/blue halves.
        sticker.setMatix(new Matrix());
        assertEquals(Color.RED, drawn(sticker).getPixel(48, 50));

        sticker.setBitmapAlpha(128);
        // Column 20 is far from the seam; alpha must be 128 within 2.
        assertEquals(128, Color.alpha(drawn(sticker).getPixel(20, 50)), 2);
        sticker.setBitmapAlpha(255);

        // A radius of 10 reaches across the seam, so column 48 mixes red and blue while column 10
        // stays pure red.
        sticker.setBlurSticker(10);
        int edge = drawn(sticker).getPixel(48, 50);
        assertTrue(Color.red(edge) > 0 && Color.blue(edge) > 0);
        assertEquals(Color.RED, drawn(sticker).getPixel(10, 50));
        // A radius of 0 turns the blur off, so column 48 is exact red again.
        sticker.setBlurSticker(0);
        assertEquals(Color.RED, drawn(sticker).getPixel(48, 50));

        // a horizontal smear crosses the red/blue line, a vertical one runs along it
        sticker.setMotionBlur(50, 0);
        // Angle 0 smears along x, so column 45, five pixels from the seam, picks up blue.
        assertNotEquals(0, Color.blue(drawn(sticker).getPixel(45, 50)));
        // At 90 degrees the smear runs along y, so column 45 stays free of blue.
        sticker.setMotionBlur(50, 90);
        assertEquals(0, Color.blue(drawn(sticker).getPixel(45, 50)));
    }
}
