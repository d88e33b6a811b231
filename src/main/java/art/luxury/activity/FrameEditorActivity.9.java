package art.luxury.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.effects.FrameImageFragment;
import app.overlay.OverlayFragment;
import app.editor.sticker.view.FrameEditorHost;
import app.editor.sticker.view.StickerView;
import app.editor.util.BitmapUtils;
import app.editor.util.DisplayUtils;
import app.editor.widget.overlay.CanvasOverlay;
import app.editor.widget.text.TextController;
import app.editor.widget.text.TextStickerView;
import art.luxury.feature.erasersticker.StickerData;
import art.luxury.widgets.textsticker.DecorateView;
import art.luxury.widgets.textsticker.TextData;
import com.photo.frame.collageFunction.textsticker.BaseData;
import luxury.art.face.emoji.photo.editor.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

@TargetApi(13)
public class FrameEditorActivity extends c.n.a.c_2 implements FrameEditorHost {
    public LinearLayout bottomBar;

    public Bitmap sourceBitmap;
    public Bitmap previewBitmap2;
    public FrameLayout stickerContainer2;
    public ImageView previewImage;

    public static final int[] OFFSETS;

    public final int TAB_FRAME;
    public final int TAB_STICKER;
    public final int TAB_TEXT;
    public final int TAB_BLEND;
    public final int TAB_PIP;
    public final int TAB_BLUR;
    public final int TAB_MOTION;
    public final int TAB_ERASER;
    public final int TAB_CROP;
    public static final int[] SIZES;
    public int selectedToolId;
    public OverlayFragment frameCache;

    public int MAX_COLUMNS;
    public RelativeLayout canvasContainer;
    public EditCanvasView canvasView;

    public FrameImageFragment frameImageFragment;
    public LinearLayout eraserLayout;
    public ImageButton undoButton;
    public ImageButton backButton;
    public LinearLayoutManager frameLayoutManager, stickerLayoutManager;
    public Animation fadeOutAnimation;

    public Bitmap workingBitmap;
    public Bitmap maskBitmap;
    public int frameStyle, viewWidth;
    public Matrix baseMatrix, baseMatrix3, imageMatrix;
    public Matrix baseMatrix2;
    public Matrix displayMatrix;

    public int activeIndex;
    public int lastSavedId;
    public Context appContext;

    public class EditCanvasView extends View {
        public float downX;
        public float downY;
        public float availableHeight, canvasWidth;
        public float lastX;
        public float lastY;
        public int outputSize = 1280;
        public RectF imageRect = new RectF();
        public RectF cropRect = new RectF();
        public Paint bitmapPaint = new Paint(3);
        public Paint bitmapPaint2 = new Paint(3);
        public float[] centerPoint = new float[2];
        public RectF clipRect2 = new RectF();
        public Paint overlayPaint = new Paint(3);
        public float[] imageCenter = new float[2];
        public PointF centerPoint2 = new PointF();
        public boolean hasChanged = false;
        public RectF clipRect = new RectF();
        public float widthScale = 0;
        public float heightScale = 0;
        public Matrix savedMatrix = new Matrix();
        public float baseScale;
        public float offsetX, offsetY;
        public ScaleGestureDetector scaleDetector;
        public GestureDetector gestureDetector;
        public float bitmapWidth;
        public float bitmapHeight;
        public CanvasOverlay overlay;


        public float getOffsetX() {
            return offsetX;
        }

        public float getOffsetY() {
            return offsetY;
        }

        public float getRotationFromMatrix(Matrix matrix) {
            float[] points = new float[9];
            matrix.getValues(points);
            // Reads matrix values 0 and 1 (scale-X and skew-X) and converts radians to degrees
            // with 180/π, rounded to whole degrees. For example, values 0.707 and 0.707 give 45.
            return (float) Math.round(Math.atan2(points[1], points[0]) * 57.29577951308232d);
        }


        /**
         * Maps the bitmap centre through imageMatrix into view coordinates. The same PointF is
         * reused on every call, so callers that keep the value must copy it.
         */
        public PointF getCenterOfImage() {
            if (centerPoint2 == null) {
                centerPoint2 = new PointF();
            }
            if (imageCenter == null) {
                imageCenter = new float[2];
            }
            float toBottom2 = bitmapHeight / 2;
            float toRight2 = bitmapWidth / 2;
            imageCenter[0] = toRight2;
            imageCenter[1] = toBottom2;
            imageMatrix.mapPoints(imageCenter);
            centerPoint2.set(imageCenter[0], imageCenter[1]);
            return centerPoint2;
        }

