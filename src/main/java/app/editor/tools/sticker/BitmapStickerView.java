/*
 * Runs a four-corner skew of a sticker's bitmap. The constructor maps the bitmap's corners through
 * the sticker's matrix and offset into view space as the starting quad. A touch then picks the
 * nearest corner and moves drag it. onDraw warps the bitmap from its rectangle onto the dragged
 * quad with setPolyToPoly. The sticker's current placement is read again each time stickerToView
 * is called, and resetSkew returns to the starting quad.
 */
package app.editor.tools.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import luxury.art.face.emoji.photo.editor.R;

/**
 * Skews a sticker's drawn bitmap: it is shown where the sticker stands and each of its four
 * corners can be dragged. getSourceBitmap is the skewed bitmap, laid out so that, given to
 * StickerView.setStickerSource, it stays centred where the sticker was.
 */
public class BitmapStickerView extends View {

    public final StickerView sticker;
    private final Bitmap bitmap;
    /**
     * Corners are x,y pairs in the order top-left, top-right, bottom-right, bottom-left; source is
     * the bitmap rectangle, start is the quad where the sticker shows it, and corners is the quad
     * being dragged.
     */
    private final float[] source, start = new float[8], corners = new float[8];
    private final Matrix drawMatrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleSize;
    /**
     * Index into corners of the dragged corner's x, or -1 when none is being dragged.
     */
    private int active = -1;

    public BitmapStickerView(Context context, StickerView sticker, Bitmap bitmap) {
        super(context);
        this.sticker = sticker;
        this.bitmap = bitmap;
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        source = new float[]{0, 0, w, 0, w, h, 0, h};
        stickerToView().mapPoints(start, source);
        System.arraycopy(start, 0, corners, 0, 8);
        drawMatrix.setPolyToPoly(source, 0, start, 0, 4);
        // The preview is drawn with the sticker's alpha so it matches the sticker.
        paint.setAlpha(sticker.getBitmapAlpha());
        handleSize = getResources().getDimension(R.dimen.sticker_handle_size);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(getResources().getDimension(R.dimen.sticker_border_width));
        linePaint.setColor(ContextCompat.getColor(context, R.color.sticker_border));
        handlePaint.setColor(ContextCompat.getColor(context, R.color.sticker_handle));
    }

    /** Maps the drawn bitmap to the view, as the sticker draws it. */
    private Matrix stickerToView() {
        Matrix m = new Matrix(sticker.getStickerData().matrix);
        // preTranslate applies the offset inside the bitmap's own space, before the sticker's
        // matrix.
        m.preTranslate(sticker.getStickerData().offsetX, sticker.getStickerData().offsetY);
        return m;
    }

    public void resetSkew() {
        System.arraycopy(start, 0, corners, 0, 8);
        invalidate();
    }

    public Bitmap getSourceBitmap() {
        // bitmap -> view by the skew, then back into the sticker's own space
        Matrix local = new Matrix();
        // A quad that cannot be mapped falls back to the last shape that was drawn.
        if (!local.setPolyToPoly(source, 0, corners, 0, 4)) local.set(drawMatrix);
        Matrix inverse = new Matrix();
        stickerToView().invert(inverse);
        local.postConcat(inverse);
        float[] q = new float[8];
        local.mapPoints(q, source);
        // ex and ey are how far the farthest corner lies from (cx, cy) on each axis, so the output
        // is twice that and (cx, cy) lands at its centre. With both offsets 0 and no skew, a
        // 100x60 bitmap gives q equal to source: cx 50, cy 30, ex 50, ey 30, so the output is
        // 100x60 with a zero shift.
        float cx = sticker.getStickerData().offsetX + bitmap.getWidth() / 2f;
        float cy = sticker.getStickerData().offsetY + bitmap.getHeight() / 2f, ex = 0, ey = 0;
        for (int i = 0; i < 8; i += 2) {
            ex = Math.max(ex, Math.abs(q[i] - cx));
            ey = Math.max(ey, Math.abs(q[i + 1] - cy));
        }
        // The size is at least 1x1, as createBitmap rejects zero sizes.
        Bitmap out = Bitmap.createBitmap(Math.max(1, (int) Math.ceil(2 * ex)), Math.max(1, (int) Math.ceil(2 * ey)),
                Bitmap.Config.ARGB_8888);
        local.postTranslate(out.getWidth() / 2f - cx, out.getHeight() / 2f - cy);
        new Canvas(out).drawBitmap(bitmap, local, new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        return out;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float x = e.getX(), y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                active = -1;
                // Only corners within 1.5 handle sizes of the touch count, and the nearest one
                // wins.
                float best = handleSize * 1.5f;
                for (int i = 0; i < 8; i += 2) {
                    float d = (float) Math.hypot(corners[i] - x, corners[i + 1] - y);
                    if (d <= best) {
                        best = d;
                        active = i;
                    }
                }
                // When no corner is hit, returning false declines the gesture, so this view gets
                // no moves for it.
                return active >= 0;
            case MotionEvent.ACTION_MOVE:
                if (active >= 0) {
                    corners[active] = x;
                    corners[active + 1] = y;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                active = -1;
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // a quad that folds over keeps the last shape that could be drawn
        Matrix m = new Matrix();
        if (m.setPolyToPoly(source, 0, corners, 0, 4)) drawMatrix.set(m);
        canvas.drawBitmap(bitmap, drawMatrix, paint);
        Path frame = new Path();
        frame.moveTo(corners[0], corners[1]);
        for (int i = 2; i < 8; i += 2) frame.lineTo(corners[i], corners[i + 1]);
        frame.close();
        canvas.drawPath(frame, linePaint);
        // Each handle is drawn with a radius of a third of the handle size.
        for (int i = 0; i < 8; i += 2) canvas.drawCircle(corners[i], corners[i + 1], handleSize / 3, handlePaint);
    }
}
