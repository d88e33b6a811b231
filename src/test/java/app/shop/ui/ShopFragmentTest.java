/*
 * Runs the shop fragment against LocalServer serving stub files, inside a host activity that
 * records the name of each material passed to onMaterialSelected. Before each test the server is
 * started and Picasso's provider registered. Then the host is built and DataCache is loaded
 * afresh, with the test waiting until premiumCache is filled. open adds a ShopFragment for one
 * section and keeps its topic and material lists. The tests check the topic listing and filtering,
 * the locks of a preset section, and what a tap on an item or a pack does.
 */
package app.shop.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.TopicAdapter;
import app.navigation.FragmentUtils;
import app.shop.model.FrameItem;
import app.shop.model.ShopListener;
import app.util.DataCache;
import com.squareup.picasso.PicassoProvider;
import luxury.art.face.emoji.photo.editor.R;
import server.LocalServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShopFragmentTest {
    /**
     * The host inflates activity_shop so that fml_shop_container and the other panel containers
     * exist for the fragments to open in.
     */
    public static class Host extends FragmentActivity implements ShopListener {
        final List<String> chosen = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_shop); // the containers the shop's panels open in
        }

        @Override
        public void onMaterialSelected(FrameItem item, int position) {
            chosen.add(item.getName());
        }
    }

    /**
     * Polls up to 400 times with 25 ms sleeps, about 10 seconds, and idles the main looper each
     * round so posted callbacks run. The final assert fails the test if the condition never became
     * true.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    Host host;
    RecyclerView topics, materials;

    @Before
    public void loadShop() throws Exception {
        LocalServer.start(new File("stubs/server/files"));
        Robolectric.setupContentProvider(PicassoProvider.class); // Robolectric creates no manifest provider itself
        host = Robolectric.buildActivity(Host.class).setup().get();
        // premiumCache is static and outlives a test, so it is cleared first; otherwise the wait
        // below could pass on an earlier test's data.
        DataCache.premiumCache = null;
        // The callback is left empty; readiness is detected by polling premiumCache instead.
        DataCache.load(host, () -> { });
        waitFor(() -> DataCache.premiumCache != null);
    }

    void open(int section) {
        ShopFragment shop = new ShopFragment();
        shop.setSectionType(section);
        host.getSupportFragmentManager().beginTransaction().add(R.id.fml_shop_container, shop).commitNow();
        // Idling after commitNow lets posted list updates run before view holders are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        topics = shop.getView().findViewById(R.id.rcvTopicMaterial);
        materials = shop.getView().findViewById(R.id.rcvShopMaterial);
    }

    String topicAt(int i) {
        // findViewHolderForAdapterPosition returns null for positions not laid out, so this only
        // works for visible topics.
        return ((TextView) topics.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tvTopic)).getText().toString();
    }

    @Test
    public void listsTopicsAndMaterialsFromServerAndFiltersByTopic() {
        open(0);
        assertEquals(3, topics.getAdapter().getItemCount());
        assertEquals("sticker frame background", topicAt(0) + " " + topicAt(1) + " " + topicAt(2));
        assertEquals(5, materials.getAdapter().getItemCount());
        // Tapping topic 2 (background) cuts the five materials to two; tapping it again clears the
        // filter and all five return.
        topics.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(2, materials.getAdapter().getItemCount());
        topics.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(5, materials.getAdapter().getItemCount());
    }

    @Test
    public void presetSectionLocksTheOtherTopics() {
        // Section 2311 leaves the sticker topic (0) unclickable without a lock overlay and locks
        // the frame topic. Tapping the locked topic changes neither its lock nor the list of five.
        open(2311);
        TopicAdapter.TopicViewHolder sticker = (TopicAdapter.TopicViewHolder) topics.findViewHolderForAdapterPosition(0);
        TopicAdapter.TopicViewHolder frame = (TopicAdapter.TopicViewHolder) topics.findViewHolderForAdapterPosition(1);
        assertFalse(sticker.itemView.isClickable());
        assertEquals(View.GONE, sticker.lockOverlay.getVisibility());
        assertEquals(View.VISIBLE, frame.lockOverlay.getVisibility());
        frame.itemView.performClick();
        assertEquals(View.VISIBLE, frame.lockOverlay.getVisibility());
        assertEquals(5, materials.getAdapter().getItemCount());
    }

    @Test
    public void itemTapReachesShopListenerAndPackOpensPreview() {
        open(0);
        // Item 1 is a pack: the tap opens the effects fragment and does not reach the listener.
        // Item 0, "hearts", goes to onMaterialSelected.
        materials.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(FragmentUtils.findEffectsFragment(host));
        assertTrue(host.chosen.isEmpty());
        materials.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("[hearts]", host.chosen.toString());
    }
}
