/*
 * Runs one brushing session on a FrameLayout. onCreateView reads the type from the arguments, then
 * adds either a BrushView over the photo or an EraserView over the given sticker, and one size
 * slider feeds both. The sticker view, its offset and the overlay are read only when the tool is
 * built, so they must be set before that; setBitmap may also come later and restarts the brush.
 * For the sticker eraser, the real sticker is hidden by zero alpha with editing off, and apply,
 * cancel and onDestroyView each restore it. Apply and cancel only report to the callback and do
 * not remove the fragment.
 */
package app.editor.tools.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import app.editor.tools.sticker.EraserView;
import app.editor.tools.sticker.StickerView;
import common.app.util.MatrixFactory;
import editor.core.util.BitmapUtils;
import luxury.art.face.emoji.photo.editor.R;

/**
 * The brush tools, by type: "blur" blurs the photo and the brush paints it sharp again,
 * "colorSplash" greys it and the brush paints its colour back, "eraser_sticker" erases parts of
 * the sticker given by setStickerView. With an overlay bitmap (the blur panel's eraser) the
 * overlay is shown and the brush paints the photo back through it. Apply hands the result to the
 * ResultCallback; cancel reports whether anything was brushed.
 */
public class EditorHost extends Fragment {

    /**
     * Receives the end of the session: onApply gets the brushed photo or the erased sticker
     * bitmap, and onCancel gets whether any stroke was made.
     */
    public interface ResultCallback {
        void onApply(Bitmap bitmap);

        void onCancel(boolean changed);
    }

    /**
     * Read from the arguments in onCreateView and empty until then; any type other than the
     * sticker eraser and colorSplash takes the blur path in covered.
     */
    private String type = "";
    private Bitmap bitmap, overlayBitmap;
    private StickerView stickerView;
    /**
     * Translation of the eraser view, so the sticker's coordinates line up with this panel's
     * canvas.
     */
    private float offsetX, offsetY;
    private ResultCallback callback;
    private FrameLayout canvasLayout;
    private SeekBar sizeSeek;
    private BrushView brushView;
    private EraserView eraserView;
    /**
     * erased mirrors whether the eraser can undo; stickerHidden makes sure the sticker is restored
     * only once.
     */
    private boolean erased, stickerHidden;
    private int stickerAlpha;

    /**
     * Only the type goes through the arguments; everything else is set on the instance by the
     * setters.
     */
    public static EditorHost newInstance(String type) {
        EditorHost host = new EditorHost();
        Bundle args = new Bundle();
        args.putString("type", type);
        host.setArguments(args);
        return host;
    }

