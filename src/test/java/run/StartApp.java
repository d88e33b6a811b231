/*
 * Seeds TestMedia with each decodable file of the -Dphotos folder, in name order and with its EXIF
 * rotation, and grants storage permissions. It then walks one path through the app by clicks,
 * capturing a numbered screenshot after each stage. Robolectric only records started activities,
 * so each next screen is built by hand from the intent the previous one recorded: the launcher's
 * intent yields the editor, and the editor's share intent yields SaveAndShareActivity.
 */
package run;

import static app.effects.GalleryChooserFragmentTest.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.ExifInterface;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.effects.GalleryChooserFragment;
import app.effects.TestMedia;
import art.luxury.activity.FrameEditorActivity;
import art.luxury.activity.MainActivity;
import art.luxury.activity.SaveAndShareActivity;
import luxury.art.face.emoji.photo.editor.R;
import server.LocalServer;

/**
 * The start command (README): runs the app in Robolectric from its launcher on the photos of the folder named by
 * -Dphotos, which the host's media store offers, with the content-server stand-in (stubs/server) started. In the
 * launcher's plain edit mode it picks the first photo, opens the editor, saves the image, and writes a PNG of each
 * screen it passes to target/screens/. Not a test: only the start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * Shared by every shot call and incremented before formatting, so the first capture is
     * 01-launcher.png and the next is 02-album.png.
     */
    private static int shots;

    private static void shot(Activity activity, String name) throws Exception {
        idle();
        View view = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and drawing the decor view renders the
        // whole window into it.
        Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        // The path is relative to the working directory; %02d keeps the files sorted, so the third
        // shot, named picked, becomes 03-picked.png.
        File file = new File("target/screens", String.format("%02d-%s.png", ++shots, name));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }

    private static int degrees(File photo) throws Exception {
        // A missing tag reads as 0, and mirrored or transposed orientations match no case; each of
        // these gives 0 degrees.
        switch (new ExifInterface(photo.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)) {
            case ExifInterface.ORIENTATION_ROTATE_90: return 90;
            case ExifInterface.ORIENTATION_ROTATE_180: return 180;
            case ExifInterface.ORIENTATION_ROTATE_270: return 270;
            default: return 0;
        }
    }

    @Test
    public void run() throws Exception {
        // Without -Dphotos the path is empty, listFiles gives null, and the run stops with the
        // exception below.
        File folder = new File(System.getProperty("photos", ""));
        File[] files = folder.listFiles();
        if (files == null) throw new IllegalArgumentException("no photo folder: -Dphotos=" + folder);
        Arrays.sort(files);
        TestMedia media = TestMedia.install();
        for (File file : files) {
            // inJustDecodeBounds reads only the header; files that are not images leave outWidth
            // at -1 and are skipped. lastModified is in milliseconds and is divided down to
            // seconds.
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), bounds);
            if (bounds.outWidth > 0) media.add(folder.getName(), 1, file, degrees(file), file.lastModified() / 1000);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        LocalServer.start(new File("stubs/server/files"));
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        shot(launcher, "launcher");
        launcher.findViewById(R.id.home_edit).performClick();
        idle();
        GalleryChooserFragment gallery = (GalleryChooserFragment) launcher.getSupportFragmentManager()
                .findFragmentByTag(GalleryChooserFragment.TAG);
        openAlbum(gallery, 0);
        shot(launcher, "album");
        pick(gallery, 0);
        shot(launcher, "picked");
        click(gallery, R.id.gallery_next);

        FrameEditorActivity editor = Robolectric.buildActivity(FrameEditorActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        shot(editor, "editor");
        editor.findViewById(R.id.button_save_pip_image).performClick();
        Intent share = null;
        // Saving ends asynchronously, so this polls up to 200 times at 50 ms each, 10 s in all,
        // for the editor's next started activity; if none comes, share stays null and the next
        // line throws a NullPointerException.
        for (int i = 0; i < 200 && share == null; i++) {
            Thread.sleep(50);
            idle();
            share = shadowOf(editor).getNextStartedActivity();
        }
        // KEY_CHOOSE is the extra from which SaveAndShareActivity reads the image path.
        System.out.println("saved: " + share.getStringExtra("KEY_CHOOSE"));
        shot(Robolectric.buildActivity(SaveAndShareActivity.class, share).setup().get(), "save-and-share");
    }
}
