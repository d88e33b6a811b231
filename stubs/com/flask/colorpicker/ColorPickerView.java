// Stand-in for the colour-picker library (com.flask.colorpicker), not served: a small working wheel.
// Rings of dots (density rings) going from white at the centre to full hue at the rim; a tap picks
// the nearest dot. FLOWER dots grow outwards, CIRCLE dots keep one size.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {
    public enum WHEEL_TYPE { FLOWER, CIRCLE }

    public WHEEL_TYPE wheelType = WHEEL_TYPE.FLOWER;
    public int density = 10;
    public int selectedColor = Color.WHITE;
    public OnColorSelectedListener listener;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * This stub has only a Context constructor, unlike the library's ColorPickerView, which also
     * takes an AttributeSet so it can be inflated from XML layouts.
     */
    public ColorPickerView(Context context) {
        super(context);
    }

    public int dots(int ring) {
        return ring == 0 ? 1 : 6 * ring;
    }

    public int colorAt(int ring, int dot) {
        return Color.HSVToColor(new float[]{360f * dot / dots(ring), ring / (float) Math.max(1, density - 1), 1f});
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centre = getWidth() / 2f, step = centre / density;
        for (int ring = 0; ring < density; ring++) {
            for (int dot = 0; dot < dots(ring); dot++) {
                double angle = 2 * Math.PI * dot / dots(ring);
                float x = centre + (float) (ring * step * Math.cos(angle)), y = centre + (float) (ring * step * Math.sin(angle));
                int color = colorAt(ring, dot);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(color);
                float size = wheelType == WHEEL_TYPE.FLOWER ? step * (0.25f + 0.25f * ring / density) : step * 0.35f;
                canvas.drawCircle(x, y, size, paint);
                if (color == selectedColor) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(Color.DKGRAY);
                    canvas.drawCircle(x, y, size + 3, paint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float centre = getWidth() / 2f, dx = ev.getX() - centre, dy = ev.getY() - centre;
        int ring = Math.min(density - 1, Math.round((float) Math.hypot(dx, dy) / (centre / density)));
        double angle = Math.atan2(dy, dx);
        if (angle < 0) angle += 2 * Math.PI;
        selectedColor = colorAt(ring, (int) Math.round(angle / (2 * Math.PI) * dots(ring)) % dots(ring));
        if (listener != null) listener.onColorSelected(selectedColor);
        invalidate();
        return true;
    }
}
