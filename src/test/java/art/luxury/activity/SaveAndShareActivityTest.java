/*
 * Writes a 40×30 red PNG into the Photo Editor folder of external storage and opens
 * SaveAndShareActivity on that path through the KEY_CHOOSE extra. It checks that the ImageView
 * shows that bitmap, then that the share button starts a chooser around an ACTION_SEND whose
 * stream is a FileProvider content URI for the same file.
 */
package art.luxury.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import luxury.art.face.emoji.photo.editor.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SaveAndShareActivityTest {

    @Test
    public void showsTheSavedImageAndSharesItsUri() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "Photo Editor/saved.png");
        // The folder must exist before Files.write, which does not create parent directories.
        file.getParentFile().mkdirs();
        Bitmap saved = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        saved.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        saved.compress(Bitmap.CompressFormat.PNG, 100, png);
        Files.write(file.toPath(), png.toByteArray());
        Intent intent = new Intent().putExtra("KEY_CHOOSE", file.getPath());
        SaveAndShareActivity activity = Robolectric.buildActivity(SaveAndShareActivity.class, intent).setup().get();

        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.save_share_image)).getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        // (20, 15) is the centre of the 40×30 image; PNG is lossless and ignores the quality
        // value, so the pixel stays pure red.
        assertEquals(Color.RED, shown.getPixel(20, 15));

        activity.findViewById(R.id.save_share_button).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals(activity.getPackageName() + ".fileprovider", uri.getAuthority());
        // The space in the folder name may come back raw or percent-encoded, so both endings are
        // accepted.
        assertTrue(uri.getPath().endsWith("/Photo%20Editor/saved.png") || uri.getPath().endsWith("/Photo Editor/saved.png"));
        // Without the read grant, the receiving app could not open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
