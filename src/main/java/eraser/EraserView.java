package eraser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * The motion view: the user draws round a part of the photo; that part (the cut-out) is then
 * repeated imageCount times behind itself, each copy a quarter of its width further left and
 * fainter. One outline at a time; reset starts over.
 */
public class EraserView extends View {

    public interface ViewListener {
        void showEraseControls();
    }

    public Bitmap bitmap;
    public Bitmap cropped;
    public Bitmap preview;
    public ViewListener listener;
    public Path path = new Path();
    public ArrayList<Point> points = new ArrayList<>();
    public Rect bounds = new Rect();
    public int imageCount = 5;
    public Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public EraserView(Context context, Bitmap bitmap, ViewListener listener) {
        super(context);
        this.bitmap = bitmap;
        this.listener = listener;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(4);
        linePaint.setColor(0xFFFF4081);
    }

    public boolean hasSelection() {
        return cropped != null;
    }

    /** The part inside the outline, bounds-sized, transparent outside the outline. */
    public Bitmap getCroppedBitmap() {
        return cropped;
    }

    public void setCroppedBitmap(Bitmap bitmap) {
        cropped = bitmap;
        refresh();
    }

    /** The outline in bitmap pixels. */
    public ArrayList<Point> getPointsList() {
        return points;
    }

    /** The outline relative to the cut-out's top-left corner. */
    public ArrayList<PointF> getListPoint() {
        ArrayList<PointF> list = new ArrayList<>();
        for (Point p : points) list.add(new PointF(p.x - bounds.left, p.y - bounds.top));
        return list;
    }

    public int getBoundLeft() {
        return bounds.left;
    }

    public int getBoundTop() {
        return bounds.top;
    }

    public void setImageCount(int count) {
        imageCount = count;
        refresh();
    }

    public void reset() {
        points.clear();
        path.reset();
        cropped = null;
        refresh();
    }

    /** The photo with the cut-out's trail: the farthest copy faintest, the cut-out itself on top. */
    public Bitmap getResultBitmap() {
        Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        int step = Math.max(1, bounds.width() / 4);
        for (int i = imageCount; i >= 1; i--) {
            paint.setAlpha(255 * (imageCount + 1 - i) / (imageCount + 1));
            canvas.drawBitmap(cropped, bounds.left - i * step, bounds.top, paint);
        }
        canvas.drawBitmap(cropped, bounds.left, bounds.top, null);
        return out;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (cropped != null) return false;
        int x = Math.max(0, Math.min(bitmap.getWidth() - 1, (int) ev.getX()));
        int y = Math.max(0, Math.min(bitmap.getHeight() - 1, (int) ev.getY()));
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                points.clear();
                path.reset();
                path.moveTo(x, y);
                points.add(new Point(x, y));
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                points.add(new Point(x, y));
                break;
            case MotionEvent.ACTION_UP:
                cut();
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    /** Cuts the closed outline out of the photo; a line or dot cuts nothing. */
    public void cut() {
        path.close();
        RectF r = new RectF();
        path.computeBounds(r, true);
        r.roundOut(bounds);
        if (points.size() < 3 || bounds.width() < 2 || bounds.height() < 2) return;
        cropped = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cropped);
        canvas.translate(-bounds.left, -bounds.top);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawPath(path, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        refresh();
        if (listener != null) listener.showEraseControls();
    }

    public void refresh() {
        preview = cropped == null ? null : getResultBitmap();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(preview != null ? preview : bitmap, 0, 0, null);
        if (preview == null) canvas.drawPath(path, linePaint);
    }
}