        /**
         * Maps the mask centre through baseMatrix3. The returned array is shared and is
         * overwritten on the next call.
         */
        public float[] getCenterOfMask() {
            centerPoint[0] = (float) maskBitmap.getWidth() / 2;
            centerPoint[1] = (float) maskBitmap.getHeight() / 2;
            baseMatrix3.mapPoints(centerPoint);
            return centerPoint;
        }

        public boolean isHeightFitting(Bitmap bitmap) {
            // True when scaling the bitmap to canvasWidth keeps its height within availableHeight.
            // For example, canvasWidth 1000 and a 2000x1000 bitmap give a scaled height of 500,
            // which fits when availableHeight is 800.
            return availableHeight >= canvasWidth / ((float) bitmap.getWidth()) * ((float) bitmap.getHeight());
        }

        public void restoreMatrix() {
            imageMatrix.set(savedMatrix);
            updateBounds();
            invalidate();
        }

        public void applyMatrixToBitmap(Matrix matrix) {
            // The final true enables bilinear filtering, so rotation or scaling through the matrix
            // is smoothed.
            applyBitmap(FrameEditorActivity.this, Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true));
        }

        /**
         * Renders the image, stickers, text and watermark into a new bitmap whose longer side is
         * maxDimension, writes it to external storage and returns the file path. For example, an
         * on-screen image of 1000x750 with maxDimension 1280 gives scaleFactor 1.28 and an output
         * of 1280x960.
         */
        public final String getStatePath() {
            int maxDimension = DisplayUtils.getMaxDimension(appContext, outputSize);
            float targetWidthScaled;
            float targetHeightScaled;
            float scaleFactor;
            Bitmap outputBitmap;
            Canvas outputCanvas;
            if (FrameEditorActivity.this.activeIndex == -1) {
                float width = sourceBitmap.getWidth();
                float height = sourceBitmap.getHeight();
                float scale;
                if (isHeightFitting(sourceBitmap)) {
                    scale = canvasWidth / sourceBitmap.getWidth();
                    // Horizontal offset of the image on screen, truncated to a whole pixel; it is
                    // subtracted before scaling so the image's left edge lands at output x = 0.
                    targetWidthScaled = (float) ((int) ((((float) FrameEditorActivity.this.viewWidth) - this.lastY) / 2));
                } else {
                    scale = availableHeight / sourceBitmap.getHeight();
                    targetWidthScaled = (((float) FrameEditorActivity.this.viewWidth) / 2) - (scale * (((float) sourceBitmap.getWidth()) / 2));
                }
                // Vertical offset that centres the scaled image on the midpoint of getZoomLevel
                // and frameStyle.
                targetHeightScaled = (((float) getZoomLevel(FrameEditorActivity.this)) + FrameEditorActivity.this.frameStyle) / 2 - (scale * (((float) sourceBitmap.getHeight()) / 2));
                int targetWidth = (int) (width * scale);
                int targetHeight = (int) (height * scale);
                float maxSize = Math.max(targetHeight, targetWidth);
                scaleFactor = ((float) maxDimension) / maxSize;
                int finalWidth = (int) (((float) targetWidth) * scaleFactor);
                int finalHeight = (int) (((float) targetHeight) * scaleFactor);
                // Falls back to the unscaled size when rounding gives 0, because
                // Bitmap.createBitmap rejects a zero width or height.
                outputBitmap = Bitmap.createBitmap(finalWidth > 0 ? finalWidth : targetWidth, finalHeight > 0 ? finalHeight : targetHeight, Bitmap.Config.ARGB_8888);
                outputCanvas = new Canvas(outputBitmap);
                Matrix matrix2 = new Matrix();
                matrix2.reset();
                // Translate first, then scale: the view offset is removed in view units, and the
                // result is then enlarged to output pixels. Swapping the two calls would scale the
                // offset as well.
                matrix2.postTranslate(-targetWidthScaled, -targetHeightScaled);
                matrix2.postScale(scaleFactor, scaleFactor);
                outputCanvas.setMatrix(matrix2);
            } else {
                targetWidthScaled = offsetX;
                targetHeightScaled = offsetY;
                float width = previewBitmap2.getWidth();
                float height = previewBitmap2.getHeight();
                float scale;
                if (isHeightFitting(previewBitmap2)) {
                    // Takes the smaller of the two ratios so that both dimensions fit; width is
                    // compared with lastY and height with lastX.
                    scale = Math.min(this.lastY / width, this.lastX / height);
                } else {
                    scale = baseScale;
                }
                int targetWidth = (int) (width * scale);
                int targetHeight = (int) (height * scale);
                float maxSize = Math.max(targetHeight, targetWidth);
                scaleFactor = ((float) maxDimension) / maxSize;
                int finalWidth = (int) (((float) targetWidth) * scaleFactor);
                int finalHeight = (int) (((float) targetHeight) * scaleFactor);
                outputBitmap = Bitmap.createBitmap(finalWidth > 0 ? finalWidth : targetWidth, finalHeight > 0 ? finalHeight : targetHeight, Bitmap.Config.ARGB_8888);
                outputCanvas = new Canvas(outputBitmap);
                Matrix matrix2 = new Matrix();
                matrix2.reset();
                matrix2.postTranslate(-targetWidthScaled, -targetHeightScaled);
                matrix2.postScale(scaleFactor, scaleFactor);
                outputCanvas.setMatrix(matrix2);
            }
            Canvas outputCanvas2 = outputCanvas;
            drawLayers(outputCanvas2);
            // Each sticker below replaces the canvas matrix with setMatrix. The matching restore
            // brings back the base matrix before the watermark is drawn.
            outputCanvas2.save();
            for (int i = 0; i < FrameEditorActivity.this.stickerContainer2.getChildCount(); i++) {
                Bitmap bitmap2;
                Matrix matrix2 = new Matrix();
                View childAt = FrameEditorActivity.this.stickerContainer2.getChildAt(i);
                if (childAt instanceof StickerView) {
                    StickerView stickerView = (StickerView) childAt;
                    StickerData stickerData = stickerView.getStickerData();
                    matrix2.set(stickerData.getMatrix());
                    // Sticker matrices are in view coordinates, so they get the same offset and
                    // scale as the base image to stay aligned with it in the output.
                    matrix2.postTranslate(-targetWidthScaled, -targetHeightScaled);
                    matrix2.postScale(scaleFactor, scaleFactor);
                    outputCanvas2.setMatrix(matrix2);
                    bitmap2 = stickerView.getSavedStickerBitmap();
                    if (bitmap2 != null && !bitmap2.isRecycled()) {
                        outputCanvas2.drawBitmap(bitmap2, stickerData.offsetX, stickerData.offsetY, stickerView.paint);
                    }
                } else if (childAt instanceof TextStickerView) {
                    TextStickerView textStickerView = (TextStickerView) childAt;
                    TextData textData = textStickerView.getTextData();
                    // A locked text keeps the identity matrix here and receives only the offset
                    // and the output scale.
                    if (!textData.isMatrixLocked()) {
                        matrix2.set(textData.getMatrix());
                    }
                    matrix2.postTranslate(-targetWidthScaled, -targetHeightScaled);
                    matrix2.postScale(scaleFactor, scaleFactor);
                    outputCanvas2.setMatrix(matrix2);
                    TextController.draw(outputCanvas2, textData, FrameEditorActivity.this.viewWidth);
                }
            }

            outputCanvas2.restore();
            if (FrameEditorActivity.getWatermarkView(FrameEditorActivity.this) != null && !FrameEditorActivity.getWatermarkView(FrameEditorActivity.this).isHidden()) {
                outputCanvas2.drawText(FrameEditorActivity.getWatermarkView(FrameEditorActivity.this).getWaterMarkText(), FrameEditorActivity.getWatermarkView(FrameEditorActivity.this).getWaterMarkPositionX(), FrameEditorActivity.getWatermarkView(FrameEditorActivity.this).getWaterMarkPositionY(), FrameEditorActivity.getWatermarkView(FrameEditorActivity.this).getWaterMarkTextPaint());
            }
            // Any paint alpha below 255 switches the output to PNG, because JPEG cannot store
            // transparency.
            if (FrameEditorActivity.this.canvasView.bitmapPaint.getAlpha() < 255 || FrameEditorActivity.this.canvasView.overlayPaint.getAlpha() < 255) {
                FrameEditorActivity.setPreviewLoaded(FrameEditorActivity.this, true);
            }
            // The current time in milliseconds makes each file name distinct, except for two saves
            // within the same millisecond.
            String basePath = Environment.getExternalStorageDirectory().toString() + FrameEditorActivity.this.getString(R.string.directory) + String.valueOf(System.currentTimeMillis());
            // The extension must match the format chosen in the try block below; both depend on
            // the same flag.
            String path = basePath + ((FrameEditorActivity.isPreviewLoaded(FrameEditorActivity.this)) ? ".png" : ".jpg");
            File file = new File(path);
            file.getParentFile().mkdirs();
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(path);
                if (FrameEditorActivity.isPreviewLoaded(FrameEditorActivity.this)) {
                    // PNG is lossless, so the quality value 100 has no effect on the file.
                    outputBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                } else {
                    outputBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                }

                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            }

