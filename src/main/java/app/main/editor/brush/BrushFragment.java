/*
 * A brush tool panel that copies the photo into a mutable bitmap and shows that copy in a
 * BrushView. Touch strokes are painted straight onto the copy through a Canvas, so the preview and
 * the result are one bitmap. Swatches come from a colour resource array, and the seek bar sets the
 * stroke width relative to the photo's width. Apply passes the painted copy to the listener;
 * cancel only tells it. setSourceBitmap has to come before any touch, and tool_preview has to be a
 * BrushView.
 */
package app.main.editor.brush;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import app.main.editor.ToolPanelFragment;

import luxury.art.face.emoji.photo.editor.R;

/**
 * Paints strokes on a copy of the photo with the chosen colour and size; apply hands back the
 * painted copy.
 */
public class BrushFragment extends ToolPanelFragment {

    public interface BrushListener {
        void onApply(Bitmap bitmap);

        void onCancel();
    }

    public BrushListener listener;
    public Bitmap paintedBitmap;
    public Canvas paintCanvas;
    public final Paint brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public SeekBar sizeSeekBar;
    public LinearLayout colorList;

    public BrushFragment() {
        super(R.layout.fragment_brush);
        // Round caps and joins make the many short segments of a drag meet without gaps or sharp
        // ends.
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public static BrushFragment newInstance() {
        BrushFragment fragment = new BrushFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public void setListener(BrushListener listener) {
        this.listener = listener;
    }

    /** Starts painting afresh on a copy of the bitmap. */
    @Override
    public void setSourceBitmap(Bitmap bitmap) {
        // The copy is made before the super call because that call may run refreshPreview, which
        // shows paintedBitmap. It is ARGB_8888 and mutable, as a Canvas needs.
        paintedBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        paintCanvas = new Canvas(paintedBitmap);
        super.setSourceBitmap(bitmap);
    }

    /** Back: closes the panel without painting. */
    public void hidePanel() {
        onCancel();
    }

    @Override
    protected void bindControls(View view) {
        sizeSeekBar = view.findViewById(R.id.brush_size);
        colorList = view.findViewById(R.id.brush_colors);
        ((BrushView) preview).owner = this;
        TypedArray colors = getResources().obtainTypedArray(R.array.tools_brush_colors);
        for (int i = 0; i < colors.length(); i++) {
            View swatch = new View(getContext());
            swatch.setBackgroundColor(colors.getColor(i, Color.BLACK));
            // A width of 0 with weight 1 shares the row's width equally among the swatches.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.setMargins(4, 0, 4, 0);
            swatch.setOnClickListener(this::selectColor);
            colorList.addView(swatch, params);
        }
        colors.recycle();
        // The first swatch is chosen at start, so the paint has a colour before the first stroke.
        selectColor(colorList.getChildAt(0));
    }

    /** The chosen swatch shows full; the others dimmed. */
    public void selectColor(View swatch) {
        for (int i = 0; i < colorList.getChildCount(); i++) {
            colorList.getChildAt(i).setAlpha(colorList.getChildAt(i) == swatch ? 1f : 0.4f);
        }
        // The colour is read back from the swatch's background, which bindControls set as a plain
        // colour.
        brushPaint.setColor(((ColorDrawable) swatch.getBackground()).getColor());
    }

    /** The painted photo itself is shown; strokes land on it as they are drawn. */
    @Override
    public void refreshPreview() {
        // Shows paintedBitmap instead of a render of the thumbnail; invalidating the view is then
        // enough to show each new stroke.
        preview.setImageBitmap(paintedBitmap);
    }

    @Override
    protected Bitmap render(Bitmap src) {
        // src is ignored, so both apply (given sourceBitmap) and the preview get the painted copy,
        // not a new bitmap.
        return paintedBitmap;
    }

    @Override
    protected void onApply(Bitmap result) {
        if (listener != null) listener.onApply(result);
    }

    @Override
    protected void onCancel() {
        if (listener != null) listener.onCancel();
    }

    /** Draws a stroke segment in bitmap coordinates; the size is up to a tenth of the photo's width. */
    public void drawSegment(float x0, float y0, float x1, float y1) {
        // The width is progress × photo width / 1000 px, at least 1; for example, progress 50 on a
        // 2000 px wide photo gives 100 px.
        brushPaint.setStrokeWidth(Math.max(1f, sizeSeekBar.getProgress() * paintedBitmap.getWidth() / 1000f));
        paintCanvas.drawLine(x0, y0, x1, y1, brushPaint);
        // The view redraws from the same bitmap, so the segment shows without a new
        // setImageBitmap.
        preview.invalidate();
    }

    /** Shows the painted photo and turns touches into strokes on it. */
    public static class BrushView extends ImageView {
        public BrushFragment owner;
        private final float[] point = new float[2];
        private float lastX, lastY;

        public BrushView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            Matrix inverse = new Matrix();
            // Inverting the image matrix maps the touch, less the padding, from view coordinates
            // to bitmap pixels, so strokes land under the finger whatever the scaling.
            getImageMatrix().invert(inverse);
            point[0] = event.getX() - getPaddingLeft();
            point[1] = event.getY() - getPaddingTop();
            inverse.mapPoints(point);
            // On a new touch the segment starts and ends at the same point, so a dot is drawn and
            // the stroke is not joined to the previous one's end.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                lastX = point[0];
                lastY = point[1];
            }
            owner.drawSegment(lastX, lastY, point[0], point[1]);
            lastX = point[0];
            lastY = point[1];
            // Returning true keeps the move and up events of the gesture coming to this view.
            return true;
        }
    }
}
