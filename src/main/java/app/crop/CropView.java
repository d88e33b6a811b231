/*
 * Shows a bitmap through the shared CutActivity.viewMatrix and turns finger input either into
 * panning and pinch zoom or into a freehand path in bitmap coordinates. Touches are mapped through
 * inverseMatrix, which onDraw and onScale refresh from the view matrix. When a stroke moves more
 * than 20 px, applyCrop fills the path on a blank bitmap, keeps only the source pixels inside it,
 * and passes the result and the path to the hosting activity. In blur mode touches are swallowed,
 * and applyBlur instead feathers the cut along the path edge. The Context passed in must be a
 * CutActivity, because results are sent to it by cast.
 */
package app.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import art.luxury.activity.CutActivity;

import app.main.utils.CommonUtils;
import app.util.PaintStyle;

public class CropView extends View implements View.OnTouchListener {
    /**
     * What onDraw shows: the copy made in initBitmap until a cut replaces it with maskBitmap.
     */
    public Bitmap bitmap;
    public Bitmap sourceBitmap;
    public Path path;
    public Region pathRegion;
    public Region clipRegion;
    public Canvas maskCanvas;
    public Bitmap maskBitmap;
    public Paint paint;
    public Canvas canvas;

    /**
     * True at start and after every ACTION_UP, so a new stroke begins with moveTo rather than a
     * line from the last point.
     */
    public boolean pendingMove = true;
    public boolean applied = false;
    public Context context;

    public ScaleGestureDetector scaleDetector;
    public float scaleFactor;

    public boolean blurMode = false;

    /**
     * Maps screen touches back into bitmap coordinates; refreshed in onDraw and onScale because
     * panning changes only viewMatrix.
     */
    public Matrix inverseMatrix = new Matrix();

    public float[] anchorPoints = {0,0};
    public PointF lastPoint = new PointF();

    /**
     * Set by onScale and cleared on ACTION_UP, so once a pinch starts the rest of that gesture
     * does not pan.
     */
    public boolean scaling = false;
    public boolean translating = false;
    public float[] matrixValues = new float[9];

    public float downX = 0;
    public float downY = 0;

    public boolean moved = false;

    public CropView(Context c, Bitmap mBitmap) {
        super(c);
        this.context = c;
        sourceBitmap = mBitmap;
        scaleDetector = new ScaleGestureDetector(c, new ScaleListener());
        pathRegion = new Region();
        setOnTouchListener(this);
        initBitmap();
        path = new Path();
        // Computed now so a touch that comes before the first onDraw is still mapped through the
        // current view matrix.
        CutActivity.viewMatrix.invert(inverseMatrix);

    }

    public void recycleBitmaps(){
        CommonUtils.recycle(maskBitmap);
        CommonUtils.recycle(bitmap);
    }



