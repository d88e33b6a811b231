/*
 * Robolectric tests for BorderColorFragment. One test picks a colour and a width, presses next,
 * and measures the outline band in the returned bitmap. Another test checks that, on a 480-px-wide
 * screen, a 512-px sticker is fitted to the screen width.
 */
package app.editor.border;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import luxury.art.face.emoji.photo.editor.R;

@RunWith(RobolectricTestRunner.class)
public class BorderColorFragmentTest {
    Bitmap result;
    Boolean closed;

    BorderColorFragment open(FragmentActivity activity) {
        BorderColorFragment fragment = BorderColorFragment.newInstance();
        Bitmap src = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.BLUE);
        fragment.setSourceBitmap(src);
        fragment.setListener(new BorderColorFragment.BorderListener() {
            @Override public void onBitmapReady(Bitmap bitmap) { result = bitmap; }
            @Override public void onClosed(boolean openEdit) { closed = openEdit; }
        });
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The main looper is drained so that work the fragment posted while starting has run
        // before the test taps anything.
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    @Test
    public void nextHandsBackTheImageWithAnOutlineOfTheChosenColourAndWidth() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BorderColorFragment fragment = open(activity);

        fragment.reColor.findViewHolderForAdapterPosition(3).itemView.performClick(); // list_colors[2]
        fragment.seekListener.onProgressChanged(fragment.seekBarHardness, 50, true);   // 20 px
        fragment.getView().findViewById(R.id.btnNext).performClick();

        int red = Color.parseColor(activity.getResources().getStringArray(R.array.list_colors)[2]);
        int mid = result.getHeight() / 2;
        // the source is fitted to 252 px (512 less 2 x 130 padding); the outline adds its band each side
        int band = (result.getWidth() - 252) / 2;
        // The band is only bounded, so the test does not depend on exact scaling; a 20-px outline
        // must give between 20 and 40 px per side.
        assertTrue("band " + band, band >= 20 && band <= 40);
        // The outline colour is checked halfway into the band on the left edge and on the top
        // edge. The centre of the result must still show the blue source.
        assertEquals(red, result.getPixel(band / 2, mid));
        assertEquals(red, result.getPixel(mid, band / 2));
        assertEquals(Color.BLUE, result.getPixel(mid, mid));

        fragment.getView().findViewById(R.id.btnCancel).performClick();
        // Cancel closes the panel with openEdit false.
        assertEquals(Boolean.FALSE, closed);
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp-mdpi")
    public void aStickerWiderThanTheScreenButShorterIsScaledToTheScreenWidth() {
        BorderColorFragment fragment = open(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        Bitmap sticker = fragment.stickerBorderView.renderBorder(); // 512 x 512
        RectF shown = new RectF(0, 0, sticker.getWidth(), sticker.getHeight());
        fragment.stickerBorderView.createFitMatrix(sticker).mapRect(shown);
        assertEquals(0, shown.left, 0.5f);
        assertEquals(480, shown.right, 0.5f);
    }
}
