package art.luxury.feature.watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import luxury.art.face.emoji.photo.editor.R;

/**
 * The watermark text in the bottom-right corner of the photo on the canvas. The photo is the
 * bitmap drawn at (offsetX, offsetY) with the given scale. A tap on the text runs onTap (the
 * editor opens or closes the watermark panel) and switches edit mode, which frames the text while
 * the panel is shown. A hidden watermark (the "none" item) draws nothing, takes no touches and is
 * left out of saves.
 */
public class WaterMarkView extends View {

    private final Bitmap bitmap;
    private final float offsetX, offsetY, scale;
    private final Runnable onTap;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint highlightPaint = new Paint();
    private final RectF bounds = new RectF();
    private final String text;
    private boolean hidden, highlighted, editMode;
    private float textX, textY;

    public WaterMarkView(Context context, Bitmap bitmap, float offsetX, float offsetY, float scale,
                         boolean editMode, Runnable onTap) {
        super(context);
        this.bitmap = bitmap;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.scale = scale;
        this.editMode = editMode;
        this.onTap = onTap;
        text = context.getString(R.string.app_name);
        textPaint.setColor(ContextCompat.getColor(context, R.color.watermark_text));
        textPaint.setShadowLayer(2f, 1f, 1f, 0x80000000);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2f);
        framePaint.setColor(textPaint.getColor());
        framePaint.setPathEffect(new DashPathEffect(new float[]{8f, 6f}, 0f));
        highlightPaint.setColor(ContextCompat.getColor(context, R.color.watermark_highlight));
        refresh();
    }

    /** Lays the text out again in the photo's corner and redraws it. */
    public void refresh() {
        float width = bitmap != null ? bitmap.getWidth() * scale : getWidth();
        float height = bitmap != null ? bitmap.getHeight() * scale : getHeight();
        float margin = getResources().getDimension(R.dimen.watermark_margin);
        textPaint.setTextSize(Math.max(getResources().getDimension(R.dimen.watermark_min_text), width / 25f));
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        textX = offsetX + width - margin - textPaint.measureText(text);
        textY = offsetY + height - margin - fm.descent;
        bounds.set(textX - margin / 2, textY + fm.ascent - margin / 2, offsetX + width - margin / 2, textY + fm.descent + margin / 2);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (hidden) return;
        if (highlighted) canvas.drawRect(bounds, highlightPaint);
        if (editMode) canvas.drawRect(bounds, framePaint);
        canvas.drawText(text, textX, textY, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (hidden || !bounds.contains(event.getX(), event.getY())) return false;
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            editMode = !editMode;
            invalidate();
            if (onTap != null) onTap.run();
        }
        return true;
    }

    public boolean isHidden() {
        return hidden;
    }

    /** Whether the watermark is shown for editing (framed, its panel open). */
    public boolean isWatermarkShown() {
        return editMode;
    }

    /** Removes the watermark from the canvas and from saved images. */
    public void clearWatermark() {
        hidden = true;
        editMode = false;
        invalidate();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        invalidate();
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void highlight() {
        setHighlighted(true);
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        invalidate();
    }

    public String getWaterMarkText() {
        return text;
    }

    public float getWaterMarkPositionX() {
        return textX;
    }

    public float getWaterMarkPositionY() {
        return textY;
    }

    public Paint getWaterMarkTextPaint() {
        return textPaint;
    }
}
