/*
 * Motion-blur tool panel. bindControls registers this fragment as the listener of the direction
 * and distance seek bars. render turns their positions into an angle in degrees and a distance in
 * pixels, then hands both to motionBlur. onApply and onCancel pass the outcome to the Listener
 * given to setCallback, and nothing happens while none is set. motionBlur is static and reads no
 * fragment state, so it can run on any bitmap.
 */
package photo.editor.frame.motion;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import app.main.editor.ToolPanelFragment;

import luxury.art.face.emoji.photo.editor.R;

/**
 * Motion blur: each pixel becomes the mean of the pixels along a line through it, at the chosen
 * direction (degrees) and over the chosen distance (up to a quarter of the photo's width).
 */
public class MotionFragment extends ToolPanelFragment {

    /** onCancel(true) comes from notifySuccess (back), onCancel(false) from the cancel button. */
    public interface Listener {
        void onApply(Bitmap bitmap);

        void onCancel(boolean fromBack);
    }

    public Listener callback;
    public SeekBar directionSeekBar, distanceSeekBar;

    public MotionFragment() {
        super(R.layout.fragment_motion_blur);
    }

    public static MotionFragment newInstance() {
        MotionFragment fragment = new MotionFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public void setCallback(Listener callback) {
        this.callback = callback;
    }

    /** Back: closes the panel as the host's back handling expects. */
    public void notifySuccess() {
        // This is the only path that reports fromBack as true.
        if (callback != null) callback.onCancel(true);
    }

    @Override
    protected void bindControls(View view) {
        directionSeekBar = view.findViewById(R.id.motion_direction);
        distanceSeekBar = view.findViewById(R.id.motion_distance);
        directionSeekBar.setOnSeekBarChangeListener(this);
        distanceSeekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    protected Bitmap render(Bitmap src) {
        // Distance is progress × width / 400, so progress 100 on an 800-px photo gives 200 px,
        // which is a quarter of the width.
        return motionBlur(src, directionSeekBar.getProgress(), distanceSeekBar.getProgress() * src.getWidth() / 400f);
    }

    @Override
    protected void onApply(Bitmap result) {
        if (callback != null) callback.onApply(result);
    }

    @Override
    protected void onCancel() {
        if (callback != null) callback.onCancel(false);
    }

    public static Bitmap motionBlur(Bitmap src, int degrees, float distance) {
        int w = src.getWidth(), h = src.getHeight();
        int[] in = new int[w * h], out = new int[w * h];
        src.getPixels(in, 0, w, 0, 0, w, h);
        // The sample count is distance + 1, kept between 2 and 32. A distance of 10 takes 11
        // samples, a distance of 100 takes only 32, and a distance of 0 takes 2 samples that both
        // sit at the pixel itself.
        int n = Math.min(32, Math.max(2, (int) distance + 1));
        double cos = Math.cos(Math.toRadians(degrees)), sin = Math.sin(Math.toRadians(degrees));
        int[] dx = new int[n], dy = new int[n];
        for (int k = 0; k < n; k++) {
            // The offsets are spread evenly from −distance/2 to +distance/2 along the line, so
            // each pixel sits at the middle of its own streak. With distance 10 and n = 11, k = 0
            // gives −5 and k = 10 gives +5.
            double t = distance * ((double) k / (n - 1) - 0.5);
            dx[k] = (int) Math.round(t * cos);
            dy[k] = (int) Math.round(t * sin);
        }
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, r = 0, g = 0, b = 0;
                for (int k = 0; k < n; k++) {
                    // Offsets that fall outside the photo are clamped to the nearest edge row or
                    // column, so the border pixels are repeated rather than read past the array.
                    int c = in[Math.min(h - 1, Math.max(0, y + dy[k])) * w + Math.min(w - 1, Math.max(0, x + dx[k]))];
                    a += c >>> 24;
                    r += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                }
                // Each channel's mean uses integer division and truncates. Alpha is averaged the
                // same way as colour.
                out[y * w + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
            }
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, w, 0, 0, w, h);
        return result;
    }
}
