/*
 * Exercises the editor's decoration tools under Robolectric: stickers and their edit panels
 * (opacity, eraser, blur, motion blur, focal zoom, skew, hair colour, copy), text, background
 * patterns, frame overlays, the transparent overlay list, the overlay editor fragment and the
 * watermark. Each test opens the editor through FrameEditorActivityTest's launcher path on a 600 x
 * 400 photo of the single colour PHOTO, so any other colour sampled on the canvas or in a saved
 * file comes from the decoration under test. Touches go to the window's decor view and reach
 * whichever view lies under the point, and every click, tap and list pick is followed by idle(),
 * so its posted work has run before the test checks the result.
 */
package art.luxury.activity;

import static art.luxury.activity.FrameEditorActivityTest.draw;
import static art.luxury.activity.FrameEditorActivityTest.shown;
import static art.luxury.activity.FrameEditorActivityTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.editor.text.controller.TextController;
import app.editor.tools.sticker.StickerView;
import app.effects.TestMedia;
import app.effects.TextEditFragment;
import art.luxury.feature.watermark.WaterMarkView;
import art.luxury.widgets.textsticker.DecorateView;
import art.luxury.widgets.textsticker.TextData;
import studio.talrolor.editor.fragment.CollageView;
import luxury.art.face.emoji.photo.editor.R;

/** Stickers, text, backgrounds, overlays and the watermark, from the running editor. */
@RunWith(RobolectricTestRunner.class)
public class FrameEditorDecorTest {
    /**
     * Its channels 40, 88 and 90 are also written out as numbers in the watermark test's
     * colour-distance check.
     */
    static final int PHOTO = Color.rgb(40, 88, 90);

    /** The editor on a 600 x 400 photo of one colour (PHOTO). */
    static FrameEditorActivity open() throws Exception {
        // The photo is given to the test media store by size rather than by file, unlike
        // FrameEditorActivityTest.photo().
        TestMedia.install().add("Camera", 1, 600, 400, 0, 1);
        FrameEditorActivity a = FrameEditorActivityTest.openFromLauncher(null);
        idle();
        return a;
    }

    /** Runs what is due, frames included. */
    static void idle() {
        // Unlike waitFor, this only moves the main looper's clock 50 ms and does not sleep, so
        // work on other threads is not waited for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** A touch on the whole screen, as a finger gives it. */
    static void touch(FrameEditorActivity a, int action, float x, float y) {
        // Dispatching to the decor view lets the hierarchy's own hit-testing choose the target: a
        // point over a sticker reaches the sticker, and a point beside it reaches the canvas
        // below.
        FrameEditorActivityTest.touch(a.getWindow().getDecorView(), action, x, y);
    }

    static void tap(FrameEditorActivity a, float[] p) {
        // DOWN and UP at one point with no move between them, so the views see a tap rather than a
        // drag.
        touch(a, MotionEvent.ACTION_DOWN, p[0], p[1]);
        touch(a, MotionEvent.ACTION_UP, p[0], p[1]);
        idle();
    }

    static void click(FrameEditorActivity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    static void clickItem(RecyclerView list, int position) {
        // The first idle lets the list lay out and bind its rows; findViewHolderForAdapterPosition
        // returns null for a row that is not bound, and the click would then throw.
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** The centre of a sticker's picture on screen. */
    static float[] centre(StickerView sticker) {
        Bitmap b = sticker.getSavedStickerBitmap();
        // The picture's centre in the sticker's own coordinates is its offset plus half its size;
        // for example, offset (10, 20) with a 64 x 64 picture gives (42, 52), and the sticker's
        // matrix then maps that point to the screen.
        float[] p = {sticker.getStickerData().offsetX + b.getWidth() / 2f, sticker.getStickerData().offsetY + b.getHeight() / 2f};
        sticker.getStickerData().getMatrix().mapPoints(p);
        return p;
    }

    /** The sticker panel's first sticker (the default pack's leaf, a green disc) put on the canvas. */
    static StickerView addSticker(FrameEditorActivity a) {
        click(a, R.id.button_pip_sticker);
        // The sticker button shows flipper child 3, and the sticker list lives in
        // backgroundAdapter's view.
        assertEquals(3, a.toolFlipper.getDisplayedChild());
        clickItem(a.backgroundAdapter.getView().findViewById(R.id.rcv_stickers), 0);
        // A new sticker is the last child of stickerContainer2, so it is drawn on top.
        return (StickerView) a.stickerContainer2.getChildAt(a.stickerContainer2.getChildCount() - 1);
    }

    @Test
    public void aStickerFromThePanelShowsTappingItOpensTheEditPanelAndOpacityFadesIt() throws Exception {
        FrameEditorActivity a = open();
        StickerView sticker = addSticker(a);
        float[] c = centre(sticker);
        View content = a.findViewById(android.R.id.content);
        // The leaf's green is sampled on the whole content view, so it must be drawn above the
        // photo.
        assertEquals(0xFF4CAF50, draw(content).getPixel((int) c[0], (int) c[1]));

        tap(a, c);
        // Tapping the sticker opens its edit panel in place of the header and makes it the
        // activity's current stickerView.
        assertEquals(View.VISIBLE, a.findViewById(R.id.fl_sticker_edit).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_sticker_edit_option).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.pip_header).getVisibility());
        assertSame(sticker, a.stickerView);

        click(a, R.id.btn_sticker_transparent);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_sticker_edit_transparent).getVisibility());
        ((SeekBar) a.findViewById(R.id.seekbar_sticker_opacity)).setProgress(100);
        // The sticker container is drawn alone, with nothing behind it, so the pixel's alpha reads
        // the opacity directly: progress 100 gives alpha 100, within 2.
        assertEquals(100, Color.alpha(draw(a.stickerContainer2).getPixel((int) c[0], (int) c[1])), 2);
        // back closes the opacity panel and keeps the sticker
        a.onBackPressed();
        assertEquals(View.GONE, a.findViewById(R.id.ll_sticker_edit_transparent).getVisibility());
        // The sticker is still the last child, so the back press did not remove it.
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
        // Before any stroke there is nothing to undo.
        assertFalse(undo.isEnabled());

