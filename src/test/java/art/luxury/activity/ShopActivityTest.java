/*
 * Runs the shop against LocalServer serving stubs/server/files, taps the fourth list item, and
 * checks both the result the shop returns and the files it downloads. Those files are the sky
 * background's images under files/bg/sky and a sky.dat file next to that folder.
 */
package art.luxury.activity;

import static art.luxury.activity.FrameEditorActivityTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;
import luxury.art.face.emoji.photo.editor.R;
import server.LocalServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {
    @Test
    public void chosenBackgroundIsDownloadedWhereTheEditorLooksAndReturned() throws Exception {
        LocalServer.start(new File("stubs/server/files"));
        Robolectric.setupContentProvider(PicassoProvider.class); // Robolectric creates no manifest provider itself
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class,
                new Intent().putExtra("request", 2313)).setup().get();
        // The list fills only after the shop's data arrives, so the test polls until the view
        // holder at adapter position 3 exists; findViewHolderForAdapterPosition returns null until
        // that item is bound.
        waitFor(() -> shop.findViewById(R.id.rcvShopMaterial) != null
                && ((RecyclerView) shop.findViewById(R.id.rcvShopMaterial)).findViewHolderForAdapterPosition(3) != null);
        ((RecyclerView) shop.findViewById(R.id.rcvShopMaterial)).findViewHolderForAdapterPosition(3).itemView.performClick();
        // The asserted result and files are only checked once the shop is finishing, so waiting
        // here also waits for the download to end.
        waitFor(shop::isFinishing);

        ShadowActivity shadow = shadowOf(shop);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("sky", shadow.getResultIntent().getStringExtra("is_use_sticker"));
        assertTrue(shadow.getResultIntent().getBooleanExtra("is_download_completed", false));
        File dir = new File(shop.getFilesDir(), "bg/sky");
        byte[] png = Files.readAllBytes(new File(dir, "1.png").toPath());
        // Decoding shows 1.png is a complete image and not an empty or partial file.
        assertEquals(64, BitmapFactory.decodeByteArray(png, 0, png.length).getWidth());
        assertTrue(new File(dir, "2.png").isFile());
        assertTrue(new File(dir.getParentFile(), "sky.dat").isFile());
    }
}
