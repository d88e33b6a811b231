package app.main.editor.brush;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import luxury.art.face.emoji.photo.editor.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrushFragmentTest {

    @Test
    public void aStrokePaintsItsColourAlongItsPath() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        List<Bitmap> applied = new ArrayList<>();
        int[] cancels = {0};
        BrushFragment fragment = BrushFragment.newInstance();
        fragment.setSourceBitmap(photo);
        fragment.setListener(new BrushFragment.BrushListener() {
            @Override public void onApply(Bitmap bitmap) { applied.add(bitmap); }
            @Override public void onCancel() { cancels[0]++; }
        });
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        fragment.colorList.getChildAt(3).performClick();
        fragment.sizeSeekBar.setProgress(50);
        float[] stroke = {20, 50, 80, 50};
        fragment.preview.getImageMatrix().mapPoints(stroke);
        long now = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            int p = i == 0 ? 0 : 2;
            fragment.preview.dispatchTouchEvent(MotionEvent.obtain(now, now, actions[i], stroke[p], stroke[p + 1], 0));
        }
        fragment.getView().findViewById(R.id.tool_apply).performClick();

        Bitmap painted = applied.get(0);
        for (int x = 22; x <= 78; x += 8) assertEquals(0xFF2196F3, painted.getPixel(x, 50));
        assertEquals(Color.WHITE, painted.getPixel(50, 20));
        assertEquals(Color.WHITE, painted.getPixel(90, 50));
        assertEquals(Color.WHITE, photo.getPixel(50, 50));

        fragment.getView().findViewById(R.id.tool_cancel).performClick();
        assertEquals(1, cancels[0]);
    }
}
