/*
 * Tests ImageSliderAdFragment's page kinds: an SDK ad page fed by a local server, an API ad page
 * with the server down, and a static image page. start builds the fragment with
 * newInstance(position, type) and attaches it with commitNow. await polls a condition, sleeping in
 * real time and advancing the looper clock, and fails if the condition never holds. The server is
 * stopped after each test, so no test inherits a running one.
 */
package app.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.squareup.picasso.PicassoProvider;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import luxury.art.face.emoji.photo.editor.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class ImageSliderAdFragmentTest {

    private static ImageSliderAdFragment start(int position, int type) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // position picks the page and type picks how its ad is loaded.
        ImageSliderAdFragment fragment = ImageSliderAdFragment.newInstance(position, type);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** Runs the main looper until done holds, giving the network and Picasso's threads time. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 400 rounds of 50 ms, about 20 s of both real and looper time.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // lets the clock run for Picasso's batches
        }
        // Checked once more at the end, so running out of rounds fails the test.
        assertTrue(done.getAsBoolean());
    }

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void adPageWithNoAdShowsTheHouseAdOfAnotherApp() throws Exception {
        // Serves the stub files from this folder.
        LocalServer.start(new File("stubs/server/files"));
        Robolectric.setupContentProvider(PicassoProvider.class); // the host starts no provider by itself
        // Page 0 with TYPE_SDK.
        ImageSliderAdFragment fragment = start(0, ImageSliderAdFragment.TYPE_SDK);
        TextView headline = fragment.adRoot.findViewById(R.id.ad_headline);
        ImageView icon = fragment.adRoot.findViewById(R.id.ad_app_icon);
        // Waits for the icon, which arrives once the list and the image have loaded.
        await(() -> icon.getDrawable() != null);
        // the served list's first item advertises this app, so the second is shown
        assertEquals("Collage Grid", headline.getText().toString());
        // Both the ad root and its cover are shown.
        assertEquals(View.VISIBLE, fragment.adRoot.getVisibility());
        assertEquals(View.VISIBLE, fragment.adRoot.findViewById(R.id.imvCover).getVisibility());
    }

    @Test
    public void adPageWithServerDownShowsTheNoNetworkImage() throws Exception {
        // Stopped first, so nothing answers the page's request.
        LocalServer.stop();
        ImageSliderAdFragment fragment = start(0, ImageSliderAdFragment.TYPE_API);
        // Waits until the no-network view is shown; the ad root must then be hidden.
        await(() -> fragment.noNetworkView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, fragment.adRoot.getVisibility());
    }

    @Test
    public void staticPageShowsItsImageAndReportsTaps() {
        // Page 2 with type 0 is a static image page.
        ImageSliderAdFragment fragment = start(2, 0);
        int[] tapped = {-1};
        // A one-element array, so the lambda can record the position it receives.
        fragment.setListener(position -> tapped[0] = position);
        Bitmap shown = ((BitmapDrawable) fragment.coverImage.getDrawable()).getBitmap();
        // The centre pixel of the shown image must equal the parsed colour.
        assertEquals(Color.parseColor("#FF9800"), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        assertEquals(View.GONE, fragment.adRoot.getVisibility());
        fragment.coverImage.performClick();
        // The listener receives the page's own position, 2.
        assertEquals(2, tapped[0]);
    }
}