        // An 8 px stroke through the sticker's screen centre must leave the eraser's working
        // bitmap almost clear at its own centre.
        touch(a, MotionEvent.ACTION_DOWN, c[0] - 4, c[1]);
        touch(a, MotionEvent.ACTION_MOVE, c[0] + 4, c[1]);
        touch(a, MotionEvent.ACTION_UP, c[0] + 4, c[1]);
        Bitmap erased = a.editorView.getSourceBitmap();
        int x = erased.getWidth() / 2, y = erased.getHeight() / 2;
        assertTrue(Color.alpha(erased.getPixel(x, y)) < 50);
        assertTrue(undo.isEnabled());
        assertFalse(redo.isEnabled());

        click(a, R.id.btn_eraser_undo);
        // Undo and redo change the same bitmap object in place, so the pixel is read again from
        // erased: 255 after undo and under 50 after redo.
        assertEquals(255, Color.alpha(erased.getPixel(x, y)));
        assertTrue(redo.isEnabled());
        click(a, R.id.btn_eraser_redo);
        assertTrue(Color.alpha(erased.getPixel(x, y)) < 50);

        click(a, R.id.btn_eraser_sticker_done);
        // Done ends the eraser and clears editorView; the same x, y read from sticker.bitmap must
        // show the erasing.
        assertNull(a.editorView);
        assertTrue(Color.alpha(sticker.bitmap.getPixel(x, y)) < 50);
    }

    /**
     * Maps a point of the sticker's picture to the screen without the offset that centre adds; (0,
     * 0) is the top-left corner and (width, 0) the top-right, where the copy handle sits.
     */
    static float[] corner(StickerView sticker, float x, float y) {
        float[] p = {x, y};
        sticker.getStickerData().getMatrix().mapPoints(p);
        return p;
    }

    @Test
    public void theEditPanelsBlurMotionFocalSkewHairAndCopyChangeTheSticker() throws Exception {
        FrameEditorActivity a = open();
        StickerView sticker = addSticker(a);
        tap(a, centre(sticker));
        click(a, R.id.btn_sticker_blur);
        ((SeekBar) a.findViewById(R.id.seekbar_sticker_blur)).setProgress(60);
        // The blur bar acts on the sticker as its progress changes, unlike motion blur and focal
        // zoom below.
        assertTrue(sticker.getBlurSticker() > 0);
        assertTrue(Color.alpha(sticker.getSavedStickerBitmap().getPixel(4, 32)) > 0);
        click(a, R.id.btn_blur_sticker_done);
        assertEquals(View.GONE, a.findViewById(R.id.ll_sticker_edit_blur).getVisibility());

        // motion blur and focal zoom apply when the finger lifts, and their bars show them again
        SeekBar distance = a.findViewById(R.id.seekbar_sticker_motion_blur_distance);
        SeekBar angle = a.findViewById(R.id.seekbar_sticker_motion_blur_angle);
        click(a, R.id.btn_sticker_motion_blur);
        distance.setProgress(40);
        angle.setProgress(25);
        // setProgress does not call onStartTrackingTouch or onStopTrackingTouch, so the finger's
        // lift is simulated by calling the listener directly.
        a.seekBarListener.onStopTrackingTouch(angle);
        assertEquals(40, sticker.getMotionBlurDistance(), 0);
        // Distance progress 40 must come out as 40, and angle progress 25 as 90 degrees.
        assertEquals(90, sticker.getMotionBlurAngle(), 0.01);
        // Setting the bar to 0 without a lift applies nothing; reopening the panel must show 25
        // again, the value the sticker holds.
        angle.setProgress(0);
        click(a, R.id.btn_motion_blur_sticker_done);
        click(a, R.id.btn_sticker_motion_blur);
        assertEquals(25, angle.getProgress());
        click(a, R.id.btn_motion_blur_sticker_done);
        SeekBar vertical = a.findViewById(R.id.seekbar_sticker_focal_zoom_vertical);
        SeekBar horizontal = a.findViewById(R.id.seekbar_sticker_focal_zoom_horizontal);
        click(a, R.id.btn_sticker_focal_zoom);
        vertical.setProgress(30);
        horizontal.setProgress(70);
        a.seekBarListener.onStopTrackingTouch(vertical);
        assertEquals(30, sticker.getFocalZoomVertical());
        assertEquals(70, sticker.getFocalZoomHorizontal());
        vertical.setProgress(0);
        click(a, R.id.btn_focal_zoom_sticker_done);
        click(a, R.id.btn_sticker_focal_zoom);
        assertEquals(30, vertical.getProgress());
        click(a, R.id.btn_focal_zoom_sticker_done);

        // skew: a corner dragged out widens the sticker's picture
        click(a, R.id.btn_sticker_skew);
        // The picture's top-left corner on screen is dragged 30 px left while skew mode is open.
        float[] topLeft = corner(sticker, 0, 0);
        touch(a, MotionEvent.ACTION_DOWN, topLeft[0], topLeft[1]);
        touch(a, MotionEvent.ACTION_MOVE, topLeft[0] - 30, topLeft[1]);
        touch(a, MotionEvent.ACTION_UP, topLeft[0] - 30, topLeft[1]);
        click(a, R.id.apply_skew);
        // The leaf's picture is 64 px wide, so a wider bitmap after apply shows the skew was put
        // into the picture, while the bitmap alpha stays 255.
        assertTrue(sticker.bitmap.getWidth() > 64);
        assertEquals(255, sticker.getBitmapAlpha());

        // hair colour: a swatch recolours the sticker, "none" takes the colour off
        click(a, R.id.btn_frame_hair_color);
        // Row 1 of the colour list gives the sticker a colorBitmap, and the none button removes it
        // again.
        clickItem(a.findViewById(R.id.rcv_frame_hair_color), 1);
        assertNotNull(sticker.colorBitmap);
        click(a, R.id.btn_frame_hair_color_none);
        assertNull(sticker.colorBitmap);
        click(a, R.id.btn_frame_hair_color_back);

        // the copy handle (top-right) adds a second sticker
        Bitmap b = sticker.getSavedStickerBitmap();
        // A tap on the top-right handle copies the sticker, leaving two children.
        tap(a, corner(sticker, b.getWidth(), 0));
        assertEquals(2, a.stickerContainer2.getChildCount());
    }

    @Test
    public void skewAppliesToItsOwnStickerThoughAnotherIsTouchedWhileItIsOpen() throws Exception {
        FrameEditorActivity a = open();
        StickerView skewed = addSticker(a);
        // The same item is added again, as child 1 on top of the first.
        clickItem(a.backgroundAdapter.getView().findViewById(R.id.rcv_stickers), 0);
        StickerView other = (StickerView) a.stickerContainer2.getChildAt(1);
        float[] c = centre(skewed), topLeft = corner(skewed, 0, 0);
        // Both stickers lie at c, and the drag moves the top one 70 px away; afterwards the tap at
        // c selects the first, and c and topLeft, taken before the move, still point at it.
        touch(a, MotionEvent.ACTION_DOWN, c[0], c[1]);
        touch(a, MotionEvent.ACTION_MOVE, c[0] + 70, c[1]);
        touch(a, MotionEvent.ACTION_UP, c[0] + 70, c[1]);
        tap(a, c);
        click(a, R.id.btn_sticker_skew);
        touch(a, MotionEvent.ACTION_DOWN, topLeft[0], topLeft[1]);
        touch(a, MotionEvent.ACTION_MOVE, topLeft[0] - 30, topLeft[1]);
        touch(a, MotionEvent.ACTION_UP, topLeft[0] - 30, topLeft[1]);
        // the other sticker touched while the skew is open becomes the edited one; apply skews the first
        tap(a, centre(other));
        // Touching another sticker while skew is open makes that one the current stickerView.
        assertSame(other, a.stickerView);
        click(a, R.id.apply_skew);
        assertTrue(skewed.bitmap.getWidth() > 64);
        assertEquals(255, skewed.getBitmapAlpha());
        // The other sticker keeps its 64 px width, so apply used the sticker the skew was opened
        // on.
        assertEquals(64, other.bitmap.getWidth());
    }

    /**
     * Samples the canvas at the centre of the photo's shown rectangle, where backgrounds, overlays
     * and merged stickers are checked.
     */
    static int centrePixel(FrameEditorActivity a) {
        RectF r = shown(a);
        return draw(a.canvasView).getPixel((int) r.centerX(), (int) r.centerY());
    }

    @Test
    public void textOkAddsAMovableTextThatStaysThroughAFlattenAndARecreate() throws Exception {
        FrameEditorActivity a = open();
        click(a, R.id.button_pip_text);
        TextEditFragment editor = (TextEditFragment) a.getSupportFragmentManager().findFragmentByTag(TextController.FRAGMENT_TAG);
        // The text editor fragment, found by TextController's tag, must sit in the editor's text
        // container.
        assertEquals(R.id.pip_text_view_fragment_container, ((View) editor.getView().getParent()).getId());
        editor.editText.setText("Hi");
        editor.textData.setFont("font_text/mono.ttf", a);
        editor.textData.applyTextColor(Color.BLUE);
        editor.getView().findViewById(R.id.text_lib_ok).performClick();
        idle();
        DecorateView text = (DecorateView) a.stickerContainer2.getChildAt(0);
        assertEquals("Hi", text.getTextData().text);
        // Only exact Color.BLUE pixels are counted, because anti-aliased edges blend with what is
        // behind; more than 20 means the glyphs were drawn in the chosen colour.
        Bitmap drawn = draw(text);
        int blue = 0;
        for (int x = 0; x < drawn.getWidth(); x++) {
            for (int y = 0; y < drawn.getHeight(); y++) blue += drawn.getPixel(x, y) == Color.BLUE ? 1 : 0;
        }
        assertTrue("the text drawn in its colour", blue > 20);
        RectF box = new RectF();
        // getBounds fills box with the text's rectangle for the view's width, and its centre gives
        // a point on the text to drag.
        TextController.getBounds(text.getTextData(), text.getWidth(), box);
        touch(a, MotionEvent.ACTION_DOWN, box.centerX(), box.centerY());
        touch(a, MotionEvent.ACTION_MOVE, box.centerX() + 30, box.centerY());
        touch(a, MotionEvent.ACTION_UP, box.centerX() + 30, box.centerY());
        float[] moved = {0, 0};
        // Mapping (0, 0) through the text's matrix reads its translation, which is 30 after the 30
        // px drag.
        text.getTextData().getMatrix().mapPoints(moved);
        assertEquals(30, moved[0], 1);
        // the photo dragged 40 to the right takes the text along
        RectF photo = shown(a);
        // This drag starts 5 px inside the photo's bottom-left corner, away from the text, and
        // moves 40 px in two steps.
        touch(a, MotionEvent.ACTION_DOWN, photo.left + 5, photo.bottom - 5);
        touch(a, MotionEvent.ACTION_MOVE, photo.left + 25, photo.bottom - 5);
        touch(a, MotionEvent.ACTION_MOVE, photo.left + 45, photo.bottom - 5);
        touch(a, MotionEvent.ACTION_UP, photo.left + 45, photo.bottom - 5);
        assertEquals(photo.left + 40, shown(a).left, 1);
        moved = new float[] {0, 0};
        text.getTextData().getMatrix().mapPoints(moved);
        // The text moved with the photo: its translation is 30 + 40 = 70.
        assertEquals(70, moved[0], 1);

        // a sticker flattened into the photo leaves the text on the sticker container
        Bitmap green = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        a.addBitmapFrame(green, true);
        // With a sticker pending, one save press flattens it into the photo, leaving the text as
        // the only child; the canvas centre then shows the sticker's green.
        click(a, R.id.button_save_pip_image);
        waitFor(() -> a.stickerContainer2.getChildCount() == 1 && a.stickerContainer2.getChildAt(0) == text);
        assertEquals(Color.GREEN, centrePixel(a));

        // the text's settings and place survive the state's trip through a parcel
        Bundle state = new Bundle();
        a.onSaveInstanceState(state);
        // The bundle is written to a Parcel and read back, so the restore must work from
        // serialised values alone, not from objects the old activity still holds.
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(state);
        parcel.setDataPosition(0);
        state = parcel.readBundle(getClass().getClassLoader());
        // A second editor is built from the same Intent and restored from the read-back state.
        FrameEditorActivity again = Robolectric.buildActivity(FrameEditorActivity.class, a.getIntent()).setup(state).get();
        TextData restored = ((DecorateView) again.stickerContainer2.getChildAt(0)).getTextData();
        assertEquals("Hi", restored.text);
        assertEquals(Color.BLUE, restored.textPaint.getColor());
        assertEquals("font_text/mono.ttf", restored.getFontPath());
        assertNotNull(restored.textPaint.getTypeface());
        assertEquals(text.getTextData().getMatrix(), restored.getMatrix());
    }

    @Test
    public void backgroundAndOverlayCategoriesOpenTheirItemsWhichGoOnTheCanvas() throws Exception {
        FrameEditorActivity a = open();
        click(a, R.id.button_pip);
        RecyclerView patterns = a.findViewById(R.id.recyclerView_pattern);
        // The pattern list shows two categories; "sky" is found by its index in assetNames, and
        // opening it shows the back_frame button.
        assertEquals(2, patterns.getAdapter().getItemCount());
        clickItem(patterns, a.assetNames.indexOf("sky"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.back_frame).getVisibility());
        clickItem(patterns, 0);
        // Picking the category's first item replaces the photo with a picture 64 px wide, awaited
        // with waitFor, whose centre is drawn 0xFF2196F3.
        waitFor(() -> a.sourceBitmap.getWidth() == 64);
        assertEquals(0xFF2196F3, centrePixel(a));
        // back_frame closes the category and hides itself.
        click(a, R.id.back_frame);
        assertEquals(View.GONE, a.findViewById(R.id.back_frame).getVisibility());

        click(a, R.id.button_frame_overlay);
        // Frame overlays use flipper child 0; "round" is found by its index in toolNames, and
        // opening it shows back_frame1.
        assertEquals(0, a.toolFlipper.getDisplayedChild());
        RecyclerView frames = a.findViewById(R.id.rcv_frame_overlay_list);
        assertEquals(View.GONE, a.findViewById(R.id.back_frame1).getVisibility());
        clickItem(frames, java.util.Arrays.asList(a.toolNames).indexOf("round"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.back_frame1).getVisibility());
        clickItem(frames, 0);
        // Picking item 0 makes it the active overlay, whose bitmap is 64 px wide.
        assertEquals(0, a.activeIndex);
        assertEquals(64, a.frameOverlayBitmap.getWidth());
    }

    @Test
    public void theTransparentOverlayListBlendsItsPatternAtTheOpacityChosen() throws Exception {
        // the app's list: "none", then the light patterns (the first one orange)
        FrameEditorActivity a = open();
        // The overlay button is visible from the start and shows flipper child 8.
        assertEquals(View.VISIBLE, a.findViewById(R.id.button_overlay).getVisibility());
        click(a, R.id.button_overlay);
        assertEquals(8, a.toolFlipper.getDisplayedChild());
        // Row 1 is the first pattern after "none"; picking it shows the opacity bar, and the
        // canvas centre turns strongly red once the blend has run.
        clickItem(a.findViewById(R.id.rcv_overlay_list), 1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_editor_overlay_transparent).getVisibility());
        waitFor(() -> Color.red(centrePixel(a)) > 200);

        // a tap at the bar's left end: opacity 0 leaves the photo as it was
        SeekBar opacity = a.findViewById(R.id.skb_overlay_transparent);
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP at x = 0, at the bar's mid-height; the SeekBar maps that position to
        // progress 0.
        opacity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, opacity.getHeight() / 2f, 0));
        opacity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, opacity.getHeight() / 2f, 0));
        assertEquals(0, opacity.getProgress());
        // Waiting for the exact PHOTO colour shows that opacity 0 leaves no trace of the pattern.
        waitFor(() -> centrePixel(a) == PHOTO);
    }

    @Test
    public void theOverlayEditorsSaveLandsOnTheCanvas() throws Exception {
        FrameEditorActivity a = open();
        // The overlay editor fragment is opened directly and found by its overlayFragment tag.
        a.showOverlayFragment();
        idle();
        CollageView overlay = (CollageView) a.getSupportFragmentManager().findFragmentByTag("overlayFragment");
        // the photo is a sticker on the first overlay; where its centre falls on the overlay
        float[] p = centre((StickerView) overlay.stickerContainer.getChildAt(0)), m = new float[9];
        overlay.frameCanvas.getMatrixValues(m);
        // The frame canvas matrix's scale (m[0], m[4]) and translation (m[2], m[5]) are undone to
        // turn the screen point into overlay coordinates: with scale 2 and translation 10, screen
        // x 110 becomes 50.
        p[0] = (p[0] - m[2]) / m[0];
        p[1] = (p[1] - m[5]) / m[4];
        overlay.getView().findViewById(R.id.btnSave).performClick();
        idle();
        // Save removes the fragment and replaces the photo with the composed overlay, 96 px wide.
        assertNull(a.getSupportFragmentManager().findFragmentByTag("overlayFragment"));
        assertEquals(96, a.sourceBitmap.getWidth());
        // The overlay point is mapped through the editor's image matrix to find it on the canvas.
        a.imageMatrix.mapPoints(p);
        // the photo sticker starts at alpha 100 over the overlay (overlay_01, one colour)
        int got = draw(a.canvasView).getPixel((int) p[0], (int) p[1]), over = 0xFFFF8A65;
        // At alpha 100 the photo gives 100/255 of each channel and the overlay 155/255: red is (40
        // x 100 + 255 x 155) / 255, about 170.7, and green is (88 x 100 + 138 x 155) / 255, about
        // 118.4, each within 3.
        assertEquals((Color.red(PHOTO) * 100 + Color.red(over) * 155) / 255f, Color.red(got), 3);
        assertEquals((Color.green(PHOTO) * 100 + Color.green(over) * 155) / 255f, Color.green(got), 3);
    }

    /** On a phone's screen, where the open panel leaves the photo's corner free. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void tappingTheWatermarkTogglesItsPanelAndNoneLeavesItOutOfTheSave() throws Exception {
        FrameEditorActivity a = open();
        WaterMarkView mark = a.waterMarkView;
        // A point 4 px right of and 3 px above the mark's stored position, where the taps must
        // land on the watermark.
        float[] p = {mark.getWaterMarkPositionX() + 4, mark.getWaterMarkPositionY() - 3};
        tap(a, p);
        // The first tap opens the watermark panel (child 6), the second closes it (child 10), and
        // a third reopens it for the none choice.
        assertEquals(6, a.toolFlipper.getDisplayedChild());
        tap(a, p);
        assertEquals(10, a.toolFlipper.getDisplayedChild());
        tap(a, p);
        click(a, R.id.imvNone);
        assertTrue(mark.isHidden());

        // No sticker is pending, so a single press saves and starts the share screen.
        click(a, R.id.button_save_pip_image);
        Intent[] share = new Intent[1];
        waitFor(() -> (share[0] = shadowOf(a).getNextStartedActivity()) != null);
        Bitmap saved = BitmapFactory.decodeFile(share[0].getStringExtra("KEY_CHOOSE"));
        int off = 0;
        // Every pixel in the bottom quarter of the right half must lie within a summed channel
        // distance of 40 from PHOTO (40, 88, 90), so no watermark was drawn there.
        for (int x = saved.getWidth() / 2; x < saved.getWidth(); x++) {
            for (int y = saved.getHeight() * 3 / 4; y < saved.getHeight(); y++) {
                int c = saved.getPixel(x, y);
                if (Math.abs(Color.red(c) - 40) + Math.abs(Color.green(c) - 88) + Math.abs(Color.blue(c) - 90) > 40) off++;
            }
        }
        assertEquals(0, off);
    }
}
