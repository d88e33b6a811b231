/*
 * Drives the frame editor through the app as a user would, under Robolectric. photo() writes a
 * picture into a test media store, openFromLauncher presses a mode button on the launcher, and the
 * launcher's gallery picker chooses the first photo; the Intent the picker emits is then used to
 * build the editor. The tests touch, click, flip, save and press back, and check pixels, matrices,
 * toasts, dialogs and started activities. The photo is red on its left half and blue on its right,
 * so flips and turns can be read off single pixels. The static helpers are shared with
 * FrameEditorDecorTest.
 */
package art.luxury.activity;

import static app.effects.GalleryChooserFragmentTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import app.effects.GalleryChooserFragment;
import app.effects.TestMedia;
import luxury.art.face.emoji.photo.editor.R;

@RunWith(RobolectricTestRunner.class)
public class FrameEditorActivityTest {

    /** The launcher, with the media store's photos readable. */
    static MainActivity launcher() {
        // Both storage permissions are granted before the launcher is built, so its setup runs
        // with them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** In the launcher, the mode's button (its tag is the launch extra; null: plain edit), then the first photo. */
    public static FrameEditorActivity openFromLauncher(String mode) {
        MainActivity launcher = launcher();
        // Buttons are searched only inside home_modes, so a view with the same tag elsewhere in
        // the layout is not picked.
        View home = launcher.findViewById(R.id.home_modes);
        (mode == null ? home.findViewById(R.id.home_edit) : home.findViewWithTag(mode)).performClick();
        return pickAndEdit(launcher);
    }

    /** The launcher's picker picks the first photo of the media store and starts the editor on it. */
    static FrameEditorActivity pickAndEdit(MainActivity launcher) {
        // Pending main-thread work runs first, so the fragment added by the mode click can be
        // found by its tag.
        idle();
        GalleryChooserFragment f = (GalleryChooserFragment) launcher.getSupportFragmentManager()
                .findFragmentByTag(GalleryChooserFragment.TAG);
        // Album 0 is opened and photo 0 in it selected, then the picker's next button is pressed,
        // all through the imported picker test helpers.
        openAlbum(f, 0);
        pick(f, 0);
        click(f, R.id.gallery_next);
        // Robolectric records the started Intent instead of launching it, so the editor is built
        // here from that Intent and gets whatever extras the picker put on it.
        Intent editor = shadowOf(launcher).getNextStartedActivity();
        FrameEditorActivity activity = Robolectric.buildActivity(FrameEditorActivity.class, editor).setup().get();
        idle();
        return activity;
    }

    /** A 600 x 400 photo, left half red and right half blue, in the media store. */
    static void photo() throws Exception {
        // The colour edge at x = 300 means a horizontal flip turns pixel (10, 10) blue, while a
        // vertical flip alone leaves it red.
        Bitmap photo = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        canvas.drawRect(300, 0, 600, 400, blue);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG at quality 100 is lossless, so decoding gives back exactly Color.RED and
            // Color.BLUE.
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        TestMedia.install().add("Camera", 1, file, 0, 1);
    }

    /** That photo picked in the launcher's mode. */
    static FrameEditorActivity open(String mode) throws Exception {
        photo();
        return openFromLauncher(mode);
    }

    static FrameEditorActivity open() throws Exception {
        return open(null);
    }

    static Bitmap draw(View view) {
        // The bitmap takes the view's laid-out size; a view that was never laid out has width 0,
        // and createBitmap would throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The photo's rectangle on the canvas. */
    static RectF shown(FrameEditorActivity a) {
        RectF r = new RectF(0, 0, a.sourceBitmap.getWidth(), a.sourceBitmap.getHeight());
        // mapRect gives the axis-aligned bounds of the mapped corners: with scale 0.5 and
        // translation (30, 100), the 600 x 400 photo comes back as (30, 100, 330, 300); after a
        // turn it is the bounding box of the turned photo.
        a.imageMatrix.mapRect(r);
        return r;
    }

    /** One touch event of the given pointers, each x, y. */
    static void touch(View view, int action, float... xy) {
        // Values are read in x, y pairs, so four values make two pointers; an odd last value is
        // dropped.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Pointer ids follow argument order, so giving the fingers in the same order in every
            // event keeps each finger's identity across DOWN, MOVE and UP.
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // The event is sent to the view itself, whose hit-testing then decides which child gets
        // it; downTime equals eventTime, and there is no meta or button state.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** Idles until done holds (work on other threads, delayed posts), at most 10 s. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before any sleep, so one that already holds returns at once.
        boolean ok = done.getAsBoolean();
        // 200 rounds of 50 ms make the 10 s limit; the real sleep lets other threads progress, and
        // idleFor moves the main looper's clock by the same 50 ms so delayed posts fall due.
        for (int i = 0; i < 200 && !ok; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            ok = done.getAsBoolean();
        }
        assertTrue(ok);
    }

    @Test
    public void thePickedPhotoIsOnTheCanvasAndFollowsDragPinchAndTwist() throws Exception {
        FrameEditorActivity a = open();
        RectF r = shown(a);
        Bitmap screen = draw(a.canvasView);
        // Sampling a quarter of the shown width in from each side stays clear of the colour edge
        // at the middle, whatever the photo's scale on screen.
        assertEquals(Color.RED, screen.getPixel((int) (r.left + r.width() / 4), (int) r.centerY()));
        assertEquals(Color.BLUE, screen.getPixel((int) (r.right - r.width() / 4), (int) r.centerY()));

        View canvas = a.canvasView;
        // A 40 px drag in two 20 px steps; the photo's left edge must follow by 40, within 1 px.
        touch(canvas, MotionEvent.ACTION_DOWN, 100, 250);
        touch(canvas, MotionEvent.ACTION_MOVE, 120, 250);
        touch(canvas, MotionEvent.ACTION_MOVE, 140, 250);
        touch(canvas, MotionEvent.ACTION_UP, 140, 250);
        assertEquals(r.left + 40, shown(a).left, 1);

        // two fingers spread apart and turn a quarter: the photo grows and turns with them
        touch(canvas, MotionEvent.ACTION_DOWN, 110, 250);
        // The second finger is pointer index 1, encoded into the action's index bits; the two
        // fingers start 100 apart, centred on x = 160.
        touch(canvas, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 110, 250, 210, 250);
        for (int i = 1; i <= 10; i++) {
            // At step i the fingers sit at angle -9i degrees and half-distance 50 + 5i about (160,
            // 250); step 0 would be the starting 50, and step 10 ends at -90 degrees and 100, i.e.
            // (160, 150) and (160, 350), twice as far apart and a quarter turn round.
            double angle = Math.toRadians(-9 * i), radius = 50 + 5 * i;
            float dx = (float) (radius * Math.cos(angle)), dy = (float) (radius * Math.sin(angle));
            touch(canvas, MotionEvent.ACTION_MOVE, 160 - dx, 250 - dy, 160 + dx, 250 + dy);
        }
        // The last move lands exactly on -90 degrees, and the guides are checked there while both
        // fingers are still down.
        assertTrue("the guides show at a right angle", a.canvasView.showGuides);
        touch(canvas, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 160, 150, 160, 350);
        touch(canvas, MotionEvent.ACTION_UP, 160, 150);
        float[] v = new float[9];
        a.imageMatrix.getValues(v);
        // For a scaled turn, hypot(scaleX, skewY) is the scale at any angle and atan2(skewY,
        // scaleX) is the angle; r.width() / 600 was the scale before the gesture, so the photo
        // must have grown by over 10 % and turned 90 ± 10 degrees either way.
        assertTrue(Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]) > 1.1 * r.width() / 600);
        assertEquals(90, Math.abs(Math.toDegrees(Math.atan2(v[Matrix.MSKEW_Y], v[Matrix.MSCALE_X]))), 10);
    }

