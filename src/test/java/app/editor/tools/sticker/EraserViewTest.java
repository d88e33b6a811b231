/*
 * Robolectric test for EraserView over a 100×100 red sticker placed at (10, 10). It checks that
 * strokes follow the sticker's matrix, that undo and redo move between stored pixel states, and
 * that a new stroke after an undo clears the redo stack. Every listener call appends one letter to
 * states, so the test can read the latest undo and redo flags.
 */
package app.editor.tools.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EraserViewTest {

    /**
     * Upper-case letters mean enabled, lower-case mean disabled; U is undo and R is redo.
     */
    private final StringBuilder states = new StringBuilder();

    private final EraserView.UndoRedoListener listener = new EraserView.UndoRedoListener() {
        @Override public void onRedoEnabled() { states.append("R"); }
        @Override public void onRedoDisabled() { states.append("r"); }
        @Override public void onUndoEnabled() { states.append("U"); }
        @Override public void onUndoDisabled() { states.append("u"); }
    };

    private static void stroke(EraserView view, float x1, float y1, float x2, float y2) {
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x1, y1, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x2, y2, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    /** Takes the last undo and redo states the listener was given. */
    private String lastStates() {
        // Each state change appends an undo letter followed by a redo letter, so the last two
        // characters read as a pair such as "Ur".
        return states.substring(states.length() - 2);
    }

    @Test
    public void undoRestoresEarlierPixelsAndRedoReappliesTheStroke() {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap red = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        StickerView sticker = new StickerView(context, red, null, null, null, "", null);
        Matrix placed = new Matrix();
        placed.setTranslate(10, 10);
        sticker.setMatix(placed);
        EraserView eraser = new EraserView(context, sticker);
        eraser.setSizeEraser(10);
        eraser.setHardnessEraser(100);
        eraser.setUndoRedoStageChangeListener(listener);
        // A new eraser has nothing to undo and nothing to redo.
        assertEquals("ur", lastStates());

        // view (30, 30) is bitmap (20, 20): the sticker's matrix is followed
        stroke(eraser, 30, 30, 40, 30);
        Bitmap afterFirst = eraser.getSourceBitmap().copy(Bitmap.Config.ARGB_8888, false);
        // Taking off the (10, 10) translation, the view stroke (30, 30)–(40, 30) becomes the
        // bitmap stroke (20, 20)–(30, 20), which covers (25, 20).
        assertEquals(0, Color.alpha(afterFirst.getPixel(25, 20)));
        assertEquals(Color.RED, afterFirst.getPixel(75, 70));
        assertEquals("Ur", lastStates());

        stroke(eraser, 80, 80, 90, 80);
        // The second stroke maps to the bitmap stroke (70, 70)–(80, 70).
        assertEquals(0, Color.alpha(eraser.getSourceBitmap().getPixel(75, 70)));

        eraser.undo();
        assertTrue(eraser.getSourceBitmap().sameAs(afterFirst));
        assertEquals("UR", lastStates());
        eraser.undo();
        assertTrue(eraser.getSourceBitmap().sameAs(red));
        // With both strokes undone, the pixels match the untouched red bitmap, undo is disabled
        // and redo is enabled.
        assertEquals("uR", lastStates());

        eraser.redo();
        assertTrue(eraser.getSourceBitmap().sameAs(afterFirst));
        eraser.redo();
        assertEquals(0, Color.alpha(eraser.getSourceBitmap().getPixel(75, 70)));
        // Redoing both strokes restores the second stroke's erasure and leaves nothing to redo.
        assertEquals("Ur", lastStates());

        // a new stroke after an undo drops the undone one: nothing is left to redo
        eraser.undo();
        eraser.setMode(3);
        stroke(eraser, 30, 30, 40, 30);
        // The new stroke, made in mode 3, leaves (25, 20) red and enables undo. Redo is disabled,
        // and the undone second stroke at (75, 70) stays red because it is not reapplied.
        assertEquals("Ur", lastStates());
        assertEquals(Color.RED, eraser.getSourceBitmap().getPixel(25, 20));
        assertEquals(Color.RED, eraser.getSourceBitmap().getPixel(75, 70));
    }
}
