/*
 * Robolectric tests for EffectFilterFragment's light, texture, locked-item and headless rendering.
 * A fragment is either shown in a host activity with tab 2 selected and driven by tapping items in
 * its lists, or set up headless and driven through applyParameter or startFilterTask. Rendered
 * bitmaps arrive through the BitmapListener into the shared ready and preview lists. Rendering
 * runs in the background, so tests poll with await, which idles the main looper between sleeps.
 * Expected pixels are worked from the flat grey photo with screen and multiply blends.
 */
package app.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.photo.frame.collageFunction.helper.Parameter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.filters.EffectUtils;
import luxury.art.face.emoji.photo.editor.R;

@RunWith(RobolectricTestRunner.class)
public class EffectFilterFragmentTest {
    /** A plain host that takes the panel's lock callback, as the editor will. */
    public static class Host extends FragmentActivity implements EffectUtils.FinishListener {
        /**
         * Counts onFinish calls; the locked-light test expects exactly one.
         */
        int lockedTaps;

        @Override
        public void onFinish() {
            lockedTaps++;
        }
    }

    /**
     * Every bitmap delivered by the listener, kept in arrival order; JUnit makes a new instance
     * per test, so each starts empty.
     */
    final List<Bitmap> ready = new ArrayList<>(), preview = new ArrayList<>();
    final EffectFilterFragment.BitmapListener listener = new EffectFilterFragment.BitmapListener() {
        @Override
        public void onBitmapReady(Bitmap bitmap) {
            ready.add(bitmap);
        }

        @Override
        public void onBitmapPreview(Bitmap bitmap) {
            preview.add(bitmap);
        }
    };

    /** A grey 40x30 photo: every channel 100. */
    static Bitmap photo() {
        // With every channel at 100, the blends are easy to work by hand: screen gives 100 + c -
        // 100c/255 and multiply gives 100c/255.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(100, 100, 100));
        return bitmap;
    }

    /** Runs the main looper until results has something (the render task runs in the background). */
    static void await(List<?> results, int tries) throws InterruptedException {
        // Stops once results holds anything or after tries rounds of about 10 ms. 300 tries waits
        // at most about 3 s. It never fails by itself; callers assert afterwards.
        for (int i = 0; i < tries && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    static void assertRgb(int r, int g, int b, int pixel) {
        // Allows 2 per channel for blend rounding and ignores alpha; the message is the pixel in
        // hex, so a failure shows the actual colour.
        assertTrue(Integer.toHexString(pixel), Math.abs(Color.red(pixel) - r) <= 2
                && Math.abs(Color.green(pixel) - g) <= 2 && Math.abs(Color.blue(pixel) - b) <= 2);
    }

    /** Lays the list out wide enough to hold every item, so each can be tapped. */
    public static RecyclerView laidOut(RecyclerView list) {
        // A fixed 3000x200 layout gives high positions such as 21 a bound view holder; without a
        // layout, findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 3000, 200);
        return list;
    }

    /** Taps a list item as a user would. */
    static void tap(EffectFilterFragment fragment, int listId, int position) {
        // performClick on the item view runs the fragment's own click handler, as a real tap
        // would.
        laidOut(fragment.getView().findViewById(listId)).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    EffectFilterFragment onScreen(FragmentActivity host) {
        EffectFilterFragment fragment = EffectFilterFragment.newInstance();
        fragment.setBitmap(photo());
        fragment.setPreviewListener(listener);
        // commitNow attaches at once, so the view and tabLayout exist before the tab is selected.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The looper is idled after selecting tab 2, so work posted by the switch runs before any
        // tap.
        fragment.tabLayout.getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    EffectFilterFragment headless() {
        EffectFilterFragment fragment = EffectFilterFragment.newInstance();
        fragment.setBitmap(photo());
        // setPreviewReady and attachActivity stand in for adding the fragment to a manager, so no
        // view is created.
        fragment.setPreviewReady(true);
        fragment.attachActivity(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        fragment.setPreviewListener(listener);
        return fragment;
    }

    @Test
    public void choosingALightRendersItScreenedOverThePhoto() throws Exception {
        EffectFilterFragment fragment = onScreen(Robolectric.buildActivity(Host.class).setup().get());
        tap(fragment, R.id.overlay_RecyclerView, 1);
        await(ready, 300);
        // light_1 is (255,183,77); screen(100, c) = 100 + c - 100c/255
        assertRgb(255, 211, 147, ready.get(0).getPixel(20, 15));
        // The chosen overlay position is recorded in the parameter.
        assertEquals(1, fragment.parameter.overlayIndex);
    }

    @Test
    public void aTextureChosenWhileTheLightRendersIsRenderedToo() throws Exception {
        EffectFilterFragment fragment = onScreen(Robolectric.buildActivity(Host.class).setup().get());
        tap(fragment, R.id.overlay_RecyclerView, 1);
        tap(fragment, R.id.texture_RecyclerView, 1); // the light's render has not finished
        // Waits for two results rather than one, up to about 3 s.
        for (int i = 0; i < 300 && ready.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(2, ready.size());
        // light_1 screened (255,211,147), then texture_1 multiplied over it
        assertRgb(141, 91, 57, ready.get(1).getPixel(20, 15));
    }

    @Test
    public void aLockedLightReachesTheHostAndRendersNothing() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        EffectFilterFragment fragment = onScreen(host);
        // Position 21 is expected to be locked: the tap reaches the host's onFinish and renders
        // nothing.
        tap(fragment, R.id.overlay_RecyclerView, 21);
        // Only 20 tries (about 0.2 s), since nothing should arrive.
        await(ready, 20);
        assertEquals(1, host.lockedTaps);
        assertTrue(ready.isEmpty() && preview.isEmpty());
        // The locked pick leaves overlayIndex at its default of 0.
        assertEquals(0, fragment.parameter.overlayIndex);
        // the locked index does not ride along with the next free pick either
        tap(fragment, R.id.texture_RecyclerView, 1);
        await(ready, 300);
        assertEquals(0, fragment.parameter.overlayIndex);
    }

    @Test
    public void headlessRendersTheParameterAndTheResourcePattern() throws Exception {
        EffectFilterFragment fragment = headless();
        Parameter parameter = new Parameter();
        // Only the texture is set; the overlay stays at its default.
        parameter.textureIndex = 1;
        fragment.applyParameter(parameter);
        await(ready, 300);
        // texture_1 is (141,110,99), multiplied: 100c/255
        assertRgb(55, 43, 39, ready.get(0).getPixel(20, 15));

        // Cleared, so ready.get(0) below is the second render.
        ready.clear();
        // The light_1 drawable is used as the pattern while the parameter's texture stays set, so
        // the pixel matches the light-then-texture test.
        fragment.setResourceModeAndId(true, R.drawable.light_1);
        fragment.startFilterTask();
        await(ready, 300);
        // the pattern screened (255,211,147), then the texture multiplied over it
        assertRgb(141, 91, 57, ready.get(0).getPixel(20, 15));
    }
}
