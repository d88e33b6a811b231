package art.luxury.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.editor.tools.sticker.StickerView;
import app.effects.TestMedia;
import luxury.art.face.emoji.photo.editor.R;

/** Stickers, text, backgrounds, overlays and the watermark, from the running editor. */
@RunWith(RobolectricTestRunner.class)
public class FrameEditorDecorTest {
    static final int PHOTO = Color.rgb(40, 88, 90);

    /** The editor on a 600 x 400 photo of one colour (PHOTO). */
    static FrameEditorActivity open() throws Exception {
        TestMedia.install().add("Camera", 1, 600, 400, 0, 1);
        FrameEditorActivity a = FrameEditorActivityTest.openFromLauncher();
        idle();
        return a;
    }

    /** Runs what is due, frames included. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** A touch on the whole screen, as a finger gives it. */
    static void touch(FrameEditorActivity a, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    static void tap(FrameEditorActivity a, float[] p) {
        touch(a, MotionEvent.ACTION_DOWN, p[0], p[1]);
        touch(a, MotionEvent.ACTION_UP, p[0], p[1]);
        idle();
    }

    static void click(FrameEditorActivity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    static void clickItem(RecyclerView list, int position) {
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** The centre of a sticker's picture on screen. */
    static float[] centre(StickerView sticker) {
        Bitmap b = sticker.getSavedStickerBitmap();
        float[] p = {sticker.getStickerData().offsetX + b.getWidth() / 2f, sticker.getStickerData().offsetY + b.getHeight() / 2f};
        sticker.getStickerData().getMatrix().mapPoints(p);
        return p;
    }

    /** The sticker panel's first sticker (the default pack's leaf, a green disc) put on the canvas. */
    static StickerView addSticker(FrameEditorActivity a) {
        click(a, R.id.button_pip_sticker);
        assertEquals(3, a.toolFlipper.getDisplayedChild());
        clickItem(a.backgroundAdapter.getView().findViewById(R.id.rcv_stickers), 0);
        return (StickerView) a.stickerContainer2.getChildAt(a.stickerContainer2.getChildCount() - 1);
    }

    @Test
    public void aStickerFromThePanelShowsTappingItOpensTheEditPanelAndOpacityFadesIt() throws Exception {
        FrameEditorActivity a = open();
        StickerView sticker = addSticker(a);
        float[] c = centre(sticker);
        View content = a.findViewById(android.R.id.content);
        assertEquals(0xFF4CAF50, draw(content).getPixel((int) c[0], (int) c[1]));

        tap(a, c);
        assertEquals(View.VISIBLE, a.findViewById(R.id.fl_sticker_edit).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_sticker_edit_option).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.pip_header).getVisibility());
        assertSame(sticker, a.stickerView);

        click(a, R.id.btn_sticker_transparent);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_sticker_edit_transparent).getVisibility());
        ((SeekBar) a.findViewById(R.id.seekbar_sticker_opacity)).setProgress(100);
        assertEquals(100, Color.alpha(draw(a.stickerContainer2).getPixel((int) c[0], (int) c[1])), 2);
        // back closes the opacity panel and keeps the sticker
        a.onBackPressed();
        assertEquals(View.GONE, a.findViewById(R.id.ll_sticker_edit_transparent).getVisibility());
        assertSame(sticker, a.stickerContainer2.getChildAt(a.stickerContainer2.getChildCount() - 1));
    }

    @Test
    public void theStickerEraserUndoesAndRedoesThroughItsButtons() throws Exception {
        FrameEditorActivity a = open();
        StickerView sticker = addSticker(a);
        float[] c = centre(sticker);
        tap(a, c);
        click(a, R.id.btn_sticker_eraser);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_sticker_edit_eraser).getVisibility());
        View undo = a.findViewById(R.id.btn_eraser_undo), redo = a.findViewById(R.id.btn_eraser_redo);
        assertFalse(undo.isEnabled());

        touch(a, MotionEvent.ACTION_DOWN, c[0] - 4, c[1]);
        touch(a, MotionEvent.ACTION_MOVE, c[0] + 4, c[1]);
        touch(a, MotionEvent.ACTION_UP, c[0] + 4, c[1]);
        Bitmap erased = a.editorView.getSourceBitmap();
        int x = erased.getWidth() / 2, y = erased.getHeight() / 2;
        assertTrue(Color.alpha(erased.getPixel(x, y)) < 50);
        assertTrue(undo.isEnabled());
        assertFalse(redo.isEnabled());

        click(a, R.id.btn_eraser_undo);
        assertEquals(255, Color.alpha(erased.getPixel(x, y)));
        assertTrue(redo.isEnabled());
        click(a, R.id.btn_eraser_redo);
        assertTrue(Color.alpha(erased.getPixel(x, y)) < 50);

        click(a, R.id.btn_eraser_sticker_done);
        assertNull(a.editorView);
        assertTrue(Color.alpha(sticker.bitmap.getPixel(x, y)) < 50);
    }
}
