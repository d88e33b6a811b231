/*
 * Opens the editor through FrameEditorActivityTest.open for each tool, presses that tool's button,
 * then applies or cancels. It checks sourceBitmap or the canvas as drawn; the assertions read the
 * photo as red at x = 100 and blue at x = 500 on row 200. Every helper idles the main looper after
 * acting, so fragment transactions and posted work finish before the next step. assertNear allows
 * for rounding in drawn colours, and mixed tells where red and blue have blended.
 */
package art.luxury.activity;

import static app.effects.EffectFilterFragmentTest.laidOut;
import static app.effects.GalleryChooserFragmentTest.idle;
import static art.luxury.activity.FrameEditorActivityTest.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.effects.EffectFilterFragment;

import luxury.art.face.emoji.photo.editor.R;

/** Each tool from its button in the running editor: its result lands on the canvas. */
@RunWith(RobolectricTestRunner.class)
public class EditorToolsTest {

    /** Presses the editor's button, then returns the panel it opened. */
    static Fragment press(FrameEditorActivity a, int button, String tag) {
        a.findViewById(button).performClick();
        idle();
        Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
        // isVisible requires the panel to be added and shown; the tag is the failure message.
        assertTrue(tag, f.isVisible());
        return f;
    }

    static void click(Fragment f, int id) {
        f.getView().findViewById(id).performClick();
        idle();
    }

    /** After the panel's apply or cancel: the panel is gone. */
    static void assertClosed(FrameEditorActivity a, Fragment f) {
        assertFalse(f.isAdded());
        // Both checks are needed: the fragment is detached and no fragment holds its tag any more.
        assertNull(a.getSupportFragmentManager().findFragmentByTag(f.getTag()));
    }

    /** Lays a list out wide and taps its item. */
    static void tap(RecyclerView list, int position) {
        // laidOut is applied first, so the holder for the position exists.
        laidOut(list).findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** A pixel of the canvas as drawn, on the photo's centre row at fx of its width. */
    static int shownPixel(FrameEditorActivity a, float fx) {
        // shown(a) is the photo's rectangle inside the canvas view, and draw renders that view to
        // a bitmap. fx = 0.25 reads a quarter of the way across the centre row, which lands in the
        // red half.
        RectF r = shown(a);
        return draw(a.canvasView).getPixel((int) (r.left + r.width() * fx), (int) r.centerY());
    }

    /** Colours as drawn may differ by rounding from host to host. */
    static void assertNear(int expected, int actual) {
        // Each channel may differ by at most 2, and alpha must be fully opaque; the actual colour
        // in hex is the failure message.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) <= 2
                && Math.abs(Color.green(expected) - Color.green(actual)) <= 2
                && Math.abs(Color.blue(expected) - Color.blue(actual)) <= 2 && Color.alpha(actual) == 255);
    }

    static boolean mixed(int c) {
        // Both red and blue above 40 means the two halves have blended at that pixel.
        return Color.red(c) > 40 && Color.blue(c) > 40;
    }

    @Test
    public void cropCutsThePhotoToTheChosenRectangleAndItStaysVisible() throws Exception {
        FrameEditorActivity a = open();
        Fragment crop = press(a, R.id.button_pip_crop, "crop_fragment");
        click(crop, R.id.button2); // 1:1, the largest centred square
        click(crop, R.id.button_apply_action);
        assertClosed(a, crop);
        // A 600-wide photo with its colour edge at x = 300 gives a centred 400 square spanning x =
        // 100 to 500. The edge then lands at 200, between the red at 150 and the blue at 250.
        assertEquals(400, a.sourceBitmap.getWidth());
        assertEquals(400, a.sourceBitmap.getHeight());
        assertEquals(Color.RED, a.sourceBitmap.getPixel(150, 200));
        assertEquals(Color.BLUE, a.sourceBitmap.getPixel(250, 200));
        assertNear(Color.RED, shownPixel(a, 0.25f));
    }

    @Test
    public void borderOutlinesThePhotoInTheChosenColour() throws Exception {
        FrameEditorActivity a = open();
        Fragment border = press(a, R.id.btnFrameEditorBorderBitmap, "borderBitmapFragment");
        // Pressing the button again returns the same panel, not a second one.
        assertSame(border, press(a, R.id.btnFrameEditorBorderBitmap, "borderBitmapFragment"));
        tap(border.getView().findViewById(R.id.reColor), 9); // #4CAF50
        click(border, R.id.btnNext);
        assertClosed(a, border);
        Bitmap b = a.sourceBitmap;
        int mid = b.getHeight() / 2;
        // x = 8 and width − 6 lie in the border, while a quarter and three quarters across keep
        // the photo's colours.
        assertNear(0xFF4CAF50, b.getPixel(8, mid));
        assertNear(0xFF4CAF50, b.getPixel(b.getWidth() - 6, mid));
        assertNear(Color.RED, b.getPixel(b.getWidth() / 4, mid));
        assertNear(Color.BLUE, b.getPixel(b.getWidth() * 3 / 4, mid));
    }

