/*
 * Keeps two copies of the sticker's source: an unchanged original and a working bitmap that
 * strokes change in place. Touches pass through the sticker's matrix, its offset and this view's
 * own zoom into bitmap coordinates. They are recorded as Stroke paths and drawn into working.
 * applied counts how many recorded strokes are in working, and undo, redo and the listener all
 * follow that count. Zoom mode changes only the zoom matrix and the photo's matrix, never the
 * bitmaps. The caller reads working through getSourceBitmap and calls commit at the end to drop
 * the zoom.
 */
package app.editor.tools.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Erases a sticker's source by finger, over the sticker (which the caller hides meanwhile). Mode 2
 * erases, 3 draws the original back, 4 pans and pinch-zooms the view together with the photo
 * behind it (setPipMatrix/setPipView). Strokes are kept, so undo rebuilds the picture from the
 * original without the last stroke and redo applies it again. getSourceBitmap is the result.
 */
public class EraserView extends View {

    /**
     * Told whether undo and redo are possible: after a stroke ends, on undo and redo, and once
     * when the listener is set.
     */
    public interface UndoRedoListener {
        void onRedoEnabled();

        void onRedoDisabled();

        void onUndoEnabled();

        void onUndoDisabled();
    }

    /**
     * Mode values; any other mode, including the default 2, erases.
     */
    private static final int REDRAW = 3, ZOOM = 4;

    /**
     * A stroke keeps its path in bitmap coordinates, plus the width and hardness it began with, so
     * replaying it later gives the same result whatever the settings are by then.
     */
    private static final class Stroke {
        final Path path = new Path();
        final int mode, hardness;
        final float width;

        Stroke(int mode, float width, int hardness) {
            this.mode = mode;
            this.width = width;
            this.hardness = hardness;
        }
    }

    private final StickerView sticker;
    private final Bitmap original;
    private final Bitmap working;
    private final List<Stroke> strokes = new ArrayList<>();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint copyPaint = new Paint();
    private final Paint cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix zoom = new Matrix();
    /**
     * Number of strokes, counted from the start of strokes, that are drawn into working; the
     * strokes after them form the redo list.
     */
    private int applied;
    /**
     * Snapshot of working taken when the current stroke began; it is set only during a stroke.
     */
    private Bitmap before;
    private Stroke stroke;
    /**
     * pipMatrix is the caller's own Matrix object and is changed in place while zooming; pipStart
     * is the copy taken in setPipMatrix.
     */
    private Matrix pipMatrix, pipStart;
    private View pipView;
    private UndoRedoListener listener;
    private int mode = 2, size = 50, hardness = 50;
    /**
     * touchX and touchY place the cursor; lastX, lastY and lastDistance hold the previous pan
     * point and finger distance in zoom mode.
     */
    private float touchX, touchY, lastX, lastY, lastDistance;
    private boolean pinching;

    public EraserView(Context context, StickerView sticker) {
        super(context);
        this.sticker = sticker;
        // When the sticker has a recoloured bitmap, that is the one that gets erased.
        Bitmap source = sticker.colorBitmap != null ? sticker.colorBitmap : sticker.bitmap;
        original = source.copy(Bitmap.Config.ARGB_8888, false);
        working = source.copy(Bitmap.Config.ARGB_8888, true);
        // SRC copies pixels as they are, transparent ones included, so restoring original or
        // before really brings erased areas back instead of blending over them.
        copyPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setStrokeWidth(2f);
        cursorPaint.setColor(Color.WHITE);
    }

    public void setUndoRedoStageChangeListener(UndoRedoListener listener) {
        this.listener = listener;
        // The new listener gets the current state right away.
        notifyState();
    }

    /** The photo's matrix, zoomed along with this view in mode 4 and put back by commit. */
    public void setPipMatrix(Matrix matrix) {
        pipMatrix = matrix;
        pipStart = new Matrix(matrix);
    }

    public void setPipView(View view) {
        pipView = view;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** Brush diameter in screen px. */
    public void setSizeEraser(int size) {
        // At least 1 px, so a stroke width never reaches zero.
        this.size = Math.max(1, size);
    }

    public int getSizeEraser() {
        return size;
    }

    /** 100 erases with a hard edge; lower values soften it. */
    public void setHardnessEraser(int hardness) {
        // Clamped to 0..100; this feeds the softness worked out in apply.
        this.hardness = Math.max(0, Math.min(100, hardness));
    }

    public int getHardness() {
        return hardness;
    }

    public void setBitmapAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidate();
    }

    public int getBitmapAlpha() {
        return paint.getAlpha();
    }

    public Bitmap getSourceBitmap() {
        return working;
    }

    public void undo() {
        if (applied == 0) return;
        applied--;
        Canvas canvas = new Canvas(working);
        canvas.drawBitmap(original, 0, 0, copyPaint);
        // The kept strokes are replayed in order on a fresh copy of the original; the undone
        // stroke stays in the list for redo until a new stroke starts.
        for (int i = 0; i < applied; i++) apply(canvas, strokes.get(i));
        notifyState();
        invalidate();
    }

    public void redo() {
        if (applied == strokes.size()) return;
        // Redo only draws the next stroke on top, since working already holds the ones before it.
        apply(new Canvas(working), strokes.get(applied++));
        notifyState();
        invalidate();
    }

    /** Ends the session: the photo gets its matrix back from before any zoom here. */
    public void commit() {
        // Puts the photo back where it was at setPipMatrix; the zoom made here is dropped on both.
        if (pipMatrix != null) pipMatrix.set(pipStart);
        if (pipView != null) pipView.invalidate();
        zoom.reset();
        invalidate();
    }

