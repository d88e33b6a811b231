package app.editor.tools.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import art.luxury.feature.erasersticker.StickerData;
import common.app.util.MatrixFactory;
import editor.core.util.BitmapUtils;
import luxury.art.face.emoji.photo.editor.R;

/**
 * A sticker on the editor canvas: a bitmap drawn through a matrix, moved with one finger, scaled
 * and turned with two fingers or the zoom handle, selected on touch. A selected sticker shows a
 * frame and three handles: delete (top-left), copy (top-right) and zoom (bottom-right). The drawn
 * bitmap (getSavedStickerBitmap) is the source (bitmap, or colorBitmap once a colour is picked)
 * with blur, motion blur, focal zoom and edge fade applied; the alpha lives on paint.
 */
public class StickerView extends View {

    public interface StickerListener {
        /** The user touched the sticker to edit it. */
        void onEnterEditMode(StickerView sticker);

        /** The sticker lost its selection to a touch elsewhere, or was deleted. */
        void onExitEditMode(StickerView sticker);

        /** The copy handle: a copy of the drawn bitmap and of the sticker's matrix. */
        void onCopySticker(Bitmap bitmap, Matrix matrix);
    }

    private static final int NONE = 0, DRAG = 1, ZOOM = 2, PINCH = 3;

    public Bitmap bitmap;
    public Bitmap colorBitmap;
    /** The view the sticker fills; the eraser size is scaled against its width. */
    public View contentView = this;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /** Off while another view (the eraser) edits this sticker: touches then pass through. */
    public boolean editEnabled = true;
    public final String name;
    public final String path;

    private final Bitmap copyIcon, deleteIcon, zoomIcon;
    private final StickerData data = new StickerData();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final float handleSize;
    private Bitmap saved;
    private StickerListener listener;
    private FrameEditorContract selectionListener;
    private boolean selected, placed;
    private int blur, sizeBlur, focalVertical, focalHorizontal, colorIndex;
    private float motionDistance, motionAngle;
    private int touchMode = NONE;
    private float lastX, lastY, lastDistance, lastAngle;

    /** copyIcon may be null: the copy handle then uses the app's own icon. */
    public StickerView(Context context, Bitmap bitmap, Bitmap copyIcon, Bitmap deleteIcon, Bitmap zoomIcon,
                       String name, String path) {
        super(context);
        this.bitmap = bitmap;
        this.copyIcon = copyIcon != null ? copyIcon
                : BitmapFactory.decodeResource(getResources(), R.drawable.ic_sticker_copy);
        this.deleteIcon = deleteIcon;
        this.zoomIcon = zoomIcon;
        this.name = name;
        this.path = path;
        handleSize = getResources().getDimension(R.dimen.sticker_handle_size);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(getResources().getDimension(R.dimen.sticker_border_width));
        borderPaint.setColor(ContextCompat.getColor(context, R.color.sticker_border));
        handlePaint.setColor(ContextCompat.getColor(context, R.color.sticker_handle));
        initView();
    }

    /** Renders the sticker afresh and unplaces it: it is centred once the view has a size. */
    public void initView() {
        placed = false;
        data.matrix.reset();
        render();
        placeIfNeeded();
    }

    public void setStickerViewEditModeListener(StickerListener listener) {
        this.listener = listener;
    }

    public void setTextAndStickerSelectedListner(FrameEditorContract listener) {
        selectionListener = listener;
    }

    public void setMatix(Matrix matrix) {
        data.matrix.set(matrix);
        placed = true;
        invalidate();
    }

    public StickerData getStickerData() {
        return data;
    }

    public Bitmap getSavedStickerBitmap() {
        return saved;
    }

    public void setViewSelected(boolean selected) {
        this.selected = selected;
        invalidate();
    }

    public void setBitmapAlpha(int alpha) {
        paint.setAlpha(Math.max(0, Math.min(255, alpha)));
        invalidate();
    }

    public int getBitmapAlpha() {
        return paint.getAlpha();
    }

    /** Gaussian-like blur of the whole sticker, radius in px. */
    public void setBlurSticker(int radius) {
        blur = Math.max(0, radius);
        render();
    }

    public int getBlurSticker() {
        return blur;
    }

    /** Fades the sticker's edges over size percent of a quarter of its shorter side. */
    public void setSizeBlur(int size) {
        sizeBlur = Math.max(0, Math.min(100, size));
        render();
    }

    /** Smears the sticker along angle (degrees); distance 100 reaches a fifth of its size. */
    public void setMotionBlur(float distance, float angle) {
        motionDistance = Math.max(0, distance);
        motionAngle = angle;
        render();
    }

    public float getMotionBlurDistance() {
        return motionDistance;
    }

    public float getMotionBlurAngle() {
        return motionAngle;
    }

    /** Zoom blur out from the sticker's centre, vertical and horizontal strengths 0..100. */
    public void setFocalZoom(int vertical, int horizontal) {
        focalVertical = Math.max(0, vertical);
        focalHorizontal = Math.max(0, horizontal);
        render();
    }

