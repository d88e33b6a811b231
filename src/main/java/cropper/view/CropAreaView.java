package cropper.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the bitmap fitted into width x height with a crop frame over it. The frame is dragged by
 * its inside (move) or near a corner (resize); setMode picks its aspect ratio. The frame is kept
 * in bitmap pixels, which the get*Pos methods report.
 */
public class CropAreaView extends View {
    /** Width:height per mode; mode 0 (0:0) is free. */
    public static final int[][] RATIOS = {{0, 0}, {1, 1}, {1, 2}, {2, 1}, {2, 3}, {3, 2}, {3, 4}, {4, 3}, {4, 5}, {9, 16}, {16, 9}};

    public Bitmap bitmap;
    public float scale;
    public float ratio;
    public RectF crop = new RectF();
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int lineWidth;
    public int corner = -1;
    public float lastX, lastY;

    /** path is read only when src is null; lineWidth is the frame line in dp. */
    public CropAreaView(Context context, String path, int width, int height, Bitmap src, int lineWidth) {
        super(context);
        bitmap = src != null ? src : BitmapFactory.decodeFile(path);
        scale = Math.min(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        this.lineWidth = Math.max(1, (int) (lineWidth * getResources().getDisplayMetrics().density));
        setMode(0);
    }

    /** Sets the ratio of RATIOS[mode] and resets the frame to the largest such rect, centred. */
    public void setMode(int mode) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        ratio = RATIOS[mode][1] == 0 ? 0 : RATIOS[mode][0] / (float) RATIOS[mode][1];
        float cw = w, ch = h;
        if (ratio > 0) {
            if (w / (float) h > ratio) cw = h * ratio;
            else ch = w / ratio;
        }
        crop.set((w - cw) / 2, (h - ch) / 2, (w + cw) / 2, (h + ch) / 2);
        invalidate();
    }

    public int getLeftPos() { return Math.round(crop.left); }
    public int getTopPos() { return Math.round(crop.top); }
    public int getRightPos() { return Math.round(crop.right); }
    public int getBottomPos() { return Math.round(crop.bottom); }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0, 0, null);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        canvas.drawRect(0, 0, w, crop.top, paint);
        canvas.drawRect(0, crop.bottom, w, h, paint);
        canvas.drawRect(0, crop.top, crop.left, crop.bottom, paint);
        canvas.drawRect(crop.right, crop.top, w, crop.bottom, paint);
        canvas.restore();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(lineWidth);
        canvas.drawRect(crop.left * scale, crop.top * scale, crop.right * scale, crop.bottom * scale, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float x = ev.getX() / scale, y = ev.getY() / scale;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                corner = findCorner(x, y);
                if (corner < 0 && !crop.contains(x, y)) return false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (corner < 0) moveBy(x - lastX, y - lastY);
                else resize(x, y);
                invalidate();
                break;
            default:
                corner = -1;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    /** Corner index 0..3 (left-top, right-top, right-bottom, left-bottom) within touch reach, or -1. */
    public int findCorner(float x, float y) {
        float reach = 24 * getResources().getDisplayMetrics().density / scale;
        float[] xs = {crop.left, crop.right, crop.right, crop.left};
        float[] ys = {crop.top, crop.top, crop.bottom, crop.bottom};
        for (int i = 0; i < 4; i++) {
            if (Math.abs(x - xs[i]) < reach && Math.abs(y - ys[i]) < reach) return i;
        }
        return -1;
    }

    public void moveBy(float dx, float dy) {
        dx = Math.max(-crop.left, Math.min(bitmap.getWidth() - crop.right, dx));
        dy = Math.max(-crop.top, Math.min(bitmap.getHeight() - crop.bottom, dy));
        crop.offset(dx, dy);
    }

    /** Moves the dragged corner; the opposite corner stays, the ratio is kept when one is set. */
    public void resize(float x, float y) {
        float ax = corner == 0 || corner == 3 ? crop.right : crop.left;
        float ay = corner < 2 ? crop.bottom : crop.top;
        float min = 32 / scale;
        x = Math.max(0, Math.min(bitmap.getWidth(), x));
        y = Math.max(0, Math.min(bitmap.getHeight(), y));
        float w = Math.max(min, Math.abs(x - ax)), h = Math.max(min, Math.abs(y - ay));
        if (ratio > 0) {
            h = w / ratio;
            float maxH = corner < 2 ? ay : bitmap.getHeight() - ay;
            if (h > maxH) { h = maxH; w = h * ratio; }
        }
        float l = corner == 0 || corner == 3 ? ax - w : ax, t = corner < 2 ? ay - h : ay;
        crop.set(l, t, l + w, t + h);
    }
}