    @Test
    public void blurEffectSmoothsThePhoto() throws Exception {
        FrameEditorActivity a = open();
        Fragment effect = press(a, R.id.button_pip_blur_effect, "effect_fragment");
        click(effect, R.id.btnSave);
        assertClosed(a, effect);
        // the edge is soft away from the focus and sharp in it
        int soft = a.sourceBitmap.getPixel(295, 2);
        assertTrue(Integer.toHexString(soft), Color.red(soft) < 255 && Color.blue(soft) > 0);
        assertNear(Color.RED, a.sourceBitmap.getPixel(295, 200));
    }

    @Test
    public void blurBlursThePhotoAndSplashTakesItsColour() throws Exception {
        FrameEditorActivity a = open();
        Fragment blur = press(a, R.id.button_pip_blur, "blur_fragment");
        click(blur, R.id.editor_host_apply);
        assertClosed(a, blur);
        assertTrue(mixed(a.sourceBitmap.getPixel(300, 200)));

        // The colour button opens the same blur_fragment tag, now as colour splash.
        Fragment splash = press(a, R.id.button_pip_color, "blur_fragment");
        click(splash, R.id.editor_host_apply);
        assertClosed(a, splash);
        int red = a.sourceBitmap.getPixel(100, 200), blue = a.sourceBitmap.getPixel(500, 200);
        // The red half turns grey, with equal channels. The blue half keeps red equal to blue and
        // is darker than the red half.
        assertTrue(Color.red(red) == Color.green(red) && Color.green(red) == Color.blue(red));
        assertTrue(Color.red(blue) == Color.blue(blue) && Color.red(red) > Color.red(blue));
    }

    @Test
    public void brushPaintsWhereTheFingerGoes() throws Exception {
        FrameEditorActivity a = open();
        Fragment brush = press(a, R.id.button_pip_brush, "brushFragment");
        assertSame(brush, press(a, R.id.button_pip_brush, "brushFragment"));
        View preview = brush.getView().findViewById(R.id.tool_preview);
        // A 40 px horizontal stroke across the middle of the preview.
        touch(preview, MotionEvent.ACTION_DOWN, preview.getWidth() / 2f - 20, preview.getHeight() / 2f);
        touch(preview, MotionEvent.ACTION_MOVE, preview.getWidth() / 2f + 20, preview.getHeight() / 2f);
        touch(preview, MotionEvent.ACTION_UP, preview.getWidth() / 2f + 20, preview.getHeight() / 2f);
        click(brush, R.id.tool_apply);
        assertClosed(a, brush);
        assertNear(0xFFF44336, a.sourceBitmap.getPixel(300, 200)); // the first colour
        // Paint lands only along the stroke; the left of the photo stays pure red.
        assertEquals(Color.RED, a.sourceBitmap.getPixel(100, 200));
    }

    @Test
    public void theLaunchersGlitchModeOpensGlitchWhichShiftsTheColourChannels() throws Exception {
        // open("openGlitch") starts the editor in the launcher's glitch mode, which shows the
        // glitch panel at once.
        FrameEditorActivity a = open("openGlitch");
        Fragment glitch = a.getSupportFragmentManager().findFragmentByTag("glitch_fragment");
        assertTrue(glitch.isVisible());
        assertEquals(View.VISIBLE, a.findViewById(R.id.button_pip_glitch).getVisibility());
        click(glitch, R.id.tool_apply);
        assertClosed(a, glitch);
        // red moved right over the blue, blue left over the red
        assertEquals(0xFFFF00FF, a.sourceBitmap.getPixel(300, 200));
        assertEquals(Color.RED, a.sourceBitmap.getPixel(100, 200));
    }

    @Test
    public void pipFramesTheSharpPhotoOverItsBlurredSelf() throws Exception {
        FrameEditorActivity a = open();
        Fragment pip = press(a, R.id.button_pip_pip, "pip_fragment");
        click(pip, R.id.tool_apply);
        assertClosed(a, pip);
        int white = 0;
        // Counts pure white pixels along row 200; more than 4 means the frame's white edge was
        // drawn.
        for (int x = 0; x < 600; x++) if (a.sourceBitmap.getPixel(x, 200) == Color.WHITE) white++;
        assertTrue("the frame's white edge", white > 4);
        assertTrue(mixed(a.sourceBitmap.getPixel(300, 2))); // the blurred photo behind
    }

