package f.i.a.g.e.e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PickedImageTest {

    private static Bitmap gradient(int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) bitmap.setPixel(x, y, 0xFF000000 | x * 8 << 16 | y * 8 << 8 | 0x40);
        }
        return bitmap;
    }

    @Test
    public void sampledDecodeFitsMaxSizeAndKeepsAspect() throws Exception {
        File file = File.createTempFile("big", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(1000, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bitmap small = b_2.e(file.getPath(), 300);
        assertEquals(250, small.getWidth());
        assertEquals(150, small.getHeight());
        assertNull(b_2.e(new File(file.getParent(), "missing.png").getPath(), 300));
    }

    /** The picked content becomes a file with the same pixels; the callback hears ready then done, or error then done. */
    @Test
    public void pickedImageIsCopiedToAFile() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap picked = gradient(30, 20);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picked.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));

        a_2 prepare = new a_2(activity);
        List<String> calls = run(prepare, new Intent().setData(uri));
        assertEquals(List.of("a", "c"), calls);
        assertTrue(BitmapFactory.decodeFile(prepare.i).sameAs(picked));

        a_2 failing = new a_2(activity);
        assertEquals(List.of("b", "c"), run(failing, new Intent()));
        assertNull(failing.i);
    }

    private static List<String> run(a_2 prepare, Intent data) throws InterruptedException {
        List<String> calls = new ArrayList<>();
        prepare.o(new a_2.b_2() {
            @Override
            public void a() {
                calls.add("a");
            }

            @Override
            public void b() {
                calls.add("b");
            }

            @Override
            public void c() {
                calls.add("c");
            }
        });
        prepare.e(data, 9);
        for (int i = 0; i < 500 && !calls.contains("c"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return calls;
    }
}