    public int getFocalZoomVertical() {
        return focalVertical;
    }

    public int getFocalZoomHorizontal() {
        return focalHorizontal;
    }

    /** The recoloured source; null goes back to bitmap. */
    public void setColorBitmap(Bitmap colorBitmap) {
        this.colorBitmap = colorBitmap;
        render();
    }

    public void setColorStickerIndex(int index) {
        colorIndex = index;
    }

    public int getColorStickerIndex() {
        return colorIndex;
    }

    /** A new source (the eraser's result), kept centred where the old one was; effects stay. */
    public void setBitmapSticker(Bitmap bitmap) {
        replaceSource(bitmap);
        render();
    }

    /** A new source that already holds the drawn effects (the skew's result), so they are reset. */
    public void setStickerSource(Bitmap bitmap) {
        replaceSource(bitmap);
        blur = sizeBlur = focalVertical = focalHorizontal = 0;
        motionDistance = motionAngle = 0;
        render();
    }

    /**
     * Places the drawn bitmap at (offsetX, offsetY) in sticker space, less its padding (padX,
     * padY) and an even margin on every side.
     */
    public void setOffset(float offsetX, float offsetY, int padX, int padY, int margin) {
        data.offsetX = offsetX - padX - margin;
        data.offsetY = offsetY - padY - margin;
        invalidate();
    }

    /** Renders the drawn bitmap again from the source and effects. */
    public void update() {
        render();
    }

    /** Redraws the sticker as it stands. */
    public void refresh() {
        invalidate();
    }

    private void replaceSource(Bitmap next) {
        Bitmap old = saved != null ? saved : bitmap;
        float cx = data.offsetX + old.getWidth() / 2f, cy = data.offsetY + old.getHeight() / 2f;
        data.matrix.preTranslate(cx - next.getWidth() / 2f, cy - next.getHeight() / 2f);
        data.offsetX = data.offsetY = 0;
        bitmap = next;
        colorBitmap = null;
    }

    private void render() {
        Bitmap src = colorBitmap != null ? colorBitmap : bitmap;
        if (blur == 0 && sizeBlur == 0 && motionDistance == 0 && focalVertical == 0 && focalHorizontal == 0) {
            saved = src;
        } else {
            int w = src.getWidth(), h = src.getHeight();
            int[] px = new int[w * h];
            src.getPixels(px, 0, w, 0, 0, w, h);
            premultiply(px, true);
            if (blur > 0) BitmapUtils.boxBlur(px, w, h, Math.max(1, blur / 2), 2);
            if (motionDistance > 0 || focalVertical > 0 || focalHorizontal > 0) {
                double a = Math.toRadians(motionAngle);
                float reach = motionDistance * Math.max(w, h) / 500f;
                px = smear(px, w, h, (float) (reach * Math.cos(a)), (float) (reach * Math.sin(a)),
                        focalHorizontal / 500f, focalVertical / 500f);
            }
            premultiply(px, false);
            if (sizeBlur > 0) fadeEdges(px, w, h, Math.min(w, h) * sizeBlur / 400f);
            saved = Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
        }
        invalidate();
    }

    private static void premultiply(int[] px, boolean forward) {
        for (int i = 0; i < px.length; i++) {
            int c = px[i], a = c >>> 24, r = (c >> 16) & 255, g = (c >> 8) & 255, b = c & 255;
            if (forward) {
                px[i] = a << 24 | (r * a / 255) << 16 | (g * a / 255) << 8 | b * a / 255;
            } else {
                px[i] = a == 0 ? 0 : a << 24 | Math.min(255, r * 255 / a) << 16 | Math.min(255, g * 255 / a) << 8
                        | Math.min(255, b * 255 / a);
            }
        }
    }

