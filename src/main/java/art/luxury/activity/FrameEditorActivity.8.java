package art.luxury.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import androidx.recyclerview.widget.LinearLayoutManager;
import art.luxury.feature.watermark.WaterMarkView;

import common.app.adapter.BaseItemAdapter;
import common.app.analytics.Analytics;
import common.app.feature.frame.BitmapStickerView;
import common.app.feature.frame.EraserView;
import common.app.feature.frame.FrameEditorContract;
import common.app.feature.frame.FrameEditorHost;
import common.app.feature.frame.FrameItem;
import common.app.feature.frame.StickerView;
import common.app.gesture.rotate.RotationGestureDetector;
import common.app.util.BitmapUtils2;
import common.app.util.MatrixFactory;
import luxury.art.face.emoji.photo.editor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
public class FrameEditorActivity extends c.n.a.c_2 implements FrameEditorHost {
    public static final String TAG = FrameEditorActivity.class.getSimpleName();
    public static final int[] SIZES;

    public final int toolFrame;
    public final int toolBackground;
    public final int toolSticker;
    public final int toolText;
    public final int toolBlur;
    public final int toolFilter;
    public final int toolAdjust;
    public final int toolCrop;
    public final int toolRotate;
    public final int toolFlip;
    public final int toolShadow;
    public final int toolOpacity;
    public final int toolEraser;
    public final String screenName;
    public String framePath;
    public int selectedPosition;
    public int saveActionQuit;
    public int saveActionShare;
    public int saveActionNormal;

    public int frameType;
    public View overlayView2;
    public int frameStyle;
    public EraserView editorView;
    public BitmapStickerView bitmapSticker;
    public i.a.a.a.a.a_2 adManager;
    public Context appContext;
    public List<String> assetNames;
    public String currentTitle;
    public String[] toolNames;
    public Bitmap sourceBitmap;
    public Bitmap previewBitmap2;
    public BaseItemAdapter frameAdapter;
    public List<FrameItem> stickerItems;
    public List<FrameItem> overlayFrameList;

    public boolean isFirstRun;
    public Bitmap workingBitmap;
    public Bitmap underlayBitmap;
    public Bitmap cachedBitmap;

    public c.n.a.c_2 hostActivity;

    public ImageView previewImage;
    public LinearLayout bottomBar;
    public SeekBar blurSeekBar3;
    public LinearLayoutManager frameLayoutManager;
    public Button[] toolButtons;
    public LinearLayout bottomPanel;
    public LinearLayout blurOptionsLayout;
    public LinearLayout blurLayout2;
    public LinearLayout mainPanel;
    public boolean blurMode;
    public boolean eraserMode;
    public boolean imageEdited;
    public boolean eraserShown;
    public float focalZoomValue;
    public Matrix baseMatrix2;
    public Matrix baseMatrix3;
    public Matrix imageMatrix;
    public Matrix displayMatrix;
    public EditCanvasView canvasView;
    public LinearLayout backgroundLayout;
    public FrameEditorContract dialogController;
    public FrameLayout eraserStickerLayout;
    public RelativeLayout blurPanel;
    public RelativeLayout blurLayout;
    public FrameLayout overlayContainer;
    public WaterMarkView waterMarkView;
    public EraserView.UndoRedoListener eraserListener;
    public boolean isMotionBlurMode;
    public ImageView bottomImage;
    public ImageButton imageButton;
    public boolean frameSelected;
    public int activeIndex;
    public int viewWidth;
    public FrameLayout stickerContainer2;
    public StickerView stickerView;
    public StickerView currentSticker;
    public boolean customFrameMode;

    public class SaveImageTask extends f.i.a.f.a_2<Object, Object, Object> {

        public long startTime;
        public String savedPath = null;
        public int saveAction = 0;

        public SaveImageTask() {
            super();
        }

        @Override
        public void j() {
            findViewById(R.id.pgb_frame_save).setVisibility(View.VISIBLE);
            findViewById(R.id.button_save_pip_image).setVisibility(View.GONE);
            startTime = System.currentTimeMillis();
        }


        @Override
        public Object d(Object... params) {

            // params[0] must be an Integer save action. With no params, saveAction stays 0.
            if (params != null)
                saveAction = (int) params[0];
            savedPath = canvasView.saveImageToFile();
            return null;
        }


