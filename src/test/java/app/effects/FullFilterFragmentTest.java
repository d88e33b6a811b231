/*
 * Tests FullFilterFragment's apply and cancel buttons and the thread that sets its photo. setUp
 * loads the native library, adds a fragment holding the grey test photo under tag "FULL_FRAGMENT",
 * and records the listener's onApply, onCancel and onSaveValue calls in shared fields. Buttons are
 * pressed by passing their views to myClickHandler. The beauty list is reached as the child
 * EffectFilterFragment tagged "MY_FRAGMENT".
 */
package app.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.photo.frame.collageFunction.helper.Parameter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import luxury.art.face.emoji.photo.editor.R;

@RunWith(RobolectricTestRunner.class)
public class FullFilterFragmentTest {
    /**
     * Set by onApply; it stays null unless apply is pressed.
     */
    Bitmap applied;
    Parameter appliedParameter;
    int cancels;
    /**
     * Each value passed to onSaveValue, in order.
     */
    final List<Integer> saved = new ArrayList<>();
    FullFilterFragment fragment;

    @Before
    public void setUp() {
        System.loadLibrary("NativeImageProcessor"); // as the editor does before any filter
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new FullFilterFragment();
        fragment.setOriginalBitmap(EffectFilterFragmentTest.photo());
        fragment.setListener(new FullFilterFragment.FilterActionListener() {
            @Override
            public void onApply(Bitmap filteredImage, Parameter parameter) {
                applied = filteredImage;
                appliedParameter = parameter;
            }

            @Override
            public void onCancel() {
                cancels++;
            }

            @Override
            public void onSaveValue(int value) {
                saved.add(value);
            }
        });
        // The looper is idled after commitNow, so child fragments and posted work are in place
        // before a test starts.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "FULL_FRAGMENT").commitNow();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void okHandsBackTheBeautyFilteredBitmapAndParameter() {
        // The child list lives in the panel's child manager, not the activity's.
        EffectFilterFragment list = (EffectFilterFragment) fragment.getChildFragmentManager().findFragmentByTag("MY_FRAGMENT");
        // the beauty list is there without updateImage; item 1 is the pack's first filter (+30)
        EffectFilterFragmentTest.tap(list, R.id.beauty_RecyclerView, 1);
        // Calls the handler with the apply button's view, as a click on it would.
        fragment.myClickHandler(fragment.getView().findViewById(R.id.button_apply_filter));
        // A +30 filter turns grey 100 into 130 on each channel, within 2.
        EffectFilterFragmentTest.assertRgb(130, 130, 130, applied.getPixel(20, 15));
        assertNotNull(appliedParameter);
        // Apply reports 0 to onSaveValue and never calls onCancel.
        assertEquals(List.of(0), saved);
        assertEquals(0, cancels);
    }

    @Test
    public void cancelReportsOnCancel() {
        fragment.myClickHandler(fragment.getView().findViewById(R.id.button_lib_cancel));
        assertEquals(1, cancels);
        // Cancel reports -1 to onSaveValue, and onApply is never called.
        assertEquals(List.of(-1), saved);
        assertNull(applied);
    }

    @Test
    public void thePhotoIsSetOnTheMainThread() throws Exception {
        // Synchronized, since setImageBitmap might be called from any thread; it records which
        // threads call it.
        List<Thread> setters = Collections.synchronizedList(new ArrayList<>());
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // recursive is false, so only fragments added directly to the activity's manager are seen,
        // which here is the panel.
        host.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                // the panel's image view, noting the thread that sets the photo
                ((FullFilterFragment) f).imageView = new ImageView(host) {
                    @Override
                    public void setImageBitmap(Bitmap bitmap) {
                        // Each call records its thread before the real image is set.
                        setters.add(Thread.currentThread());
                        super.setImageBitmap(bitmap);
                    }
                };
            }
        }, false);
        FullFilterFragment panel = new FullFilterFragment();
        panel.setOriginalBitmap(EffectFilterFragmentTest.photo());
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        // Waits up to about 1 s for the first call.
        EffectFilterFragmentTest.await(setters, 100);
        // Exactly one call, made on the main looper's thread.
        assertEquals(List.of(Looper.getMainLooper().getThread()), setters);
    }
}
