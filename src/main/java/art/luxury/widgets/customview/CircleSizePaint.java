/*
 * Draws nothing until setShow(true). Then each onDraw builds a new radial gradient from the
 * current size and hardness, fills a circle of that diameter centred in the view, and strokes a
 * dark gray outline on top. The setters clamp their input before redrawing.
 */
package art.luxury.widgets.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import luxury.art.face.emoji.photo.editor.R;

/** Preview of the eraser brush: a circle of the brush size in the middle, soft as its hardness. */
public class CircleSizePaint extends View {

    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean show;
    private int size = 50;
    private int hardness = 50;

    public CircleSizePaint(Context context, AttributeSet attrs) {
        super(context, attrs);
        outline.setStyle(Paint.Style.STROKE);
        outline.setStrokeWidth(2f);
        outline.setColor(Color.DKGRAY);
    }

    public void setShow(boolean show) {
        this.show = show;
        invalidate();
    }

    /** Brush diameter in px. */
    public void setSize(int size) {
        this.size = Math.max(1, size);
        invalidate();
    }

    /** 100 draws a hard edge; lower values fade the edge over a wider ring. */
    public void setHardness(int hardness) {
        this.hardness = Math.max(0, Math.min(100, hardness));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!show) return;
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = size / 2f;
        int color = ContextCompat.getColor(getContext(), R.color.brush_preview);
        // Capped at 0.99, so a thin fading ring stays even at hardness 100. Example: size 80,
        // hardness 50 gives r = 40, solid out to 20 px, then a fade to the rim.
        float solid = Math.min(0.99f, hardness / 100f);
        // Masking with 0x00FFFFFF keeps the brush hue but zeroes its alpha, so the edge fades to
        // transparent rather than to black.
        fill.setShader(new RadialGradient(cx, cy, r, new int[]{color, color, color & 0x00FFFFFF},
                new float[]{0f, solid, 1f}, Shader.TileMode.CLAMP));
        canvas.drawCircle(cx, cy, r, fill);
        canvas.drawCircle(cx, cy, r, outline);
    }
}
