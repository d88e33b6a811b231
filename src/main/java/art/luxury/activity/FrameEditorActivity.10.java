package art.luxury.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import art.luxury.widgets.textsticker.DecorateView;
import com.photo.frame.collageFunction.helper.Parameter;
import com.photo.frame.collageFunction.textsticker.BaseData;
import jp.wasabeef.blurry.internal.Blur;
import jp.wasabeef.blurry.internal.BlurFactor;
import luxury.art.face.emoji.photo.editor.R;
import photoeditor.common.color.ColorPicker;
import photoeditor.common.editing.view.EraserView;
import photoeditor.common.editing.view.FrameEditorHost;
import photoeditor.common.editing.view.StickerView;
import photoeditor.common.gesture.rotation.RotationGestureDetector;
import photoeditor.common.ui.LoadingDialog;

import java.io.File;
import java.util.List;

@TargetApi(13)
public class FrameEditorActivity extends c.n.a.c_2
        implements FrameEditorHost {
    public static final String TAG = FrameEditorActivity.class.getSimpleName();
    public static final int[] RESOURCE_IDS;
    public static final int[] EXTRA_RESOURCE_IDS;

    public String currentTitle;
    public LoadingDialog loadingDialog;
    public int lastSavedId;
    public Bitmap cropBitmap;
    public Bitmap previewBitmap2;
    public Bitmap sourceBitmap;
    public Bitmap workingBitmap;
    public RelativeLayout canvasContainer;
    public Matrix imageMatrix;
    public RelativeLayout blurPanel;
    public Matrix displayMatrix;
    public Matrix baseMatrix3;
    public ImageButton backButton;
    public ColorPicker colorPicker;
    public ImageButton undoButton;
    public EraserView editorView;
    public EditCanvasView canvasView;
    public StickerView stickerView;
    public RelativeLayout blurLayout;
    public LinearLayout blurLayout2;
    public Bitmap cachedBitmap;
    public float headerOffset;
    public ImageView bottomImage;
    public boolean isEditingSticker;
    public final int TAB_FRAME;
    public final int TAB_TEXT;
    public final int TAB_PIP;
    public final int TAB_BLUR;
    public final int TAB_ERASER;
    public final int TAB_MASK;
    public final int TAB_MOTION;
    public final int MAX_HEIGHT;
    public final int MAX_SIZE;
    public final int PAGE_COUNT;
    public int DEFAULT_COLUMNS;
    public int DEFAULT_SPAN;
    public int MAX_COLUMNS;
    public c.n.a.c_2 hostActivity;
    public Context appContext;
    public int frameType;
    public Matrix baseMatrix2;
    public int frameStyle;
    public int viewWidth;
    public int activeIndex;
    public List<String> assetNames;
    public boolean backgroundSelected;
    public int currentMode;

    public class BlurBitmapTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        public Bitmap doInBackground(Void... voids) {
            // Runs off the UI thread. Only renderBitmap may run here; the view changes happen in
            // onPostExecute.
            return canvasView.renderBitmap();
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // The dialog shown in onPreExecute is dismissed first, so it closes even if a later
            // step throws.
            FrameEditorActivity.getLoadingDialog(FrameEditorActivity.this).dismiss();
            stickerContainer2.removeAllViews();
            if (!FrameEditorActivity.getStickerViews(FrameEditorActivity.this).isEmpty()) {
                FrameEditorActivity.refreshRender(FrameEditorActivity.this);
            }
            FrameEditorActivity.setOverlayView(FrameEditorActivity.this,
                    null);
            // Installed last, after the old sticker views are cleared and re-rendered. It replaces
            // sourceBitmap and relays out the image.
            canvasView.setBlurEraserBitmap(bitmap);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            FrameEditorActivity.getLoadingDialog(FrameEditorActivity.this).show();
        }
    }

    public class EditCanvasView extends View {
        public float availableHeight;
        public float currentScale;
        public float startScale;
        public float endScale;
        public float lastTouchX;
        public float lastTouchY;
        public float offsetX;
        public float offsetY;
        public float lastX;
        public float lastY;
        public float baseScale;
        public int maxSize = 1280;
        public RectF imageBounds = new RectF();
        public RectF imageRect = new RectF();
        public int activePointerId = -1;
        public RectF cropRect = new RectF();
        public float[] centerPoint = new float[2];
        public RectF clipRect2 = new RectF();
        // true while the current touch started outside the image bounds
        public boolean enabled = true;
        public float[] matrixValues = new float[9];
        public float[] mappedPoint = new float[2];
        public boolean hasChanged = false;
        public float gestureOffset = 0.0F;
        public int blurLevel = 0;
        public int endOffset = 0;
        public float centroidX = 0.0F;
        public float heightScale = 0.0F;
        public Matrix savedMatrix = new Matrix();
        public Path verticalGuide = new Path();
        public Path horizontalGuide = new Path();
        public float canvasWidth;
        public ScaleGestureDetector scaleDetector;
        public GestureDetector gestureDetector;
        public float bitmapWidth;
        public float bitmapHeight;
        public RotationGestureDetector rotationDetector;

        public static final int ITEM_SCALE = 0;
        public static final int ITEM_SCALE_FIT = 1;
        public static final int ITEM_ROTATE_90_CW = 2;
        public static final int ITEM_ROTATE_90_CCW = 3;
        public static final int ITEM_FLIP_H = 4;
        public static final int ITEM_FLIP_V = 5;

        // Fits the bitmap into the free area below the header and rebuilds the image matrices.
        public void layoutImage() {
            int src_img_w;
            int src_img_h;
            if (sourceBitmap == null) {
                return;
            }
            updateSize();
            endOffset = 0;
            canvasWidth = viewWidth;
            if (cropBitmap == null) {
                src_img_w = sourceBitmap.getWidth();
                src_img_h = sourceBitmap.getHeight();
            } else {
                src_img_w = cropBitmap.getWidth();
                src_img_h = cropBitmap.getHeight();
            }
            // Ratio of the crop to the full source, taking the larger axis. For example, a
            // 1000x800 source with a 500x800 crop gives max(0.5, 1.0) = 1.0. With no crop both
            // ratios are 1, so scale is 1.
            float scale = Math.max(src_img_w / (float) sourceBitmap.getWidth(), src_img_h / (float) sourceBitmap.getHeight());
            float rotation1 = FrameEditorActivity.getRotation(FrameEditorActivity.this) == 0 ? getResources().getDimension(R.dimen.header_height) : (float) FrameEditorActivity.getRotation(FrameEditorActivity.this);
            // Height left for the image. When getRotation returns 0, rotation1 falls back to the
            // header height, so the header is subtracted twice. For example, frameStyle 1600,
            // padding 40, zoom 100 and header 120 give 1600-40-100-120-120 = 1220.
            availableHeight = ((float) frameStyle - getResources().getDimension(R.dimen.frame_editor_padding_bitmap)) - FrameEditorActivity.getZoomLevel(FrameEditorActivity.this) - getResources().getDimension(R.dimen.header_height) - rotation1;
            int scale_w;
            int scale_h;
            boolean heightFirst;
            if (previewBitmap2 == null) {
                heightFirst = isHeightFitting(sourceBitmap);
                scale_w = sourceBitmap.getWidth();
                scale_h = sourceBitmap.getHeight();
            } else {
                heightFirst = isHeightFitting(previewBitmap2);
                scale_w = previewBitmap2.getWidth();
                scale_h = previewBitmap2.getHeight();
            }
            // updateSize has just set lastY to viewWidth, so this offset is always (viewWidth -
            // viewWidth) / 2 = 0 and the image starts at the left edge.
            if (heightFirst) {
                baseScale = canvasWidth / scale_w;
                offsetX = (viewWidth - lastY) / 2.0f;
                offsetX = (int) offsetX;
            } else {
                baseScale = availableHeight / scale_h;
                // Centres horizontally. For example, viewWidth 1080, scale_w 800 and baseScale 1.5
                // give 540 - 600 = -60.
                offsetX = (float) viewWidth / 2.0f - (scale_w * baseScale) / 2.0f;
            }
            // Centres vertically in (frameStyle + zoom level) rather than in availableHeight.
            offsetY = ((float) frameStyle + FrameEditorActivity.getZoomLevel(FrameEditorActivity.this)) / 2.0f - (scale_h * baseScale) / 2.0f;
            // With no active index, imageMatrix fits the full source directly. Otherwise it is
            // built below as crop scale, then baseScale, then translate. Moving the translate
            // before a postScale would scale the offset too.
            if (activeIndex == -1) {
                if (imageMatrix == null) {
                    imageMatrix = new Matrix();
                }
                imageMatrix.reset();
                if (isHeightFitting(sourceBitmap)) {
                    currentScale = canvasWidth / sourceBitmap.getWidth();
                    endScale = (viewWidth - lastY) / 2.0f;
                    endScale = (int) endScale;
                } else {
                    currentScale = availableHeight / sourceBitmap.getHeight();
                    endScale = (float) viewWidth / 2.0f - (sourceBitmap.getWidth() * currentScale) / 2.0f;
                }
                startScale = ((float) frameStyle + FrameEditorActivity.getZoomLevel(FrameEditorActivity.this)) / 2.0f - (sourceBitmap.getHeight() * currentScale) / 2.0f;
                imageMatrix.postScale(currentScale, currentScale);
                imageMatrix.postTranslate(endScale, startScale);
            } else {
                if (imageMatrix == null) {
                    imageMatrix = new Matrix();
                }
                currentScale = baseScale;
                imageMatrix.reset();
                imageMatrix.postScale(scale, scale);
            }
            // Negative half of the overflow, so the crop area lands at the offset. For example,
            // 1000 wide scaled by 1 against a 500 crop gives -250.
            float centerOffsetX = -(sourceBitmap.getWidth() * scale - src_img_w) / 2.0f;
            float centerOffsetY = -(sourceBitmap.getHeight() * scale - src_img_h) / 2.0f;
            displayMatrix = new Matrix();
            displayMatrix.reset();
            displayMatrix.postScale(baseScale, baseScale);
            displayMatrix.postTranslate(offsetX, offsetY);
            baseMatrix3 = new Matrix();
            baseMatrix3.reset();
            baseMatrix3.postScale(baseScale, baseScale);
            if (activeIndex != -1) {
                imageMatrix.postScale(baseScale, baseScale);
            }
            baseMatrix3.postTranslate(offsetX, offsetY);
            // This branch assumes cropBitmap is set whenever activeIndex != -1. A null crop throws
            // here.
            if (activeIndex != -1) {
                imageMatrix.postTranslate(offsetX + centerOffsetX, offsetY + centerOffsetY);
                // cropRect is in view coordinates and is the hit area that onTouchEvent tests for
                // dragging.
                cropRect.set(0, 0, cropBitmap.getWidth(), cropBitmap.getHeight());
                baseMatrix3.mapRect(cropRect);
            }
            // Decorations are re-synced after every relayout so they stay aligned with the image.
            applyMatrixToDecorations(computeDisplayMatrix());
        }

        @Override
        public void onDraw(Canvas canvas) {
            drawLayers(canvas);
        }

        @Override
        public boolean onTouchEvent(MotionEvent paramMotionEvent) {
            // Both detectors see every event before the early returns, so pinch and scroll still
            // work in PIP mode.
            scaleDetector.onTouchEvent(paramMotionEvent);
            gestureDetector.onTouchEvent(paramMotionEvent);
            // In ready PIP mode this only records the two-finger midpoint and consumes the event.
            // Rotation and dragging are skipped.
            if ((FrameEditorActivity.isPipActive(FrameEditorActivity.this)) && (FrameEditorActivity.isReady(FrameEditorActivity.this))) {
                if (paramMotionEvent.getPointerCount() == 2) {
                    centroidX = (paramMotionEvent.getX(0) + paramMotionEvent.getX(1)) / 2;
                    heightScale = (paramMotionEvent.getY(0) + paramMotionEvent.getY(1)) / 2;
                }
                return true;
            }
            this.rotationDetector.onTouchEvent(paramMotionEvent);
            int action = paramMotionEvent.getAction();
            // Returning false from ACTION_DOWN means this view gets no later events of the
            // gesture.
            if (activeIndex == -1)
                return false;
            int pointerIndex;
            float x, y;
            int secId;
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    x = paramMotionEvent.getX();
                    y = paramMotionEvent.getY();
                    lastTouchX = x;
                    lastTouchY = y;
                    activePointerId = paramMotionEvent.getPointerId(0);
                    // A touch outside cropRect sets enabled, which makes every following MOVE
                    // return false until the next DOWN.
                    if ((x < cropRect.left) || (x > cropRect.right) || (y < cropRect.top) || (y > cropRect.bottom)) {
                        enabled = true;
                        break;
                    }
                    enabled = false;
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (enabled) {
                        return false;
                    }
                    // Look the pointer up by id, because indices shift when other fingers lift.
                    pointerIndex = paramMotionEvent.findPointerIndex(activePointerId);
                    x = paramMotionEvent.getX(pointerIndex);
                    y = paramMotionEvent.getY(pointerIndex);
                    imageMatrix.postTranslate(x - lastTouchX, y - lastTouchY);
                    updateBounds();
                    lastTouchX = x;
                    lastTouchY = y;
                    invalidate();
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                    gestureOffset = 0;
                    hasChanged = false;
                    // Index of the finger being lifted, taken from the action bits.
                    pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    if (paramMotionEvent.getPointerId(pointerIndex) == activePointerId) {
                        // Hands tracking to the other of the first two pointers, resetting the
                        // last position so the next MOVE has no jump.
                        secId = 0;
                        if (pointerIndex == 0) {
                            secId = 1;
                        }
                        lastTouchX = paramMotionEvent.getX(secId);
                        lastTouchY = paramMotionEvent.getY(secId);
                        activePointerId = paramMotionEvent.getPointerId(secId);
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    activePointerId = -1;
                    hasChanged = false;
                    break;

                case MotionEvent.ACTION_CANCEL:
                    activePointerId = -1;
                    hasChanged = false;
                    break;
            }
            // Runs for every handled action, including DOWN and UP, so decorations always follow
            // imageMatrix.
            applyMatrixToDecorations(computeDisplayMatrix());
            postInvalidate();
            return true;
        }

        /**
         * Fills the lastY x lastX area (view width x height under the header) while keeping
         * aspect, centred on offsetX/offsetY. For example, w 500, h 800 in 1080x1400 gives scale
         * max(2.16, 1.75) = 2.16, x shift 0 and y shift (1400-1728)/2 = -164. w and h must be
         * non-zero.
         */
        public void fitMatrix(Matrix matrix, float w, float h) {
            matrix.reset();
            float scale = Math.max((float) lastY / w, (float) lastX / h);
            w = offsetX + (((float) lastY) - w * scale) / 2.0f;
            h = offsetY + (((float) lastX) - h * scale) / 2.0f;
            matrix.postScale(scale, scale);
            matrix.postTranslate(w, h);
        }

        public final void updateGuides() {
            verticalGuide.reset();
            horizontalGuide.reset();
            // Centre lines that extend a fifth past each edge. For a 1000-wide bitmap the
            // horizontal guide runs from -200 to 1200.
            verticalGuide.moveTo(bitmapWidth / 2.0f, -bitmapHeight / 5.0f);
            verticalGuide.lineTo(bitmapWidth / 2.0f, bitmapHeight * 6.0f / 5.0f);
            horizontalGuide.moveTo(-bitmapWidth / 5.0f, bitmapHeight / 2.0f);
            horizontalGuide.lineTo(bitmapWidth * 6.0f / 5.0f, bitmapHeight / 2.0f);
        }

        public void backupMatrix() {
            savedMatrix.set(imageMatrix);
        }

        /**
         * lastY takes the width and lastX the height; layoutImage and fitMatrix read them in that
         * sense.
         */
        public void updateSize() {
            lastY = viewWidth;
            lastX = frameStyle - headerOffset;
            updateGuides();
        }

        public void setBlurBitmap(int paramInt) {
            // Negative levels clamp to 0. Since blurLevel starts at 0, a first call with 0
            // produces no blurred copy.
            if (paramInt < 0) {
                paramInt = 0;
            }
            // Each blur is made from sourceBitmap, not from the previous result, so levels do not
            // stack. Repeating the same level costs nothing.
            if (blurLevel != paramInt) {
                BlurFactor blurFactor = new BlurFactor();
                blurFactor.width = sourceBitmap.getWidth();
                blurFactor.height = sourceBitmap.getHeight();
                blurFactor.radius = paramInt;
                workingBitmap = Blur.of(appContext, sourceBitmap, blurFactor);
                blurLevel = paramInt;
                postInvalidate();
            }
        }

        public void setBlurEraserBitmap(Bitmap sourceBitmap) {
            // Drops the blurred copy made from the previous source so it is not drawn over the new
            // one.
            FrameEditorActivity.this.workingBitmap = null;
            FrameEditorActivity.this.sourceBitmap = sourceBitmap;
            FrameEditorActivity.getEffectPanel(FrameEditorActivity.this).setBitmap(FrameEditorActivity.this.sourceBitmap);
            // Must follow the assignment above, because the guide sizes come from the new source.
            bitmapHeight = FrameEditorActivity.this.sourceBitmap.getHeight();
            bitmapWidth = FrameEditorActivity.this.sourceBitmap.getWidth();
            // Relays out the image for the new bitmap size. Unlike the brush and dispersion
            // setters, this one does not reset the effect panel.
            setScaleMatrix(0);
        }

        public void setBrushesBitmap(Bitmap sourceBitmap) {
            FrameEditorActivity.this.sourceBitmap = sourceBitmap;
            FrameEditorActivity.getEffectPanel(FrameEditorActivity.this).setBitmap(FrameEditorActivity.this.sourceBitmap);
            FrameEditorActivity.getEffectPanel(FrameEditorActivity.this).reset();
            bitmapHeight = FrameEditorActivity.this.sourceBitmap.getHeight();
            bitmapWidth = FrameEditorActivity.this.sourceBitmap.getWidth();
            setScaleMatrix(0);
        }

        public void setDispersionBitmap(Bitmap sourceBitmap) {
            FrameEditorActivity.this.sourceBitmap = sourceBitmap;
            FrameEditorActivity.getEffectPanel(FrameEditorActivity.this).setBitmap(FrameEditorActivity.this.sourceBitmap);
            FrameEditorActivity.getEffectPanel(FrameEditorActivity.this).reset();
            bitmapHeight = FrameEditorActivity.this.sourceBitmap.getHeight();
            bitmapWidth = FrameEditorActivity.this.sourceBitmap.getWidth();
            setScaleMatrix(0);
        }

        public void setScaleMatrix(int type) {
            // Runs before any branch, so every transform starts from the current image centre.
            getCenterOfImage();

            Matrix localMatrix = new Matrix();
            // The overlay is rotated by -endOffset before layoutImage, because layoutImage sets
            // endOffset back to 0.
            if (type == ITEM_SCALE) {
                if (FrameEditorActivity.getStickerOverlay(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.getStickerOverlay(FrameEditorActivity.this).rotate(-endOffset);
                }
                layoutImage();
                FrameEditorActivity.getWatermarkView(FrameEditorActivity.this).refresh();
            } else if (type == ITEM_SCALE_FIT) {
                // Needs a non-null cropBitmap.
                fitMatrix(imageMatrix, cropBitmap.getWidth(), cropBitmap.getHeight());
            } else if (type == ITEM_ROTATE_90_CCW) {
                // endOffset sums the quarter turns since the last ITEM_SCALE. The overlay is
                // rotated with the opposite sign to that change.
                endOffset -= 90;
                localMatrix.postRotate(-90.0F, sourceBitmap.getWidth() / 2.0f, sourceBitmap.getHeight() / 2.0f);
                applyMatrixToBitmap(localMatrix);

                if (FrameEditorActivity.getStickerOverlay(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.getStickerOverlay(FrameEditorActivity.this).rotate(90.0F);
                }

            } else if (type == ITEM_ROTATE_90_CW) {
                endOffset += 90;
                localMatrix.postRotate(90F, sourceBitmap.getWidth() / 2.0f, sourceBitmap.getHeight() / 2.0f);
                applyMatrixToBitmap(localMatrix);

                if (FrameEditorActivity.getStickerOverlay(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.getStickerOverlay(FrameEditorActivity.this).rotate(-90.0F);
                }

            } else if (type == ITEM_FLIP_H) {
                // Mirrors about the source centre, so the bitmap keeps its place.
                localMatrix.postScale(-1.0F, 1.0F, sourceBitmap.getWidth() / 2.0f, sourceBitmap.getHeight() / 2.0f);
                applyMatrixToBitmap(localMatrix);
                if (FrameEditorActivity.getStickerOverlay(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.getStickerOverlay(FrameEditorActivity.this).flip();
                }

            } else if (type == ITEM_FLIP_V) {
                localMatrix.postScale(1.0F, -1.0F, sourceBitmap.getWidth() / 2.0f, sourceBitmap.getHeight() / 2.0f);
                applyMatrixToBitmap(localMatrix);
                if (FrameEditorActivity.getStickerOverlay(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.getStickerOverlay(FrameEditorActivity.this).flip();
                }

            }

            applyMatrixToDecorations(computeDisplayMatrix());
            postInvalidate();
        }

        public void applyParameter(Parameter parameter) {
            FrameEditorActivity.setCropParameter(FrameEditorActivity.this, new Parameter(parameter));
        }

        public class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
            public ScrollGestureListener() {
            }

            @Override
            public boolean onDoubleTap(MotionEvent paramAnonymousMotionEvent) {
                return super.onDoubleTap(paramAnonymousMotionEvent);
            }

            @Override
            public boolean onScroll(MotionEvent paramAnonymousMotionEvent1, MotionEvent paramAnonymousMotionEvent2, float paramAnonymousFloat1, float paramAnonymousFloat2) {
                // GestureDetector reports distance as previous minus current, so it is negated to
                // move the image with the finger.
                imageMatrix.postTranslate(-paramAnonymousFloat1, -paramAnonymousFloat2);
                EditCanvasView.refreshBounds(EditCanvasView.this);
                EditCanvasView.this.invalidate();
                return true;
            }
        }

        public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();
                if (FrameEditorActivity.isPipActive(FrameEditorActivity.this) && FrameEditorActivity.isReady(FrameEditorActivity.this)) {
                    EditCanvasView view = EditCanvasView.this;
                    FrameEditorActivity editorActivity = FrameEditorActivity.this;
                    // The PIP path scales without the 0.1 to 5 clamp used below.
                    editorActivity.imageMatrix.postScale(scaleFactor, scaleFactor, EditCanvasView.getWidthScale(view), EditCanvasView.getHeightScale(EditCanvasView.this));

                    EditCanvasView.refreshBounds(EditCanvasView.this);
                    EditCanvasView.this.invalidate();
                    return true;
                }
                float scale;
                if (detector.isInProgress()) {
                    float[] mapPoints = getCenterOfMask();
                    // The clamp applies to each event's factor, not to total zoom. A factor of 7
                    // becomes 5, but repeated events still zoom without bound.
                    scale = Math.max(0.1F, Math.min(scaleFactor, 5.0f));
                    imageMatrix.postScale(scale, scale, mapPoints[0], mapPoints[1]);
                } else {
                    // Same clamp as the in-progress branch, so both branches scale the same way.
                    float[] mapPoints = getCenterOfMask();
                    scale = scaleFactor;
                    float f7 = Math.max(0.1F, Math.min(scale, 5.0f));
                    imageMatrix.postScale(f7, f7, mapPoints[0], mapPoints[1]);
                }
                EditCanvasView.refreshBounds(EditCanvasView.this);
                EditCanvasView.this.invalidate();
                return true;
            }

            public ScaleListener() {
            }
        }
    }

    public final class MediaScanClient
            implements MediaScannerConnection.MediaScannerConnectionClient {
        public String filePath;
        public String mimeType;
        public MediaScannerConnection connection;

        public MediaScanClient(Context context,
                               File file, String mimeType) {
            this.filePath = file.getAbsolutePath();
            this.mimeType = mimeType;
            // Scanning starts only in onMediaScannerConnected, after connect() has finished.
            this.connection = new MediaScannerConnection(context, this);
            this.connection.connect();
        }

        private void disconnectScanner(String s, Uri uri) {
            this.connection.disconnect();
        }

        @Override
        public void onMediaScannerConnected() {
            String[] strings = new String[1];
            strings[0] = this.filePath;
            String[] array = new String[1];
            array[0] = this.mimeType;
            // The callback disconnects this client's connection once the scan is done.
            // onScanCompleted also disconnects.
            MediaScannerConnection.scanFile(FrameEditorActivity.this, strings, array,
                    (s, uri) -> disconnectScanner(s, uri));
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            this.connection.disconnect();
        }
    }

    public class DecorateChildListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View parent, View child) {
            // The listener is attached as each child is added, so decorations added later also get
            // the display matrix on touch up.
            if (child instanceof DecorateView) {
                ((DecorateView) child)
                        .setOnDecorateViewTouchUp(new DecorateView.OnTouchUpListener() {
                    @Override
                    public void onTouchUp(BaseData StickerItem) {
                        StickerItem
                                .applyMatrix(computeDisplayMatrix());
                    }
                });
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
        }
    }
}