            // The output bitmap is used only for writing the file and is released once written.
            outputBitmap.recycle();

            return path;
        }

        /**
         * Same geometry as getStatePath, but only image layers and image stickers are drawn: no
         * text and no watermark. The bitmap is returned instead of saved, and the caller owns it.
         */
        public Bitmap renderBitmap() {
            int maxDimension = DisplayUtils.getMaxDimension(appContext, outputSize);
            float scaleFactor;
            float targetWidthScaled;
            float targetHeightScaled;
            Bitmap outputBitmap;
            Canvas outputCanvas;
            if (FrameEditorActivity.this.activeIndex == -1) {
                float width = (float) sourceBitmap.getWidth();
                float height = (float) sourceBitmap.getHeight();
                float scale;
                if (isHeightFitting(sourceBitmap)) {
                    scale = this.canvasWidth / (float) sourceBitmap.getWidth();
                    targetWidthScaled = (float) ((int) ((((float) FrameEditorActivity.this.viewWidth) - this.lastY) / 2));
                } else {
                    scale = this.availableHeight / (float) sourceBitmap.getHeight();
                    targetWidthScaled = (float) FrameEditorActivity.this.viewWidth / 2.0F - (float) sourceBitmap.getWidth() * scale / 2.0F;
                }

                targetHeightScaled = ((float) FrameEditorActivity.getZoomLevel(FrameEditorActivity.this) + (float) FrameEditorActivity.this.frameStyle) / 2.0F - (float) sourceBitmap.getHeight() * scale / 2.0F;
                int targetWidth = (int) (width * scale);
                int targetHeight = (int) (height * scale);
                float maxSize = Math.max((float) targetHeight, (float) targetWidth);
                scaleFactor = (float) maxDimension / maxSize;
                targetWidth = (int) ((float) targetWidth * scaleFactor);
                targetHeight = (int) ((float) targetHeight * scaleFactor);
                int finalWidth = targetWidth > 0 ? targetWidth : (int) (width * scale);
                int finalHeight = targetHeight > 0 ? targetHeight : (int) (height * scale);
                // Item code -6 pads the output by 850 px on every side.
                if (FrameEditorActivity.getItemCode(FrameEditorActivity.this) == -6) {
                    outputBitmap = Bitmap.createBitmap(finalWidth + 1700, finalHeight + 1700, Bitmap.Config.ARGB_8888);
                    float maxSize2 = (float) 850;
                    // 850 output pixels expressed in view units, so that after scaling the content
                    // starts 850 px in. For example, scaleFactor 2 and targetWidthScaled 100 give
                    // padding 425 and an offset of -325; the image edge at view x 100 then maps to
                    // (100 + 325) × 2 = 850.
                    float padding = maxSize2 / scaleFactor;
                    targetWidthScaled = -(padding - targetWidthScaled);
                    targetHeightScaled = -(padding - targetHeightScaled);
                } else {
                    outputBitmap = Bitmap.createBitmap(finalWidth, finalHeight, Bitmap.Config.ARGB_8888);
                }

                outputCanvas = new Canvas(outputBitmap);
                Matrix canvasMatrix = new Matrix();
                canvasMatrix.reset();
                canvasMatrix.postTranslate(-targetWidthScaled, -targetHeightScaled);
                canvasMatrix.postScale(scaleFactor, scaleFactor);
                outputCanvas.setMatrix(canvasMatrix);
            } else {
                targetWidthScaled = this.offsetX;
                targetHeightScaled = this.offsetY;
                float width = (float) previewBitmap2.getWidth();
                float height = (float) previewBitmap2.getHeight();
                float scale;
                if (isHeightFitting(previewBitmap2)) {
                    scale = Math.min(this.lastY / width, this.lastX / height);
                } else {
                    scale = this.baseScale;
                }
                int targetWidth = (int) (width * scale);
                int targetHeight = (int) (height * scale);
                float widthScaled = (float) targetWidth;
                float heightScaled = (float) targetHeight;
                float maxSize = Math.max(heightScaled, widthScaled);
                scaleFactor = (float) maxDimension / maxSize;
                targetWidth = (int) ((float) targetWidth * scaleFactor);
                targetHeight = (int) ((float) targetHeight * scaleFactor);
                int finalWidth = targetWidth > 0 ? targetWidth : (int) (width * scale);
                int finalHeight = targetHeight > 0 ? targetHeight : (int) (height * scale);
                if (FrameEditorActivity.getItemCode(FrameEditorActivity.this) == -6) {
                    outputBitmap = Bitmap.createBitmap(finalWidth + 1700, finalHeight + 1700, Bitmap.Config.ARGB_8888);
                    float maxSize2 = (float) 850;
                    float padding = maxSize2 / scaleFactor;
                    targetWidthScaled = -(padding - targetWidthScaled);
                    targetHeightScaled = -(padding - targetHeightScaled);
                } else {
                    outputBitmap = Bitmap.createBitmap(finalWidth, finalHeight, Bitmap.Config.ARGB_8888);
                }
                outputCanvas = new Canvas(outputBitmap);
                Matrix canvasMatrix2 = new Matrix();
                canvasMatrix2.reset();
                canvasMatrix2.postTranslate(-targetWidthScaled, -targetHeightScaled);
                canvasMatrix2.postScale(scaleFactor, scaleFactor);
                outputCanvas.setMatrix(canvasMatrix2);
            }
            Canvas outputCanvas2 = outputCanvas;
            this.drawLayers(outputCanvas2);
            outputCanvas2.save();
            for (int i = 0; i < FrameEditorActivity.this.stickerContainer2.getChildCount(); ++i) {
                Matrix matrix = new Matrix();
                View child = FrameEditorActivity.this.stickerContainer2.getChildAt(i);
                if (child instanceof StickerView) {
                    StickerView stickerView = (StickerView) child;
                    StickerData info = stickerView.getStickerData();
                    matrix.set(info.getMatrix());
                    matrix.postTranslate(-targetWidthScaled, -targetHeightScaled);
                    matrix.postScale(scaleFactor, scaleFactor);
                    outputCanvas2.setMatrix(matrix);
                    Bitmap stickerBitmap = stickerView.getSavedStickerBitmap();
                    if (stickerBitmap != null && !stickerBitmap.isRecycled()) {
                        outputCanvas2.drawBitmap(stickerBitmap, info.offsetX, info.offsetY, stickerView.paint);
                    }
                }
            }

            outputCanvas2.restore();
            // The conversion is applied only for item code -6, after all layers have been drawn.
            if (FrameEditorActivity.getItemCode(FrameEditorActivity.this) == -6) {
                outputBitmap = BitmapUtils.convert(outputBitmap);
            }

            return outputBitmap;
        }

        /**
         * Right and bottom are clamped to the bitmap size, but left and top are not. A crop with
         * zero or negative width or height returns without changing any state.
         */
        public void cropToRect(int left, int top, int right, int bottom) {
            Bitmap bitmap = FrameEditorActivity.this.sourceBitmap;
            if ((float) right > bitmapWidth) {
                right = (int) bitmapWidth;
            }
            if ((float) bottom > bitmapHeight) {
                bottom = (int) bitmapHeight;
            }
            int width = right - left;
            if (width <= 0) return;
            int height = bottom - top;
            if (height <= 0) return;
            sourceBitmap = Bitmap.createBitmap(bitmap, left, top, width, height);
            workingBitmap = sourceBitmap;
            // The effect panel gets the cropped bitmap before the effect and filter are applied
            // again, so they act on the new size.
            if (FrameEditorActivity.getEffectPanel(FrameEditorActivity.this) != null) {
                getEffectPanel(FrameEditorActivity.this).setBitmap(sourceBitmap);
                // The crop parameter is re-applied only when it carries a non-zero offset.
                if (FrameEditorActivity.getCropParameter(FrameEditorActivity.this).offsetX != 0 || FrameEditorActivity.getCropParameter(FrameEditorActivity.this).offsetY != 0) {
                    FrameEditorActivity.getEffectPanel(FrameEditorActivity.this).applyParameter(FrameEditorActivity.getCropParameter(FrameEditorActivity.this));
                }
                getEffectPanel(FrameEditorActivity.this).applyEffect(getCurrentTool(FrameEditorActivity.this), FrameEditorActivity.getCropParameter(FrameEditorActivity.this));
                // The filter task is restarted only when an entry after index 0 was selected.
                if (getLastSelectedIndex(FrameEditorActivity.this) > 0) {
                    getEffectPanel(FrameEditorActivity.this).setResourceModeAndId(getEffectPanel(FrameEditorActivity.this).isResourcePreview(), getLastSelectedIndex(FrameEditorActivity.this));
                    getEffectPanel(FrameEditorActivity.this).startFilterTask();
                }
            }

            canvasView.bitmapPaint.setAlpha(FrameEditorActivity.getImageIndex(FrameEditorActivity.this));
            // Bitmap.createBitmap can return the source itself when the region covers the whole
            // bitmap, so the old bitmap is recycled only when it is a different object.
            if (bitmap != sourceBitmap) bitmap.recycle();

            // The bounds must be refreshed from the new bitmap before updateSize, updateGuides and
            // setScaleMatrix use them.
            bitmapHeight = sourceBitmap.getHeight();
            bitmapWidth = sourceBitmap.getWidth();
            clipRect.set(0f, 0f, bitmapWidth, bitmapHeight);
            updateSize();
            updateGuides();
            setScaleMatrix(0);
        }

        public class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return super.onDoubleTap(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The scroll distance is the previous position minus the current one, so it is
                // negated to move the image with the finger.
                imageMatrix.postTranslate(-distanceX, -distanceY);
                EditCanvasView.refreshBounds(EditCanvasView.this);
                EditCanvasView.this.invalidate();
                return true;
            }
        }
    }

    /**
     * Connects in the constructor and requests the scan once connected. The connection is closed
     * from the scan callback or from onScanCompleted, whichever runs.
     */
    public final class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
        public String filePath;
        public String mimeType;
        public MediaScannerConnection connection;

        public MediaScanClient(Context context, File mediaFile, String type) {
            filePath = mediaFile.getAbsolutePath();
            mimeType = type;
            connection = new MediaScannerConnection(context, this);
            connection.connect();
        }

        private void disconnectScanner(String s, Uri uri) {
            connection.disconnect();
        }

        @Override
        public void onMediaScannerConnected() {
            MediaScannerConnection.scanFile(FrameEditorActivity.this, new String[]{filePath}, new String[]{mimeType}, (s, uri) -> disconnectScanner(s, uri));
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            connection.disconnect();
        }
    }

    /**
     * Rendering runs off the UI thread while a loading dialog is shown. The dialog is shown in
     * onPreExecute and dismissed in onPostExecute, both on the UI thread.
     */
    public class BlurBitmapTask extends AsyncTask<Void, Void, Bitmap> {

        @Override
        public Bitmap doInBackground(Void... params) {
            return canvasView.renderBitmap();
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            FrameEditorActivity.getLoadingDialog(FrameEditorActivity.this).dismiss();
            // Stickers are already drawn into the rendered bitmap, so the container is emptied
            // only after rendering. Clearing it earlier would drop them from the result.
            stickerContainer2.removeAllViews();
            if (!FrameEditorActivity.getStickerViews(FrameEditorActivity.this).isEmpty()) {
                refreshRender(FrameEditorActivity.this);
            }
            setOverlayView(FrameEditorActivity.this, null);
            // The rendered bitmap becomes the new base for the blur eraser, after the overlay has
            // been cleared.
            canvasView.setBlurEraserBitmap(bitmap);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            FrameEditorActivity.getLoadingDialog(FrameEditorActivity.this).show();
        }
    }

    /**
     * Attaches a touch-up listener to every DecorateView added to the container. Other child types
     * are ignored.
     */
    public class DecorateChildListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View parent, View child) {
            if (child instanceof DecorateView) {
                DecorateView decorateView = (DecorateView) child;
                decorateView.setOnDecorateViewTouchUp(new DecorateView.OnDecorateViewTouchUpListener() {
                    @Override
                    public void onTouchUp(BaseData decorateData) {
                        // The display matrix is computed at touch-up time, so it reflects the
                        // current view state rather than the state when the child was added.
                        decorateData.applyDisplayMatrix(computeDisplayMatrix());
                    }
                });
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {

        }
    }
}