    /**
     * Averages 16 samples along each pixel's own line: (dx, dy) everywhere plus (kx, ky) times its
     * distance from the centre. Samples off the bitmap count as transparent.
     */
    private static int[] smear(int[] px, int w, int h, float dx, float dy, float kx, float ky) {
        int n = 16;
        int[] out = new int[px.length];
        float cx = w / 2f, cy = h / 2f;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float vx = dx + (x - cx) * kx, vy = dy + (y - cy) * ky;
                int sa = 0, sr = 0, sg = 0, sb = 0;
                for (int s = 0; s < n; s++) {
                    float t = s / (float) (n - 1) - 0.5f;
                    int sx = Math.round(x - t * vx), sy = Math.round(y - t * vy);
                    if (sx < 0 || sy < 0 || sx >= w || sy >= h) continue;
                    int c = px[sy * w + sx];
                    sa += c >>> 24; sr += (c >> 16) & 255; sg += (c >> 8) & 255; sb += c & 255;
                }
                out[y * w + x] = (sa / n) << 24 | (sr / n) << 16 | (sg / n) << 8 | sb / n;
            }
        }
        return out;
    }

    private static void fadeEdges(int[] px, int w, int h, float reach) {
        if (reach < 1) return;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int edge = Math.min(Math.min(x, w - 1 - x), Math.min(y, h - 1 - y));
                if (edge >= reach) continue;
                int c = px[y * w + x];
                px[y * w + x] = ((int) ((c >>> 24) * edge / reach)) << 24 | (c & 0xFFFFFF);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeIfNeeded();
    }

    private void placeIfNeeded() {
        int w = getWidth(), h = getHeight();
        if (placed || w == 0 || h == 0 || saved == null) return;
        data.matrix.set(MatrixFactory.createFitMatrix(saved, w / 2, h / 2));
        data.matrix.postTranslate(w / 4f, h / 4f);
        placed = true;
    }

    /** The drawn bitmap's corners on screen: top-left, top-right, bottom-right, bottom-left. */
    private float[] corners() {
        float l = data.offsetX, t = data.offsetY, r = l + saved.getWidth(), b = t + saved.getHeight();
        float[] c = {l, t, r, t, r, b, l, b};
        data.matrix.mapPoints(c);
        return c;
    }

    private boolean near(float[] c, int i, float x, float y) {
        return Math.hypot(c[i] - x, c[i + 1] - y) <= handleSize;
    }

    private boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!data.matrix.invert(inverse)) return false;
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= data.offsetX && p[1] >= data.offsetY
                && p[0] <= data.offsetX + saved.getWidth() && p[1] <= data.offsetY + saved.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!editEnabled || saved == null) return false;
        float x = e.getX(), y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                if (selected && near(c, 0, x, y)) {
                    if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
                    selected = false;
                    if (listener != null) listener.onExitEditMode(this);
                    return true;
                }
                if (selected && near(c, 2, x, y)) {
                    if (listener != null) listener.onCopySticker(saved.copy(Bitmap.Config.ARGB_8888, true), new Matrix(data.matrix));
                    return true;
                }
                if (selected && near(c, 4, x, y)) {
                    touchMode = ZOOM;
                } else if (contains(x, y)) {
                    touchMode = DRAG;
                    if (!selected) {
                        selected = true;
                        if (selectionListener != null) selectionListener.onStickerSelected(this);
                    }
                    if (listener != null) listener.onEnterEditMode(this);
                } else {
                    if (selected) {
                        setViewSelected(false);
                        if (listener != null) listener.onExitEditMode(this);
                    }
                    return false;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (e.getPointerCount() == 2) {
                    touchMode = PINCH;
                    lastDistance = distance(e);
                    lastAngle = angle(e);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == DRAG) {
                    data.matrix.postTranslate(x - lastX, y - lastY);
                } else if (touchMode == ZOOM) {
                    float[] m = {data.offsetX + saved.getWidth() / 2f, data.offsetY + saved.getHeight() / 2f};
                    data.matrix.mapPoints(m);
                    turn(m[0], m[1], (float) Math.hypot(lastX - m[0], lastY - m[1]), (float) Math.hypot(x - m[0], y - m[1]),
                            degrees(lastY - m[1], lastX - m[0]), degrees(y - m[1], x - m[0]));
                } else if (touchMode == PINCH && e.getPointerCount() >= 2) {
                    float d = distance(e), a = angle(e);
                    turn((e.getX(0) + e.getX(1)) / 2, (e.getY(0) + e.getY(1)) / 2, lastDistance, d, lastAngle, a);
                    lastDistance = d;
                    lastAngle = a;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // a finger left after a pinch does not drag, so the sticker does not jump
                touchMode = NONE;
                break;
            default:
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    private void turn(float px, float py, float fromLength, float toLength, float fromAngle, float toAngle) {
        if (fromLength > 0 && toLength > 0) data.matrix.postScale(toLength / fromLength, toLength / fromLength, px, py);
        data.matrix.postRotate(toAngle - fromAngle, px, py);
    }

    private static float distance(MotionEvent e) {
        return (float) Math.hypot(e.getX(1) - e.getX(0), e.getY(1) - e.getY(0));
    }

    private static float angle(MotionEvent e) {
        return degrees(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0));
    }

    private static float degrees(float dy, float dx) {
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (saved == null) return;
        canvas.save();
        canvas.concat(data.matrix);
        canvas.drawBitmap(saved, data.offsetX, data.offsetY, paint);
        canvas.restore();
        if (!selected) return;
        float[] c = corners();
        Path frame = new Path();
        frame.moveTo(c[0], c[1]);
        for (int i = 2; i < 8; i += 2) frame.lineTo(c[i], c[i + 1]);
        frame.close();
        canvas.drawPath(frame, borderPaint);
        drawHandle(canvas, deleteIcon, c[0], c[1]);
        drawHandle(canvas, copyIcon, c[2], c[3]);
        drawHandle(canvas, zoomIcon, c[4], c[5]);
    }

    private void drawHandle(Canvas canvas, Bitmap icon, float x, float y) {
        RectF box = new RectF(x - handleSize / 2, y - handleSize / 2, x + handleSize / 2, y + handleSize / 2);
        if (icon != null) canvas.drawBitmap(icon, null, box, handlePaint);
        else canvas.drawOval(box, handlePaint);
    }
}