    private Matrix toView() {
        Matrix m = new Matrix(sticker.getStickerData().matrix);
        m.preTranslate(sticker.getStickerData().offsetX, sticker.getStickerData().offsetY);
        // zoom comes last, in screen space, so panning moves the sticker as it is seen.
        m.postConcat(zoom);
        return m;
    }

    private float[] toBitmap(Matrix view, float x, float y) {
        Matrix inverse = new Matrix();
        // The view matrix is inverted to take a screen point into bitmap coordinates.
        view.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p;
    }

    private void notifyState() {
        if (listener == null) return;
        if (applied > 0) listener.onUndoEnabled(); else listener.onUndoDisabled();
        if (applied < strokes.size()) listener.onRedoEnabled(); else listener.onRedoDisabled();
    }

    private void apply(Canvas canvas, Stroke s) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeJoin(Paint.Join.ROUND);
        p.setStrokeWidth(s.width);
        // The blur radius is half the width times the softness: width 40 at hardness 50 gives 20 *
        // 0.5 = 10, and hardness 100 gives 0.
        float soft = s.width / 2f * (100 - s.hardness) / 100f;
        // Below half a pixel no mask filter is set, which gives a hard edge.
        if (soft >= 0.5f) p.setMaskFilter(new BlurMaskFilter(soft, BlurMaskFilter.Blur.NORMAL));
        // Redraw paints the original's own pixels at the same coordinates; erasing with DST_OUT
        // lowers working's alpha wherever the stroke covers it.
        if (s.mode == REDRAW) p.setShader(new BitmapShader(original, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        else p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        canvas.drawPath(s.path, p);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mode == ZOOM) return zoomTouch(e);
        float x = e.getX(), y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                while (strokes.size() > applied) strokes.remove(strokes.size() - 1);
                Matrix view = toView();
                float[] p = toBitmap(view, x, y);
                // The width is turned from screen px into bitmap px: with the sticker shown at
                // twice its bitmap size, a 50 px brush makes a stroke 25 px wide.
                stroke = new Stroke(mode, size / view.mapRadius(1f), hardness);
                stroke.path.moveTo(p[0], p[1]);
                // A tiny segment, so a tap without moving still draws a dot.
                stroke.path.lineTo(p[0] + 0.01f, p[1]);
                strokes.add(stroke);
                // The stroke counts as applied from the start, while the listener hears of it only
                // on release.
                applied++;
                // Each move redraws the whole path from this copy, so overlapping parts of one
                // stroke do not build up.
                before = working.copy(Bitmap.Config.ARGB_8888, false);
                drawStroke();
                break;
            case MotionEvent.ACTION_MOVE:
                if (stroke != null) {
                    float[] q = toBitmap(toView(), x, y);
                    stroke.path.lineTo(q[0], q[1]);
                    drawStroke();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (stroke != null) {
                    stroke = null;
                    before = null;
                    notifyState();
                }
                break;
            default:
                break;
        }
        touchX = x;
        touchY = y;
        invalidate();
        return true;
    }

    /** The stroke so far, drawn once over the picture as it was when the stroke began. */
    private void drawStroke() {
        Canvas canvas = new Canvas(working);
        canvas.drawBitmap(before, 0, 0, copyPaint);
        apply(canvas, stroke);
    }

    private boolean zoomTouch(MotionEvent e) {
        Matrix delta = new Matrix();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pinching = false;
                lastX = e.getX();
                lastY = e.getY();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Pinching starts only with exactly two pointers down.
                if (e.getPointerCount() == 2) {
                    pinching = true;
                    lastDistance = (float) Math.hypot(e.getX(1) - e.getX(0), e.getY(1) - e.getY(0));
                    lastX = (e.getX(0) + e.getX(1)) / 2;
                    lastY = (e.getY(0) + e.getY(1)) / 2;
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                pinching = false;
                // Panning continues from the finger still down, so the view does not jump.
                int rest = e.getActionIndex() == 0 ? 1 : 0;
                lastX = e.getX(rest);
                lastY = e.getY(rest);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pinching && e.getPointerCount() >= 2) {
                    float d = (float) Math.hypot(e.getX(1) - e.getX(0), e.getY(1) - e.getY(0));
                    float mx = (e.getX(0) + e.getX(1)) / 2, my = (e.getY(0) + e.getY(1)) / 2;
                    delta.postTranslate(mx - lastX, my - lastY);
                    // Moving the midpoint pans and changing the distance scales about it: fingers
                    // going from 100 to 150 px apart give a factor of 1.5.
                    if (lastDistance > 0) delta.postScale(d / lastDistance, d / lastDistance, mx, my);
                    lastDistance = d;
                    lastX = mx;
                    lastY = my;
                } else {
                    delta.postTranslate(e.getX() - lastX, e.getY() - lastY);
                    lastX = e.getX();
                    lastY = e.getY();
                }
                zoom.postConcat(delta);
                // The same change goes to the photo's matrix, so the photo and the sticker move
                // together.
                if (pipMatrix != null) pipMatrix.postConcat(delta);
                if (pipView != null) pipView.invalidate();
                invalidate();
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(working, toView(), paint);
        // The cursor shows the brush size in screen px, and only while a stroke is in progress.
        if (stroke != null) canvas.drawCircle(touchX, touchY, size / 2f, cursorPaint);
    }
}