    /** The photo; on a shown panel this starts the brushing afresh. */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Before the view exists, onCreateView builds the brush itself; the sticker eraser ignores
        // the photo.
        if (canvasLayout != null && !isStickerEraser()) showBrush();
    }

    public void setOverlayBitmap(Bitmap overlayBitmap) {
        this.overlayBitmap = overlayBitmap;
    }

    public void setStickerView(StickerView stickerView) {
        this.stickerView = stickerView;
    }

    /** Where the sticker's space starts in this panel (the canvas' offset). */
    public void setOffset(float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public void setResultCallback(ResultCallback callback) {
        this.callback = callback;
    }

    /** The back key: leaves as cancel does. */
    public void closeEditor() {
        cancel();
    }

    private boolean isStickerEraser() {
        return "eraser_sticker".equalsIgnoreCase(type);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) type = getArguments().getString("type", "");
        View root = inflater.inflate(R.layout.editor_host, container, false);
        canvasLayout = root.findViewById(R.id.editor_host_canvas);
        sizeSeek = root.findViewById(R.id.editor_host_size);
        root.findViewById(R.id.editor_host_apply).setOnClickListener(v -> apply());
        root.findViewById(R.id.editor_host_cancel).setOnClickListener(v -> cancel());
        sizeSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                applySize();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        if (isStickerEraser()) showEraser();
        else showBrush();
        return root;
    }

    private void showEraser() {
        // Without a sticker view no eraser is made, so apply finds no result and falls back to
        // cancel.
        if (stickerView == null) return;
        eraserView = new EraserView(getContext(), stickerView);
        eraserView.setTranslationX(offsetX);
        eraserView.setTranslationY(offsetY);
        eraserView.setUndoRedoStageChangeListener(new EraserView.UndoRedoListener() {
            @Override
            public void onRedoEnabled() {
            }

            @Override
            public void onRedoDisabled() {
            }

            @Override
            public void onUndoEnabled() {
                // Undo being available means at least one stroke is on the sticker; after undoing
                // them all, the sticker counts as unchanged again.
                erased = true;
            }

            @Override
            public void onUndoDisabled() {
                erased = false;
            }
        });
        // the eraser draws the sticker while it works on it
        stickerAlpha = stickerView.getBitmapAlpha();
        // The eraser draws with the sticker's own alpha, so its copy looks the same.
        eraserView.setBitmapAlpha(stickerAlpha);
        // The sticker is blanked by alpha rather than removed, so only the eraser's copy is seen;
        // the old alpha is kept for showSticker.
        stickerView.setBitmapAlpha(0);
        // Keeps the sticker from taking edit gestures while the eraser lies on top of it.
        stickerView.editEnabled = false;
        stickerHidden = true;
        canvasLayout.addView(eraserView);
        applySize();
    }

    private void showBrush() {
        // Clears an earlier brush, so setBitmap starts again from the new photo.
        canvasLayout.removeAllViews();
        brushView = null;
        if (bitmap == null) return;
        // The covered picture is built here, so setOverlayBitmap must come before this point.
        brushView = new BrushView(getContext(), bitmap, covered());
        canvasLayout.addView(brushView);
        applySize();
    }

    /** What covers the photo until the brush paints it back. */
    private Bitmap covered() {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // The overlay is stretched to the photo's size, so the brush shader, which uses photo
        // coordinates, lines up with it.
        if (overlayBitmap != null) return Bitmap.createScaledBitmap(overlayBitmap, w, h, true);
        // The blur radius grows with the photo: a 1200x900 photo gives 1200/60 = 20, and anything
        // under 120 px on its long side gets the floor of 2.
        if (!"colorSplash".equalsIgnoreCase(type)) return BitmapUtils.blur(bitmap, 1f, Math.max(2, Math.max(w, h) / 60));
        Bitmap grey = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 makes the colour filter greyscale; the grey copy keeps the photo's size.
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(grey).drawBitmap(bitmap, 0, 0, paint);
        return grey;
    }

    /** Slider 0..100 gives a brush of 5..105 dp. */
    private void applySize() {
        // For example, at density 2 a progress of 20 gives 25 dp, which is 50 px.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeSeek.getProgress() + 5,
                getResources().getDisplayMetrics());
        if (brushView != null) brushView.size = size;
        if (eraserView != null) eraserView.setSizeEraser(size);
    }

    private void showSticker() {
        // Runs from apply, cancel and onDestroyView; the flag limits it to one restore and makes
        // it do nothing when the sticker was never hidden.
        if (!stickerHidden) return;
        stickerHidden = false;
        stickerView.setBitmapAlpha(stickerAlpha);
        stickerView.editEnabled = true;
    }

    private void apply() {
        // This is the eraser's working bitmap or the brushed copy, or null when no tool was built.
        Bitmap result = eraserView != null ? eraserView.getSourceBitmap() : brushView != null ? brushView.result : null;
        if (result == null) {
            cancel();
            return;
        }
        // commit resets any zoom the eraser made on the photo's matrix before the result is handed
        // on.
        if (eraserView != null) eraserView.commit();
        showSticker();
        if (callback != null) callback.onApply(result);
    }

    private void cancel() {
        showSticker();
        // The report counts as changed when the eraser can still undo or the brush saw a
        // touch-down.
        if (callback != null) callback.onCancel(erased || (brushView != null && brushView.changed));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        showSticker();
    }

    /** Shows the covered photo fitted in; a stroke paints the photo itself back. */
    static class BrushView extends View {
        /**
         * Starts as a mutable copy of the covered picture; strokes paint into it in photo
         * coordinates, and apply returns it.
         */
        final Bitmap result;
        final Paint brush = new Paint(Paint.ANTI_ALIAS_FLAG);
        final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        Matrix matrix = new Matrix();
        float size = 40, lastX, lastY;
        boolean changed;

        BrushView(Context context, Bitmap photo, Bitmap covered) {
            super(context);
            result = covered.copy(Bitmap.Config.ARGB_8888, true);
            brush.setStyle(Paint.Style.STROKE);
            brush.setStrokeCap(Paint.Cap.ROUND);
            brush.setStrokeJoin(Paint.Join.ROUND);
            // The shader samples the photo at the same coordinates that are drawn on result, so a
            // stroke copies back exactly the photo's pixels under it.
            brush.setShader(new BitmapShader(photo, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // Fits result into the view; before the first layout the matrix is the identity.
            matrix = MatrixFactory.createFitMatrix(result, w, h);
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {
            Matrix inverse = new Matrix();
            matrix.invert(inverse);
            float[] p = {e.getX(), e.getY()};
            inverse.mapPoints(p);
            // The brush size is in screen px, and dividing by the fit scale gives photo px: at a
            // scale of 0.5, a 40 px brush paints 80 px wide on the photo.
            brush.setStrokeWidth(size / matrix.mapRadius(1f));
            Canvas canvas = new Canvas(result);
            int action = e.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                // A tap alone leaves a dot; changed is set here because every stroke starts with a
                // down.
                canvas.drawPoint(p[0], p[1], brush);
                changed = true;
            } else if (action == MotionEvent.ACTION_MOVE) {
                canvas.drawLine(lastX, lastY, p[0], p[1], brush);
            }
            // The last point is kept in photo coordinates, so the next move draws a line from it.
            lastX = p[0];
            lastY = p[1];
            invalidate();
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawBitmap(result, matrix, paint);
        }
    }
}