        private void restoreSaveButtons() {
            if (!FrameEditorActivity.this.isFinishing()) {
                try {
                    FrameEditorActivity.this.findViewById(R.id.pgb_frame_save).setVisibility(View.GONE);
                    FrameEditorActivity.this.findViewById(R.id.button_save_pip_image).setVisibility(View.VISIBLE);

                } catch (Exception e) {

                }
            }
        }

        @Override
        public void i(Object result) {
            long elapsedTime = System.currentTimeMillis() - startTime;
            // The restore is posted a full second later rather than for the remaining time, so the
            // progress spinner stays visible for at least one second. restoreSaveButtons skips the
            // views once the activity is finishing.
            if (elapsedTime < 1000L) {
                new Handler(Looper.getMainLooper()).postDelayed(() -> restoreSaveButtons(), 1000L);
            } else {
                findViewById(R.id.pgb_frame_save).setVisibility(View.GONE);
                findViewById(R.id.button_save_pip_image).setVisibility(View.VISIBLE);
            }


            // Quit: the base completion runs first, then the saved-location toast, then the
            // activity closes. The media scan below is still started after finish().
            if (saveAction == saveActionQuit) {
                super.i(result);
                Toast toast = Toast.makeText(appContext,
                        String.format(getString(R.string.save_image_message), getString(R.string.directory)), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                toast.show();

                finish();
            } else if (saveAction == saveActionShare) {

                // Share targets the Instagram package only. If startActivity throws, for example
                // because that package is not installed, a toast is shown and the generic share
                // path is used instead.
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    // On API 24 and later, this grants the receiving app read access to the stream
                    // URI.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    shareIntent.putExtra(Intent.EXTRA_STREAM, BitmapUtils2.getUriForFile(FrameEditorActivity.this,
                            new File(savedPath), false));
                    shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.hashtag_twitter) + " ");
                    shareIntent.setPackage("com.instagram.android");
                    FrameEditorActivity.this.startActivity(shareIntent);
                } catch (Exception e) {

                    Toast toast = Toast.makeText(appContext,
                            getString(R.string.no_instagram_app_install), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                    toast.show();

                    shareAfterSave(savedPath);
                }
            } else if (saveAction == saveActionNormal) {
                shareAfterSave(savedPath);

            }
            // Every action, including quit, registers the saved file with the media scanner, using
            // its file extension as the image MIME subtype. This assumes savedPath is not null.
            String extension = BitmapUtils2.getFileExtension(savedPath);
            new MediaScanClient(FrameEditorActivity.this, new File(savedPath), "image/" + extension).onMediaScannerConnected();
        }
    }

    /**
     * The footer and header are restored whether or not blur is requested. Only blur=true starts
     * the background render.
     */
    public final void saveFrame(boolean blur) {
        slideInFooter();

        if (blur) {
            new BlurBitmapTask().execute();
        }
        restoreHeader();
    }

    /**
     * The loading dialog is shown in onPreExecute and dismissed in onPostExecute, so it covers the
     * whole render. The sticker container is emptied and the overlay cleared before the rendered
     * bitmap becomes the blur eraser source.
     */
    public class BlurBitmapTask extends AsyncTask<Void, Void, Bitmap> {

        @Override
        public Bitmap doInBackground(Void... voids) {
            return canvasView.renderBitmap();
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            getLoadingDialog(FrameEditorActivity.this).dismiss();
            stickerContainer2.removeAllViews();
            if (!getStickerViews(FrameEditorActivity.this).isEmpty()) {
                refreshRender(FrameEditorActivity.this);
            }
            setOverlayView(FrameEditorActivity.this, null);
            canvasView.setBlurEraserBitmap(bitmap);

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            getLoadingDialog(FrameEditorActivity.this).show();

        }
    }

    /**
     * This does nothing unless an eraser is open. editorView is nulled at the end, so the next
     * showEraser builds a fresh one.
     */
    public final void removePipView(boolean replaceBitmap) {
        if (editorView == null) {
            return;
        }
        // When true, the eraser's source bitmap replaces the sticker's bitmap, and the offset is
        // reset so the new bitmap is not shifted.
        if (replaceBitmap) {
            stickerView.setBitmapSticker(editorView.getSourceBitmap());
            stickerView.setOffset(0f, 0f, 0, 0, 0);
        }
        // Edits are committed before the sticker views are refreshed and before the eraser's alpha
        // is copied back.
        editorView.commit();
        refreshStickerViews();
        stickerView.setBitmapAlpha(editorView.getBitmapAlpha());
        eraserStickerLayout.removeView(editorView);
        editorView = null;
        blurLayout.setVisibility(View.GONE);
        mainPanel.setVisibility(View.VISIBLE);
        if (!customFrameMode) {
            clearWatermarkHighlight();
        }

    }

    /**
     * This undoes showBitmapSticker. That method set the sticker alpha to 0 so that only the
     * editing copy was visible, so alpha goes back to 255 here whether or not the result is kept.
     */
    public final void removeBitmapSticker(boolean keepResult) {
        if (bitmapSticker == null) {
            return;
        }
        if (keepResult) {
            stickerView.setStickerSource(bitmapSticker.getSourceBitmap());
            stickerView.setOffset(0f, 0f, 0, 0, 0);
        }

        stickerView.setBitmapAlpha(255);
        eraserStickerLayout.removeView(bitmapSticker);
        bitmapSticker = null;
        backgroundLayout.setVisibility(View.GONE);
        mainPanel.setVisibility(View.VISIBLE);
        frameSelected = false;
    }

    /**
     * StickerView children are collected first and removed afterwards. Removing them during the
     * index loop would shift later children down and skip some.
     */
    public final void removeAllStickers() {
        List<View> overlayViews = new ArrayList<>();

        int count = stickerContainer2.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = stickerContainer2.getChildAt(i);
            if (child instanceof StickerView) {
                overlayViews.add(child);
            }
        }

        for (int i = 0; i < overlayViews.size(); i++) {
            View removable = overlayViews.get(i);
            stickerContainer2.removeView(removable);
        }

    }

    public final void hideEraserPanel() {
        eraserMode = false;
        mainPanel.setVisibility(View.VISIBLE);
        blurOptionsLayout.setVisibility(View.GONE);
    }

    /**
     * activeIndex -1 means no frame, so the watermark is built from the source photo. A frame item
     * whose resId is -1 leaves the current watermark unchanged. Other negative indexes do nothing.
     */
    public final void applyFrameOverlay() {
        if (activeIndex == -1) {
            setWaterMarkBitmap(sourceBitmap);
        } else {
            if (frameAdapter != null && activeIndex >= 0) {
                FrameItem item = frameAdapter.getItem(activeIndex);
                if (item.resId != -1) {
                    setWaterMarkBitmap(BitmapFactory.decodeResource(getResources(), item.resId));
                }
            }
        }
    }

    /**
     * t is a percentage. t=0 gives v1 and t=100 gives v2; for example t=50, v1=0, v2=10 gives 5.
     */
    public float interpolate(int t, float v1, float v2) {
        return v1 + (t * (v2 - v1)) / 100;
    }

    public final void showBlurPanel() {
        blurMode = true;
        mainPanel.setVisibility(View.GONE);
        blurLayout2.setVisibility(View.VISIBLE);
        blurSeekBar3.setProgress(BitmapUtils2.blurToProgress(stickerView.getBlurSticker()));
    }

    /**
     * The watermark view is replaced rather than updated. Its shown state carries over, and it is
     * placed using the canvas offset and scale.
     */
    public final void setWaterMarkBitmap(Bitmap bitmap) {
        boolean ft = waterMarkView == null ? false : waterMarkView.isWatermarkShown();
        overlayContainer.removeView(waterMarkView);
        waterMarkView = null;
        waterMarkView = new WaterMarkView(hostActivity, bitmap, canvasView.offsetX, canvasView.offsetY, canvasView.currentScale, ft, () -> togglePipWatermark());
        overlayContainer.addView(waterMarkView);
        waterMarkView.invalidate();
    }

    public final void showOpacityPanel() {
        isMotionBlurMode = true;
        mainPanel.setVisibility(View.GONE);
        bottomBar.setVisibility(View.VISIBLE);
    }

    public final void fitSticker(StickerView sticker) {
        fitStickerWithScale(sticker, focalZoomValue);
    }

    /**
     * showEraser opens a new EraserView over the current sticker, copying the sticker's alpha and
     * the photo matrix.
     */
    public final void showEraser() {
        eraserShown = true;
        imageEdited = true;
        editorView = null;
        editorView = new EraserView(this, stickerView);
        editorView.setBitmapAlpha(stickerView.getBitmapAlpha());
        editorView.setUndoRedoStageChangeListener(eraserListener);
        editorView.setPipMatrix(imageMatrix);
        editorView.setPipView(canvasView);
        // This is posted before addView. View holds runnables until it is attached, so the fit
        // runs only after the eraser has joined the layout.
        editorView.postDelayed(() -> fitEraserView(), 50L);
        eraserStickerLayout.addView(editorView);
        hideStickerViews();
        blurLayout.setVisibility(View.VISIBLE);
        blurLayout.bringToFront();
        mainPanel.setVisibility(View.INVISIBLE);
        if (!customFrameMode) {
            showWatermarkHighlight();
        }
    }

    /**
     * The sticker is fitted to the screen size, then scaled around its own center after mapping.
     * For example, a 200x100 bitmap has center (100,50); once mapped, it stays fixed while scale
     * is applied.
     */
    public final void fitStickerWithScale(StickerView sticker, float scale) {
        Matrix matrix = MatrixFactory.createFitMatrix(sticker.getSavedStickerBitmap(),
                getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        float[] center = {sticker.getSavedStickerBitmap().getWidth() / 2.0F,
                sticker.getSavedStickerBitmap().getHeight() / 2.0F};
        matrix.mapPoints(center);
        // Scale around the mapped center of the sticker
        matrix.postScale(scale, scale, center[0], center[1]);
        sticker.setMatix(matrix);
    }

    /**
     * The real sticker is hidden with alpha 0 while the BitmapStickerView draws an editable copy.
     * removeBitmapSticker restores the alpha.
     */
    public final void showBitmapSticker() {
        frameSelected = true;
        bitmapSticker = new BitmapStickerView(this, stickerView, stickerView.getSavedStickerBitmap());
        stickerView.setBitmapAlpha(0);
        eraserStickerLayout.addView(bitmapSticker);
        backgroundLayout.setVisibility(View.VISIBLE);
        mainPanel.setVisibility(View.INVISIBLE);
    }

    public class EditCanvasView extends View {
        public float widthScale;
        public float currentScale;
        public float heightScale;
        public float baseScale;
        public float lastTouchX;
        public float lastTouchY;
        public float offsetX;
        public float offsetY;
        public float lastX;
        public float lastY;
        public float endY;
        public int maxSize = 1280;
        public RectF imageBounds = new RectF();
        public RectF imageRect = new RectF();
        public int selectedIndex = -1;
        public RectF cropRect = new RectF();
        public float snapRatio = 0.05F;
        public Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        public Paint bitmapPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        public float[] centerPoint = new float[2];
        public RectF clipRect2 = new RectF();
        public boolean enabled = true;
        public float[] points = new float[9];
        public Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        public float[] imageCenter = new float[2];
        public PointF centerPoint2 = new PointF();
        public Path rotatedPath = new Path();
        public Path rotatedPathDst = new Path();
        public boolean hasChanged = false;
        public RectF clipRect = new RectF();
        public float gestureOffset = 0.0F;
        public float snapThreshold = 4.0F;
        public RotationGestureDetector.OnRotationListener rotationListener;
        public Paint borderPaint = new Paint();
        public int blurLevel = 0;
        public int endOffset = 0;
        public float startX = 0.0F;
        public float startY = 0.0F;
        public Matrix savedMatrix = new Matrix();
        public Path rotatedPath2 = new Path();
        public Path horizontalGuide = new Path();
        public float canvasWidth;
        public ScaleGestureDetector scaleDetector;
        public GestureDetector gestureDetector;
        public float bitmapWidth;
        public float bitmapHeight;
        public RotationGestureDetector rotationDetector;

        /**
         * sourceBitmap and imageMatrix must already be set, because both are read during
         * construction. canvasWidth is taken from viewWidth before updateSize and layoutImage run.
         */
        public EditCanvasView(Context context) {
            super(context);
            // With SRC_IN, the photo keeps only the pixels where the frame mask already drew
            // inside the saved layer.
            bitmapPaint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvasWidth = viewWidth;

            updateSize();
            layoutImage();


            scaleDetector = new ScaleGestureDetector(context, new ScaleListener());


            gestureDetector = new GestureDetector(context, new ScrollGestureListener());


            bitmapWidth = sourceBitmap.getWidth();
            bitmapHeight = sourceBitmap.getHeight();

            rotationDetector =
                    new RotationGestureDetector(
                            rotationListener = new RotationGestureDetector.OnRotationListener() {

                                @Override
                                public void onRotate(RotationGestureDetector detector) {

                                    // getAngle is cumulative over the gesture and gestureOffset
                                    // holds the previous value, so each event rotates by the
                                    // difference. For example, gestureOffset 10 and angle 12 give
                                    // postRotate(-2) about the image center.
                                    float angle = detector.getAngle();
                                    float degrees = getRotationFromMatrix(imageMatrix);

                                    // Show the dashed guides when the rotation is close to a right angle
                                    if ((degrees == 0 || degrees == 90 || degrees == 180 || degrees == -180 || degrees == -90) && Math.abs(gestureOffset - angle) < snapThreshold) {
                                        hasChanged = true;
                                        return;
                                    }

                                    // hasChanged controls whether drawLayers shows the dashed
                                    // guides near right angles.
                                    if (Math.abs(degrees - gestureOffset + angle) < snapThreshold) {
                                        hasChanged = true;
                                    }
                                    if (Math.abs(90 - (degrees - gestureOffset + angle)) < snapThreshold) {
                                        hasChanged = true;
                                    }
                                    if (Math.abs(180 - (degrees - gestureOffset + angle)) < snapThreshold) {
                                        hasChanged = true;
                                    }
                                    if (Math.abs(-180 - (degrees - gestureOffset + angle)) < snapThreshold) {
                                        hasChanged = true;
                                    }
                                    if (Math.abs(-90 - (degrees - gestureOffset + angle)) < snapThreshold) {
                                        hasChanged = true;
                                    } else {
                                        hasChanged = false;
                                    }

                                    PointF center = getCenterOfImage();
                                    float rotation = gestureOffset - angle;
                                    imageMatrix.postRotate(rotation, center.x, center.y);

                                    gestureOffset = angle;
                                    invalidate();
                                }
                            });

            this.clipRect.set(0.0F, 0.0F, this.bitmapWidth, this.bitmapHeight);


            // The dash length scales with view width; for example, 1080 px gives dashes of 27 and
            // a stroke of 4.5. With a width of 0, the dash falls back to 5 and the stroke to 5/6.
            float dashLength = viewWidth / 40.0F;
            float fallback = 5.0F;
            if (dashLength <= 0.0F) {
                dashLength = 5.0F;
            }
            float strokeWidth = dashLength / 6.0F;
            float border = !(strokeWidth <= 0.0F) ? strokeWidth : fallback;
            borderPaint.setStrokeWidth(border);
            borderPaint.setPathEffect(new DashPathEffect(new float[]{dashLength, dashLength}, 0.0F));
            borderPaint.setStyle(Paint.Style.STROKE);
            updateGuides();
        }


        /**
         * imageBounds is the photo's on-screen rectangle after imageMatrix is applied. Decorations
         * are repositioned from the display matrix on every move.
         */
        public final void updateBounds() {
            imageBounds.set(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
            imageMatrix.mapRect(imageBounds);


            this.imageRect.set(0f, 0f, (float) sourceBitmap.getWidth(), (float) sourceBitmap.getHeight());
            FrameEditorActivity.this.applyMatrixToDecorations(FrameEditorActivity.this.computeDisplayMatrix());
        }

        /**
         * drawLayers draws the photo through the frame mask when a frame is active, or directly
         * when none is, and finally the rotation guides.
         */
        public final void drawLayers(Canvas canvas) {
            // A frame is selected: draw the photo inside the frame mask, then the frame on top
            if (activeIndex != -1) {
                int saveCount;
                // Frame mode clips the layer to viewWidth by frameStyle. The photo is drawn only
                // when underlayBitmap, the mask, exists.
                clipRect2.set(0, 0, viewWidth, frameStyle);
                if (underlayBitmap != null && !underlayBitmap.isRecycled()) {
                    // A separate layer keeps the SRC_IN mask from clearing anything already on the
                    // canvas. restoreToCount composites the result back.
                    saveCount = canvas.saveLayer(clipRect2, null, Canvas.ALL_SAVE_FLAG);
                    canvas.drawBitmap(underlayBitmap, baseMatrix3, overlayPaint);

                    if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                        if (workingBitmap != null && !workingBitmap.isRecycled()) {
                            // Frame types 0 and 2 draw the working copy when it is available. All
                            // other types draw the source photo.
                            if (frameType == 0 || frameType == 2)
                                canvas.drawBitmap(workingBitmap, imageMatrix, bitmapPaint2);
                            else
                                canvas.drawBitmap(sourceBitmap, imageMatrix, bitmapPaint2);
                        } else {
                            canvas.drawBitmap(sourceBitmap, imageMatrix, bitmapPaint2);
                        }

                    }

                    canvas.restoreToCount(saveCount);

                }


                // The frame overlay is drawn after the layer is restored, so it sits on top and is
                // not masked.
                if (previewBitmap2 != null && !previewBitmap2.isRecycled()) {
                    canvas.drawBitmap(previewBitmap2, displayMatrix, bitmapPaint);
                }


            } else {
                // No frame selected: draw the photo directly
                if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                    if (workingBitmap != null && !workingBitmap.isRecycled()) {
                        if (frameType == 0 || frameType == 2)
                            canvas.drawBitmap(workingBitmap, imageMatrix, bitmapPaint);
                        else
                            canvas.drawBitmap(sourceBitmap, imageMatrix, bitmapPaint);
                    } else {
                        canvas.drawBitmap(sourceBitmap, imageMatrix, bitmapPaint);
                    }
                }
            }

            // Draw the dashed rotation guides
            if (hasChanged) {
                // The guide paths are in bitmap coordinates. They are transformed by imageMatrix
                // every frame so they rotate and move with the photo.
                rotatedPath2.transform(imageMatrix, rotatedPath);
                horizontalGuide.transform(imageMatrix, rotatedPathDst);
                canvas.drawPath(rotatedPath, borderPaint);
                canvas.drawPath(rotatedPathDst, borderPaint);
            }
        }

        public class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {

            public ScrollGestureListener() {}

            @Override
            public boolean onDoubleTap(MotionEvent ev) {

                return super.onDoubleTap(ev);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

                // Scroll distances are previous position minus current position, so they are
                // negated to move the image with the finger.
                imageMatrix.postTranslate(-distanceX, -distanceY);
                updateBounds();

                invalidate();
                return true;
            }
        }

    }

    public final class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
        public String filePath;
        public String mimeType;
        public MediaScannerConnection connection;

        public MediaScanClient(Context context, File file, String mimeType) {
            this.filePath = file.getAbsolutePath();
            this.mimeType = mimeType;
            // The constructor opens the scanner connection. The scan itself goes through the
            // static scanFile, whose callback disconnects.
            this.connection = new MediaScannerConnection(context, this);
            connection.connect();
        }

        private void disconnectScanner(String path, Uri uri) {
            connection.disconnect();
        }

        @Override
        public void onMediaScannerConnected() {
            String[] paths = {filePath};
            String[] mimeTypes = {mimeType};
            MediaScannerConnection.scanFile(FrameEditorActivity.this, paths, mimeTypes, (path, uri) -> {
                disconnectScanner(path, uri);
            });
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            connection.disconnect();
        }
    }

    public void saveImage(int action) {
        // e(action) starts the save with the action as params[0]. Analytics records only the
        // normal and quit saves; share is not logged.
        new SaveImageTask().e(action);
        if (action == saveActionNormal) {
            Analytics.logEvent(this, "Frame-SaveNormal");
        } else if (action == saveActionQuit) {
            Analytics.logEvent(this, "Frame-SaveQuit");
        }
    }

    public final void noOpAction() {}

    public final void noOpCallback() {}

}
