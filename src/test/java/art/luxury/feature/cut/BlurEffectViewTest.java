/*
 * Renders a 60×60 bitmap of alternating one-pixel black and white columns through BlurEffectView
 * in its three modes. It tells blurred from sharp by colour: a pixel that stays pure black or
 * white was not averaged, and a grey one was.
 */
package art.luxury.feature.cut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BlurEffectViewTest {

    private Bitmap stripes;
    private BlurEffectView view;

    @Before
    public void setUp() {
        // one-pixel black and white columns: any horizontal averaging turns them grey
        stripes = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 60; x++) {
            for (int y = 0; y < 60; y++) stripes.setPixel(x, y, x % 2 == 0 ? Color.BLACK : Color.WHITE);
        }
        view = new BlurEffectView(RuntimeEnvironment.getApplication(), stripes, 60, 60);
    }

    /**
     * Black has red 0 and white 255, so any red value strictly between 60 and 200 means the pixel
     * mixes both.
     */
    private static boolean grey(int c) {
        return Color.red(c) > 60 && Color.red(c) < 200;
    }

    @Test
    public void focalBlurKeepsTheFocusSharpAndBlursAroundIt() {
        view.setModeView(0);
        view.setBlurFocal(0.002f);
        view.setSizeFocal(10);
        view.setHardness(100);
        Bitmap out = view.getBitmap();
        // Mode 0: the centre pixel lies inside the focus and must come out exactly as it went in,
        // while the corner outside the focus turns grey.
        assertEquals(stripes.getPixel(30, 30), out.getPixel(30, 30));
        assertTrue(grey(out.getPixel(2, 2)));

        // With fade 0, the corner also keeps its original colour.
        view.setFadeFocal(0);
        assertEquals(stripes.getPixel(2, 2), view.getBitmap().getPixel(2, 2));
    }

    @Test
    public void motionBlurSmearsAlongItsAngleOnly() {
        view.setModeView(1);
        view.setMotionBlur(1f, 100);
        // Angle 0 smears horizontally, across the columns, so the centre turns grey.
        view.setAngleMotion(0);
        assertTrue(grey(view.getBitmap().getPixel(30, 30)));

        // 25 hundredths of a turn: straight down, along the stripes
        view.setAngleMotion(25);
        assertTrue(view.getBitmap().sameAs(stripes));
    }

    @Test
    public void radialBlurGrowsAwayFromTheFocus() {
        view.setModeView(2);
        view.setValueBlurRadius(0.1f);
        Bitmap out = view.getBitmap();
        // Mode 2: a pixel next to the centre is unchanged while the far corner is blurred.
        assertEquals(stripes.getPixel(31, 30), out.getPixel(31, 30));
        assertTrue(grey(out.getPixel(1, 1)));
    }
}
