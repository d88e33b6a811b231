/*
 * A picture-in-picture tool panel. render draws the photo 20 % larger onto a new bitmap and blurs
 * it, then draws a white frame and, inside it, the sharp photo scaled into a centred shape chosen
 * in the radio group. Both the seek bar and the radio group refresh the preview. Apply hands the
 * full-size result to an EraserFragment.Callback; cancel passes false.
 */
package app.main.effects;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import app.main.editor.ToolPanelFragment;
import editor.core.util.BitmapUtils;
import eraser.EraserFragment;

import luxury.art.face.emoji.photo.editor.R;

/**
 * Picture in picture: the photo, enlarged and blurred, fills the background; the sharp photo sits
 * in the middle in a white-edged square, round or oval frame of the chosen size (40 % to 90 %).
 */
public class PipFragment extends ToolPanelFragment {

    public EraserFragment.Callback listener;
    public SeekBar sizeSeekBar;
    public RadioGroup shapeGroup;

    public PipFragment() {
        super(R.layout.fragment_pip);
    }

    public void setListener(EraserFragment.Callback listener) {
        this.listener = listener;
    }

    /** Back closes the panel as cancel does. */
    public void dismissPanel() {
        onCancel();
    }

    @Override
    protected void bindControls(View view) {
        sizeSeekBar = view.findViewById(R.id.pip_size);
        shapeGroup = view.findViewById(R.id.pip_shapes);
        sizeSeekBar.setOnSeekBarChangeListener(this);
        // A shape change redraws the preview at once, while the seek bar refreshes only when
        // released.
        shapeGroup.setOnCheckedChangeListener((group, id) -> refreshPreview());
    }

    @Override
    protected Bitmap render(Bitmap src) {
        int w = src.getWidth(), h = src.getHeight();
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // The target runs from −10 % to 110 % of each side, so the photo is enlarged about its
        // centre and its outer edges fall outside the bitmap.
        canvas.drawBitmap(src, null, new RectF(-w * 0.1f, -h * 0.1f, w * 1.1f, h * 1.1f), paint);
        int[] px = new int[w * h];
        result.getPixels(px, 0, w, 0, 0, w, h);
        // The pixels are blurred in an array and written back; the size passed is a twentieth of
        // the shorter side, at least 1 (480 × 360 gives 18).
        BitmapUtils.boxBlur(px, w, h, Math.max(1, Math.min(w, h) / 20), 2);
        result.setPixels(px, 0, w, 0, 0, w, h);
        // Progress 0 gives 0.4, progress 100 gives 0.9 and progress 50 gives 0.65.
        float scale = 0.4f + sizeSeekBar.getProgress() / 200f;
        // Each side sits (1 − scale)/2 of the size in from the edge; at scale 0.65 on a 480 px
        // width, left is 84 and right is 396.
        RectF inner = new RectF(w * (1 - scale) / 2, h * (1 - scale) / 2, w * (1 + scale) / 2, h * (1 + scale) / 2);
        float edge = Math.max(1, Math.min(w, h) / 60f);
        // The frame is the inner rect grown on every side by a sixtieth of the shorter side, at
        // least 1 px. Since it is drawn first, only that rim stays white once the photo covers the
        // inner shape.
        RectF outer = new RectF(inner.left - edge, inner.top - edge, inner.right + edge, inner.bottom + edge);
        Paint white = new Paint(Paint.ANTI_ALIAS_FLAG);
        white.setColor(Color.WHITE);
        drawShape(canvas, outer, white);
        BitmapShader shader = new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, w, h), inner, Matrix.ScaleToFit.FILL);
        // The shader maps the whole photo onto inner, so the same shape call fills an oval or
        // rounded rect with the scaled photo.
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        drawShape(canvas, inner, paint);
        return result;
    }

    private void drawShape(Canvas canvas, RectF rect, Paint paint) {
        int shape = shapeGroup.getCheckedRadioButtonId();
        if (shape == R.id.pip_shape_oval) {
            canvas.drawOval(rect, paint);
        } else {
            // The round shape's corner radius is an eighth of the rect's shorter side. Any other
            // checked id, including none (−1), gives square corners.
            float radius = shape == R.id.pip_shape_round ? Math.min(rect.width(), rect.height()) / 8 : 0;
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }

    @Override
    protected void onApply(Bitmap result) {
        if (listener != null) listener.onApply(result);
    }

    @Override
    protected void onCancel() {
        if (listener != null) listener.onCancel(false);
    }
}
