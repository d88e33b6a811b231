/*
 * A glitch tool panel whose render runs the static glitch on the thumbnail or on the full photo at
 * the seek bar's strength. Apply hands the result to an EraserFragment.Callback; cancel passes
 * false. glitch copies the pixels into an array, builds each output row from shifted reads of the
 * input, and returns a new ARGB_8888 bitmap, leaving the source as it was.
 */
package app.main.editor.glitch;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.SeekBar;

import java.util.Random;

import app.main.editor.ToolPanelFragment;
import eraser.EraserFragment;

import luxury.art.face.emoji.photo.editor.R;

/**
 * Glitch: the red channel shifts right and the blue left, and some horizontal slices slide
 * sideways; the strength sets both, up to a tenth of the photo's width.
 */
public class GlitchFragment extends ToolPanelFragment {

    public EraserFragment.Callback listener;
    public SeekBar strengthSeekBar;

    public GlitchFragment() {
        super(R.layout.fragment_glitch);
    }

    public void setListener(EraserFragment.Callback listener) {
        this.listener = listener;
    }

    /** Back closes the panel as cancel does. */
    public void closePanel() {
        onCancel();
    }

    @Override
    protected void bindControls(View view) {
        strengthSeekBar = view.findViewById(R.id.glitch_strength);
        // With the fragment as listener, releasing the bar refreshes the preview through the base
        // class.
        strengthSeekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    protected Bitmap render(Bitmap src) {
        return glitch(src, strengthSeekBar.getProgress());
    }

    @Override
    protected void onApply(Bitmap result) {
        if (listener != null) listener.onApply(result);
    }

    @Override
    protected void onCancel() {
        if (listener != null) listener.onCancel(false);
    }

    public static Bitmap glitch(Bitmap src, int strength) {
        int w = src.getWidth(), h = src.getHeight();
        int[] in = new int[w * h], out = new int[w * h];
        src.getPixels(in, 0, w, 0, 0, w, h);
        // The shift is width × strength / 1000 px, at least 1; for example, 1000 px at strength 40
        // gives 40 px.
        int shift = Math.max(1, w * strength / 1000);
        // Rows are grouped in bands of a twelfth of the height, at least 1 row; 600 rows give
        // bands of 50.
        int band = Math.max(1, h / 12);
        // A fixed seed, so the preview and the applied photo slice alike.
        Random random = new Random(7);
        int offset = 0;
        for (int y = 0; y < h; y++) {
            // At each band start, about one band in three gets a random slide from −shift to
            // +shift; the others get 0.
            if (y % band == 0) offset = random.nextInt(3) == 0 ? random.nextInt(2 * shift + 1) - shift : 0;
            int row = y * w;
            for (int x = 0; x < w; x++) {
                int c = in[row + clamp(x - offset, w)];
                int red = in[row + clamp(x - offset - shift, w)];
                int blue = in[row + clamp(x - offset + shift, w)];
                // Alpha and green come from the slid position, red from shift px further left (so
                // red appears moved right) and blue from shift px further right. clamp repeats the
                // edge pixel rather than reading into the next row.
                out[row + x] = (c & 0xFF00FF00) | (red & 0xFF0000) | (blue & 0xFF);
            }
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, w, 0, 0, w, h);
        return result;
    }

    private static int clamp(int x, int w) {
        return Math.min(w - 1, Math.max(0, x));
    }
}