    public final void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);

        paint.setPathEffect(PaintStyle.createPathEffect());
        paint.setStrokeWidth(5);
        paint.setColor(PaintStyle.strokeColor);
    }

    public void setBitmap(Bitmap bmp) {
        bitmap = bmp;
        invalidate();
    }

    public void setSourceBitmap(Bitmap src){
        sourceBitmap = src;
        invalidate();
    }

    public void setPath(Path pth) {
        path = pth;
    }

    public float getCenterX() {
        if (path != null) {
            // Intersects the path with the bitmap bounds and returns the middle of the result in
            // integer math: bounds from 10 to 25 give 17. With no path the bitmap middle is used,
            // also in integers, so a width of 1001 gives 500.
            clipRegion = new Region(0, 0, bitmap.getWidth(), bitmap.getHeight());
            pathRegion.setPath(path, clipRegion);
            Rect bounds = pathRegion.getBounds();

            return  (bounds.right + bounds.left) / 2;
        } else {
            return bitmap.getWidth()/2;
        }
    }

    public float getCenterY() {
        if (path != null) {
            clipRegion = new Region(0, 0, bitmap.getWidth(), bitmap.getHeight());
            pathRegion.setPath(path, clipRegion);
            Rect bounds = pathRegion.getBounds();

            return (bounds.bottom + bounds.top) / 2;
        } else {
            return bitmap.getHeight()/2;
        }
    }

    public Path getPath() {
        return path;
    }

    public void applyBlur(int radius){
        // applyCrop runs first and, in blur mode, leaves maskBitmap holding the cut that this
        // method then edits. path must be set, for example via setPath, because onTouch clears it
        // after each stroke.
        applyCrop();

        paint = new Paint();
        paint.setAlpha(0);
        paint.setStyle(Paint.Style.STROKE);

        // A zero-alpha stroke with DST_IN multiplies the mask's alpha by the stroke's, so pixels
        // under the blurred stroke fade out and the cut's edge is feathered. A radius below 20
        // uses width 22 and blur 10; a radius of 40 gives width 40 and blur 20.
        paint.setStrokeWidth(radius < 20 ? 22 : radius);
        paint.setXfermode(new PorterDuffXfermode (PorterDuff.Mode.DST_IN));

        if(radius < 20) paint.setMaskFilter( new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL));
        else paint.setMaskFilter( new BlurMaskFilter(radius / 2, BlurMaskFilter.Blur.NORMAL));

        maskCanvas.drawPath(path, paint );

        invalidate();

    }



    // Masks the source bitmap with the drawn path and hands the result to the activity
    public final void applyCrop(){
        // In blur mode the cut goes to setBlurBitmap and is not redrawn here, since applyBlur
        // draws on it and invalidates afterwards; otherwise the cut and the path go to the
        // activity and the view is redrawn.
        if(blurMode){
            {
                maskBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(),
                        sourceBitmap.getHeight(),
                        sourceBitmap.getConfig());

                maskCanvas = new Canvas(maskBitmap);

                Paint paint = new Paint();
                paint.setDither(true);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setPathEffect(new CornerPathEffect(10));

                paint.setAntiAlias(true);

                // The default fill style fills the path as if it were closed, with corners rounded
                // by the 10 px CornerPathEffect, making the opaque area; SRC_IN then draws source
                // pixels only where that area is opaque and leaves the rest transparent.
                maskCanvas.drawPath(path, paint );




                paint.setXfermode(new PorterDuffXfermode (PorterDuff.Mode.SRC_IN));
                maskCanvas.drawBitmap(sourceBitmap, 0, 0, paint);
                bitmap = maskBitmap;

                ((CutActivity)context).setBlurBitmap(bitmap);
            }
        }else{
            maskBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(),
                    sourceBitmap.getHeight(),
                    sourceBitmap.getConfig());

            maskCanvas = new Canvas(maskBitmap);

            Paint paint = new Paint();
            paint.setDither(true);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setPathEffect(new CornerPathEffect(10));

            paint.setAntiAlias(true);

            // Same masking as the blur branch: filled path first, then the source drawn with
            // SRC_IN so only pixels inside the path survive.
            maskCanvas.drawPath(path, paint );

            paint.setXfermode(new PorterDuffXfermode (PorterDuff.Mode.SRC_IN));
            maskCanvas.drawBitmap(sourceBitmap, 0, 0, paint);

            applied=true;
            ((CutActivity)context).setCutBitmap(maskBitmap);
            ((CutActivity)context).setCutPath(path);


            bitmap = maskBitmap;
            invalidate();
        }

    }

    public final void initBitmap(){
        // A mutable copy of the source with its own canvas, so redrawSource can repaint it on
        // every frame.
        bitmap = Bitmap.createBitmap(sourceBitmap.getWidth(),
                sourceBitmap.getHeight(),
                sourceBitmap.getConfig());
        canvas = new Canvas(bitmap);
        canvas.drawBitmap(sourceBitmap, 0, 0, null);
    }

    // Never returns 0, so callers can safely divide by it
    public final double distance(float x, float y, float x2, float y2) {
        double d = Math.sqrt((x - x2) * (x - x2) + (y - y2) * (y - y2));
        if (d == 0) d = 0.1;
        return d;
    }

    public final void redrawSource(){
        // CLEAR wipes the previous frame before the source is copied back.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(sourceBitmap, 0, 0, null);
    }



    @Override public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        redrawSource();
        // The view matrix is applied on every frame, and the inverse is refreshed after it so the
        // next touch maps through the current pan and zoom.
        canvas.setMatrix(CutActivity.viewMatrix);

        CutActivity.viewMatrix.invert(inverseMatrix);

        canvas.drawBitmap(bitmap, 0, 0, null);

        if (path != null) {

            initPaint();
            // Stroked on screen over bitmap, which after a cut is the mask, not this.canvas's bitmap.
            canvas.drawPath(path, paint);

        }

    }


    public void setScaleFit(float scale){
        // The anchor is the path or bitmap centre converted to screen coordinates, so that point
        // stays still while the scale changes around it: a factor of 2 about (300, 400) moves
        // (310, 400) to (320, 400).
        anchorPoints[0] = getCenterX();
        anchorPoints[1] = getCenterY();
        CutActivity.viewMatrix.mapPoints(anchorPoints,anchorPoints);
        CutActivity.viewMatrix.postScale(scale, scale, anchorPoints[0], anchorPoints[1]);
        invalidate();
    }

    public void setTranslate(boolean b){
        translating = b;
        invalidate();
    }

    public float getScale(){
        CutActivity.viewMatrix.getValues(matrixValues);
        // Length of the matrix's transformed x axis, so a rotation does not change it; a plain
        // scale of 0.5 gives 0.5.
        return (float)Math.sqrt((matrixValues[Matrix.MSCALE_X] *  matrixValues[Matrix.MSCALE_X]) + (matrixValues[Matrix.MSKEW_Y] * matrixValues[Matrix.MSKEW_Y]));
    }

    public void setStateBlur(boolean b){
        blurMode = b;
    }



    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        Log.i("ada", "onTouch: " + ev.getX() + " | " + ev.getY());
        // Blur mode consumes every touch without drawing or panning.
        if(blurMode)
            return true;

        float xw = ev.getX();
        float yw = ev.getY();

        // In translate mode a drag pans and a pinch zooms; otherwise the finger draws the cut path
        if(translating){

            // Every event is fed to the detector so pinches are seen; a move pans by the change
            // since the last point only while no pinch is running.
            scaleDetector.onTouchEvent(ev);
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastPoint.set(xw, yw);
                    break;
                case MotionEvent.ACTION_UP:
                    scaling = false;
                    break;
                case MotionEvent.ACTION_MOVE:

                    if(!scaling) {
                        CutActivity.viewMatrix.postTranslate(xw - lastPoint.x, yw - lastPoint.y);
                        lastPoint.set(xw, yw);
                    }
                    break;
            }
        }else {
            float[] pts = new float[]{ev.getX(), ev.getY()};

            // Converts to bitmap coordinates so the path lines up with the source pixels at any
            // pan and zoom.
            inverseMatrix.mapPoints(pts);
            float x = pts[0];
            float y = pts[1];

            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The down position is kept in screen pixels, so the 20 px threshold below is
                    // measured on screen, not in the bitmap.
                    downX = ev.getX();
                    downY = ev.getY();

                    path = new Path();
                    moved=false;
                    if (pendingMove) {
                        path.moveTo(x, y);
                        pendingMove = false;

                    } else {
                        path.lineTo(x, y);
                    }
                    break;

                case MotionEvent.ACTION_UP:

                    path.lineTo(x,y);
                    pendingMove = true;
                    // Only a stroke that got more than 20 screen px from its start is cut, so a
                    // tap or small jitter makes no crop; the path is dropped afterwards either
                    // way.
                    if (moved)
                        applyCrop();
                    path = null;

                    break;

                case MotionEvent.ACTION_MOVE:

                    path.lineTo(x, y);
                    if (distance(ev.getX(), ev.getY(), downX, downY) > 20)
                        moved = true;

                    break;
                // Other actions, including extra pointers and cancel, are not consumed and cause
                // no redraw.
                default:
                    return false;
            }
        }
            invalidate();
            return true;
    }

    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            scaling = true;
            scaleFactor = detector.getScaleFactor();
            // After a finished stroke path is null, so the zoom normally anchors at the bitmap
            // centre mapped to the screen.
            anchorPoints[0] = getCenterX();
            anchorPoints[1] = getCenterY();
            CutActivity.viewMatrix.mapPoints(anchorPoints,anchorPoints);

            scaleFactor = detector.getScaleFactor();
            // Stop zooming out once the view is already very small
            if(getScale() < .2f &&  scaleFactor < 1f){
                scaleFactor =1f;
            }


            // Zooming in is still allowed below 0.2: at scale 0.18 a factor of 0.9 becomes 1,
            // while 1.1 is applied. The inverse is refreshed right away so touches match the new
            // zoom.
            CutActivity.viewMatrix.postScale(scaleFactor, scaleFactor, anchorPoints[0], anchorPoints[1]);
            CutActivity.viewMatrix.invert(inverseMatrix);


            invalidate();
            return true;
        }

    }
}
