package app.effects;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import luxury.art.face.emoji.photo.editor.R;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class FrameImageFragmentTest {

    @Test
    public void applyLaysThePackagesFrameOverThePhoto() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        List<Bitmap> ready = new ArrayList<>();
        List<Boolean> closed = new ArrayList<>();
        FrameImageFragment fragment = new FrameImageFragment();
        fragment.setBitmap(photo);
        fragment.setCallback(new FrameImageFragment.Callback() {
            @Override public void onBitmapReady(Bitmap bitmap) { ready.add(bitmap); }
            @Override public void onClose(boolean changed) { closed.add(changed); }
        });
        Bundle extras = new Bundle();
        extras.putString("package", "basic");
        fragment.setArguments(extras);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        assertEquals(2, fragment.frameList.getChildCount());
        fragment.frameList.getChildAt(fragment.framePaths.indexOf("frames/basic/frame_1.png")).performClick();
        fragment.getView().findViewById(R.id.tool_apply).performClick();

        Bitmap framed = ready.get(0);
        for (int[] p : new int[][]{{2, 2}, {50, 3}, {97, 60}, {40, 96}}) {
            assertEquals(0xFFC9A227, framed.getPixel(p[0], p[1]));
        }
        assertEquals(Color.BLUE, framed.getPixel(50, 50));
        assertEquals(Color.BLUE, photo.getPixel(2, 2));

        fragment.getView().findViewById(R.id.tool_cancel).performClick();
        assertEquals(List.of(false), closed);
    }
}