    @Test
    public void motionSmearsThePhotoAlongTheDirection() throws Exception {
        FrameEditorActivity a = open();
        Fragment motion = press(a, R.id.button_pip_motion, "motion_fragment");
        click(motion, R.id.tool_apply);
        assertClosed(a, motion);
        assertTrue(mixed(a.sourceBitmap.getPixel(300, 200)));
        assertEquals(Color.RED, a.sourceBitmap.getPixel(100, 200));
    }

    @Test
    public void frameImageLaysTheFrameOverThePhoto() throws Exception {
        FrameEditorActivity a = open();
        // no button opens it: the shop's frame package does, as applyLaunchOptions shows
        a.getIntent().putExtra("package", "basic");
        // setupFrameFragment reads the package extra set just above.
        a.setupFrameFragment();
        idle();
        Fragment frame = a.getSupportFragmentManager().findFragmentByTag("frameImageFragment");
        click(frame, R.id.tool_apply);
        assertClosed(a, frame);
        assertNear(0xFFC9A227, a.sourceBitmap.getPixel(2, 2)); // frame_1's edge
        assertEquals(Color.RED, a.sourceBitmap.getPixel(200, 200));
    }

    @Test
    public void adjustAppliesTheChosenFilter() throws Exception {
        FrameEditorActivity a = open();
        a.findViewById(R.id.button_pip_adj).performClick();
        idle();
        // The adjustment panel is tagged FULL_FRAGMENT, and its filter list is its child tagged
        // MY_FRAGMENT.
        Fragment adjust = a.getSupportFragmentManager().findFragmentByTag("FULL_FRAGMENT");
        assertTrue(adjust.isVisible());
        Fragment list = adjust.getChildFragmentManager().findFragmentByTag("MY_FRAGMENT");
        tap(list.getView().findViewById(R.id.beauty_RecyclerView), 1);
        click(adjust, R.id.button_apply_filter);
        assertFalse(adjust.isVisible());
        // Beauty item 1 is the pack's first filter; adding 30 to pure red gives (255, 30, 30).
        assertNear(Color.rgb(255, 30, 30), shownPixel(a, 0.25f)); // the pack's first filter: +30
    }

    /** Adjustment: the first beauty filter (+30) at half strength, applied. */
    static EffectFilterFragment beautyAtHalf(FrameEditorActivity a) {
        Fragment adjust = press(a, R.id.button_pip_adj, "FULL_FRAGMENT");
        EffectFilterFragment list = (EffectFilterFragment) adjust.getChildFragmentManager().findFragmentByTag("MY_FRAGMENT");
        tap(list.getView().findViewById(R.id.beauty_RecyclerView), 1);
        // 128 of 255 is about half strength, so +30 becomes about +15, as checked below.
        list.beautySeekBar.setProgress(128);
        click(adjust, R.id.button_apply_filter);
        return list;
    }

    @Test
    public void beautyStrengthShowsTheFilterPartlyOverThePhoto() throws Exception {
        FrameEditorActivity a = open();
        beautyAtHalf(a);
        assertNear(Color.rgb(255, 15, 15), shownPixel(a, 0.25f));
    }

    @Test
    public void adjustOpenedAgainResetsTheBeautySliderAndTakesADrag() throws Exception {
        FrameEditorActivity a = open();
        EffectFilterFragment list = beautyAtHalf(a);
        press(a, R.id.button_pip_adj, "FULL_FRAGMENT");
        Thread.sleep(400); // past the slider's 350 ms preview pause
        list.tabLayout.getTabAt(1).select();
        // Reopening resets the beauty slider to 255.
        assertEquals(255, list.beautySeekBar.getProgress());
        // No assertion follows the drag; the test only requires that the touch is handled without
        // an exception.
        touch(list.beautySeekBar, MotionEvent.ACTION_DOWN, 100, 10);
        touch(list.beautySeekBar, MotionEvent.ACTION_UP, 100, 10);
    }

    @Test
    public void cancelLeavesTheCanvasAsItWas() throws Exception {
        FrameEditorActivity a = open();
        Bitmap before = a.sourceBitmap;
        Fragment blur = press(a, R.id.button_pip_blur, "blur_fragment");
        click(blur, R.id.editor_host_cancel);
        assertClosed(a, blur);
        // Cancel keeps the very same bitmap object, not just equal pixels.
        assertSame(before, a.sourceBitmap);
        assertNear(Color.RED, shownPixel(a, 0.25f));
    }

    @Test
    public void backClosesTheOpenTool() throws Exception {
        FrameEditorActivity a = open();
        Bitmap before = a.sourceBitmap;
        Fragment effect = press(a, R.id.button_pip_blur_effect, "effect_fragment");
        // Back closes the open tool, not the editor, and leaves the photo unchanged.
        a.onBackPressed();
        idle();
        assertClosed(a, effect);
        assertSame(before, a.sourceBitmap);
        assertFalse(a.isFinishing());
    }
}