    @Test
    public void theFlipButtonsMirrorTheirWayAndRotateTurnsTheSize() throws Exception {
        FrameEditorActivity a = open();
        a.findViewById(R.id.button_pip_layout).performClick();
        // The layout button shows the tool flipper's child 2, the panel with the flip and rotate
        // buttons.
        assertEquals(2, a.toolFlipper.getDisplayedChild());

        a.findViewById(R.id.button_straighten_flip_horizontal).performClick();
        assertEquals(Color.BLUE, a.sourceBitmap.getPixel(10, 10));
        a.findViewById(R.id.button_straighten_flip_vertical).performClick();
        // The halves are split only along x, so the vertical flip leaves (10, 10) blue and sends
        // red to the bottom-right corner (590, 390).
        assertEquals(Color.BLUE, a.sourceBitmap.getPixel(10, 10));
        assertEquals(Color.RED, a.sourceBitmap.getPixel(590, 390));

        a.findViewById(R.id.button_straighten_rotate_right).performClick();
        idle();
        // A quarter turn right of the 600 x 400 bitmap gives 400 x 600; the left side, blue after
        // the flips, ends on top and the red ends at the bottom.
        assertEquals(400, a.sourceBitmap.getWidth());
        assertEquals(600, a.sourceBitmap.getHeight());
        assertEquals(Color.BLUE, a.sourceBitmap.getPixel(200, 10));
        assertEquals(Color.RED, a.sourceBitmap.getPixel(200, 590));
        RectF r = shown(a);
        // The shown rectangle keeps the new 3:2 height-to-width shape, and a quarter of its height
        // down from the top the canvas must draw blue.
        assertEquals(1.5f, r.height() / r.width(), 0.01f);
        assertEquals(Color.BLUE, draw(a.canvasView).getPixel((int) r.centerX(), (int) (r.top + r.height() / 4)));
    }

    @Test
    public void saveWritesTheEditedImageScansItAndOpensSaveAndShare() throws Exception {
        FrameEditorActivity a = open();
        a.findViewById(R.id.button_pip_layout).performClick();
        // After this flip the left half is blue, which the saved file is checked for.
        a.findViewById(R.id.button_straighten_flip_horizontal).performClick();
        Bitmap sticker = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        sticker.eraseColor(Color.GREEN);
        a.addBitmapFrame(sticker, true);
        idle();
        // the first press ends sticker mode: the sticker goes into the photo; the second saves
        a.findViewById(R.id.button_save_pip_image).performClick();
        // The merge is awaited by its outcome, an empty sticker container, through waitFor's
        // sleeps and looper steps.
        waitFor(() -> a.stickerContainer2.getChildCount() == 0);
        a.findViewById(R.id.button_save_pip_image).performClick();
        Intent[] share = new Intent[1];
        // The one-element array lets the lambda keep the Intent it found, since a lambda cannot
        // assign a local variable.
        waitFor(() -> (share[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(SaveAndShareActivity.class.getName(), share[0].getComponent().getClassName());
        // The written image's path comes in the KEY_CHOOSE extra, and it must also be among the
        // paths handed to the media scanner.
        String path = share[0].getStringExtra("KEY_CHOOSE");
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(1.5f, saved.getWidth() / (float) saved.getHeight(), 0.01f);
        int left = saved.getPixel(saved.getWidth() / 4, saved.getHeight() / 2);
        int right = saved.getPixel(saved.getWidth() * 3 / 4, saved.getHeight() / 2);
        // Thresholds rather than exact colours allow for encoding and scaling: the left must be
        // mostly blue, the right mostly red, and the centre mostly green from the sticker.
        assertTrue(Color.blue(left) > 200 && Color.red(left) < 60);
        assertTrue(Color.red(right) > 200 && Color.blue(right) < 60);
        int center = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        assertTrue(Color.green(center) > 200 && Color.red(center) < 60);
        int light = 0;
        // On the row at 23/25 of the height, in the right quarter, strong green cannot come from
        // the red half of the photo, so more than 10 such pixels are taken as the watermark's
        // text.
        for (int x = saved.getWidth() * 3 / 4; x < saved.getWidth(); x++) {
            if (Color.green(saved.getPixel(x, saved.getHeight() * 23 / 25)) > 150) light++;
        }
        assertTrue("the watermark's text", light > 10);
    }

    @Test
    public void aSaveThatCannotWriteItsFileIsReportedAndOpensNothing() throws Exception {
        FrameEditorActivity a = open();
        // a plain file where the save folder should be: the image's file cannot be made
        File folder = new File(android.os.Environment.getExternalStorageDirectory(), "PhotoEditor");
        // Parent folders are made first so createNewFile can succeed, and its assertion proves
        // nothing was there before.
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        a.findViewById(R.id.button_save_pip_image).performClick();
        waitFor(() -> "The image could not be saved".equals(ShadowToast.getTextOfLatestToast()));
        // Once the failure toast has shown, no share screen may have been started and the editor
        // must stay open.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
    }

    @Test
    public void backClosesTheOpenPanelThenAsksToDiscardThenFinishes() throws Exception {
        FrameEditorActivity a = open();
        a.findViewById(R.id.button_pip_blender).performClick();
        // The blender button shows flipper child 4; the first back press returns to child 10
        // without any dialog.
        assertEquals(4, a.toolFlipper.getDisplayedChild());

        a.onBackPressed();
        assertEquals(10, a.toolFlipper.getDisplayedChild());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        a.onBackPressed();
        // The second press, with no panel open, shows the discard dialog but does not finish; only
        // the dialog's positive button finishes the editor, after an idle.
        AlertDialog discard = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(discard.isShowing());
        assertFalse(a.isFinishing());
        discard.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void aPhotoThatDoesNotDecodeIsReportedAndTheEditorCloses() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // These bytes are no image, and photo() is not used here; this file is added to the
            // media store instead.
            out.write("not a photo".getBytes());
        }
        TestMedia.install().add("Camera", 1, file, 0, 1);
        FrameEditorActivity a = openFromLauncher(null);
        // The editor reports the failure in a toast and finishes itself.
        assertEquals("The photo could not be opened", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }
}
