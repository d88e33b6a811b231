package art.luxury.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.editor.adapter.BaseItemAdapter;
import app.editor.adapter.ColorPicker;
import app.editor.adapter.FrameAdapter;
import app.editor.fragment.AdjustFragment;
import app.editor.fragment.BlurFragment;
import app.editor.fragment.EffectsFragment;
import app.editor.fragment.FilterFragment;
import app.overlay.OverlayFragment;
import app.editor.fragment.StickerFragment;
import app.editor.fragment.TextFragment;
import app.editor.text.controller.TextController;
import app.editor.tools.background.BackgroundFragment;
import app.editor.tools.blend.BlendFragment;
import app.editor.tools.blur.EditorHost;
import app.editor.tools.common.EditorHelper;
import app.crop.CropFragment;
import eraser.EraserFragment;
import app.editor.tools.overlay.FrameOverlayController;
import app.editor.tools.sticker.BitmapStickerView;
import app.editor.tools.sticker.EraserView;
import app.editor.tools.sticker.FrameEditorContract;
import app.editor.tools.sticker.FrameEditorHost;
import app.editor.tools.sticker.FrameItem;
import app.editor.tools.sticker.StickerView;
import app.editor.util.ImageUtils;
import app.editor.util.PipHelper;
import art.luxury.feature.watermark.WaterMarkView;
import art.luxury.widgets.customview.CircleSizePaint;
import com.photo.frame.collageFunction.helper.Parameter;
import luxury.art.face.emoji.photo.editor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
public class FrameEditorActivity extends c.n.a.c_2 implements FrameEditorHost {

    public final class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
        public MediaScannerConnection mediaScannerConnection;
        public String str;
        public String uri;

        @Override
        public void onScanCompleted(String str, Uri uri) {
            // This fires only for scans requested through this connection. The scan above goes
            // through the static helper, so the lambda's disconnect is what runs in practice.
            this.mediaScannerConnection.disconnect();
        }

        public MediaScanClient(Context context, File file, String str) {
            // Despite the field name, this holds a plain absolute file path, not a URI string.
            this.uri = file.getAbsolutePath();
            this.str = str;
            this.mediaScannerConnection = new MediaScannerConnection(context, this);
            this.mediaScannerConnection.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            // The actual scan goes through the static scanFile helper, which opens its own
            // connection. The instance connection is used only to learn that the scanner service
            // is up. The helper's completion callback is what closes the instance connection. The
            // second array is the MIME type list, so str must be a MIME type or null.
            MediaScannerConnection.scanFile(
                    FrameEditorActivity.this,
                    new String[]{this.uri},
                    new String[]{this.str},
                    (str, uri) -> FrameEditorActivity.MediaScanClient.this.disconnectScanner(str, uri));
        }

        private void disconnectScanner(String str, Uri uri) {
            this.mediaScannerConnection.disconnect();
        }
    }

    public static final String TAG = FrameEditorActivity.class.getSimpleName();
    // Tool tab icons, unselected and selected
    public static final int[] TAB_ICONS;
    public static final int[] TAB_ICONS_SELECTED;
    public BaseItemAdapter frameAdapter;
    public BaseItemAdapter transparentOverlayAdapter;
    public List<FrameItem> frameList;
    public BitmapStickerView bitmapSticker;
    public WaterMarkView waterMarkView;
    public View previewImage;
    public FilterFragment filterFragment;
    public f.i.a.f.a_2 interstitialAd;
    public View pipView;
    public HorizontalScrollView toolScroll;
    public boolean editorReady;
    public i.a.a.a.a.a_2 adManager;
    public String savedImagePath;
    public int selectedToolIndex;
    public PipHelper pipHelper;
    public TextFragment textFragment;
    public FrameOverlayController frameOverlayController;
    public CropFragment cropFragment;
    public BlurFragment blurFragment;
    public AdjustFragment adjustFragment;
    public BackgroundFragment backgroundFragment;
    public TextView statusText;
    public BlendFragment blendFragment;
    public float scaleFactor;
    public EraserFragment eraserFragment;
    public int bitmapWidth;
    public int MODE_DRAG;
    public Bitmap sourceBitmap;
    public Bitmap cachedBitmap;
    public EditorHost editorHost;
    public Bitmap originalBitmap;
    public LinearLayout bottomMenuLayout;
    public Bitmap loadedBitmap;
    public Parameter frameParameter;
    public int selectedPosition;
    public Bitmap frameBitmap;
    public LinearLayout toolOptionsLayout;
    public TextView titleText;
    public SeekBar foregroundSeekBar;
    public ColorPicker colorPicker;
    public SeekBar backgroundSeekBar;
    public Bitmap resultBitmap;
    public RecyclerView frameRecyclerView;
    public TextView foregroundValueText;
    public RecyclerView stickerRecyclerView;
    public TextView backgroundValueText;
    public FrameLayout stickerEditContainer;
    public CircleSizePaint brushSizePaint;
    public FrameLayout eraserContainer;
    public ImageButton backButton;
    public LinearLayout stickerEditPanel;
    public LinearLayout eraserToolbar;
    public RelativeLayout rootLayout;
    public LinearLayout frameOptionsLayout;
    public LinearLayout eraserOptionsLayout;
    public Matrix imageMatrix;
    public RelativeLayout mainControlsLayout;
    public LinearLayout brushSizeLayout;
    public Matrix baseMatrix3;
    public LinearLayout subMenuLayout;
    public ImageButton eraserManualButton;
    public Matrix stickerMatrix;
    public LinearLayout optionsLayout;
    public ImageButton eraserAutoButton;
    public FrameAdapter colorAdapter;
    public ImageButton eraserRestoreButton;
    public SeekBar brushSizeSeekBar;
    public int brushSize;
    public EraserView eraserView;
    public Bundle savedState;
    public EditCanvasView canvasView;
    public StickerView editingSticker;
    public LinearLayoutManager frameLayoutManager;
    public Animation slideUpAnimation;
    public RelativeLayout headerLayout;
    public LinearLayoutManager stickerLayoutManager;
    public Animation slideDownAnimation;
    public LinearLayout footerLayout;
    public RecyclerView blendRecycler;
    public Animation fadeInAnimation;
    public RelativeLayout overlayControlsLayout;
    public View frameOverlayView;
    public Animation fadeOutAnimation;
    public SeekBar opacitySeekBar;
    public boolean opacityChanged;
    public FrameEditorContract dialogController;
    public SeekBar blurSeekBar;
    public boolean blurChanged;
    public Button[] toolButtons;
    public SeekBar pipBlurSeekBar;
    public boolean overlayChanged;
    public FrameLayout stickerContainer;
    public SeekBar focalVerticalSeekBar;
    public boolean eraserChanged;
    public FrameLayout overlayContainer;
    public SeekBar focalHorizontalSeekBar;
    public View overlayView;
    public f.i.a.g.e.e.a_2 colorPalette;
    public Bitmap pendingFrameBitmap;
    public TextController textController;
    public Bitmap stickerBitmap;
    public float imageRatio;
    public i.a.a.a.a.a_2 secondAdManager;
    public ViewFlipper viewFlipper;
    public String[] toolNames;
    public EffectsFragment effectsFragment;
    public ImageView frameImageView;
    public EditorHelper editorHelper;
    public OverlayFragment overlayFragment;
    public ImageView stickerImageView;
    public boolean shapeMode;
    public StickerFragment stickerFragment;
    public boolean stickerAdded;
    public StickerView newSticker;
    public final int TAB_FRAME;
    public final int TAB_STICKER;
    public final int TAB_TEXT;
    public final int TAB_BLEND;
    public final int TAB_PIP;
    public final int TAB_BLUR;
    public final int TAB_ERASER;
    public final int TAB_SHAPE;
    public final int TAB_MASK;
    public final int TAB_STROKE;
    public final int TAB_MOTION;
    public final int NO_SELECTION;
    public final int MAX_SIZE;
    public final int PAGE_COUNT;
    public final String headerTitle;
    public String currentTitleValue;
    public int MAX_WIDTH;
    public final int MAX_HEIGHT;
    public int DEFAULT_COLUMNS;
    public int MAX_COLUMNS;
    public int DEFAULT_SPAN;
    public c.n.a.c_2 hostActivity;
    public Context appContext;
    public int frameType;
    public final int MODE_ALT;
    public Matrix baseMatrix;
    public Matrix baseMatrix2;
    public int frameStyle;
    public int viewWidth;
    public int currentFrameIndex;
    public int textFragmentContainerId;
    public int lastPosition;
    public int lastSavedId;
    public boolean isFirstRun;
    public int foregroundAlpha;
    public CropFragment.Callback cropListener;
    public SeekBar.OnSeekBarChangeListener seekBarListener;
    public List<String> imagePaths;
    public boolean firstLaunch;
    public boolean stickerEditing;
    public boolean backgroundSelected;
    public boolean frameChanged;
    public boolean decorationMode;
    public boolean eraserMode;
    public boolean isCropApplied;
    public boolean toolbarVisible;
    public List<FrameItem> frameItems;
    public List<FrameItem> stickerItems;
    public List<FrameItem> overlayFrameList;
    public List<FrameItem> blendItems;
    public boolean hasDecorations;
    public int pendingIndex;
    public boolean frameLoaded;
    public boolean overlayLoaded;
    public boolean stickerLoaded;
    public ArrayList<View> stickerViews;
    public int currentTool;
    public int currentIndex;
    public float focalZoomValue;
    public boolean eraserApplied;
    public EraserView.UndoRedoListener eraserListener;
    public StickerView.StickerListener overlayListener;
    public EraserFragment.Callback blurListener;
    public EraserFragment.Callback effectListener;
    public EditorHost.ResultCallback blurListener2;

    static {
        // The native library loads once when the class is initialised, before any instance exists.
        // If it is missing, class initialisation fails with UnsatisfiedLinkError.
        System.loadLibrary("NativeImageProcessor");
        TAB_ICONS = new int[]{R.drawable.ic_add_frame,
                R.drawable.background,
                R.drawable.magic_wand,
                R.drawable.like,
                R.drawable.ic_opacity,
                R.drawable.blur_white,
                R.drawable.watermark,
                R.drawable.eraser_nomal,
                R.drawable.ic_overlay,
                R.drawable.ic_echo_select};
        TAB_ICONS_SELECTED = new int[]{R.drawable.ic_add_frame_sel,
                R.drawable.background_blue,
                R.drawable.magic_wand_blue,
                R.drawable.like_blue,
                R.drawable.ic_opacity_sel,
                R.drawable.blur_blue,
                R.drawable.watermark_blue,
                R.drawable.eraser_selected,
                R.drawable.ic_overlay_blue,
                R.drawable.ic_echo};
    }

    /**
     * Every final field must be assigned here, because none of them has an initializer at its
     * declaration. The three listener objects capture this activity, so they live as long as it
     * does.
     */
    public FrameEditorActivity() {
        TAB_FRAME = 0;
        TAB_STICKER = 1;
        TAB_TEXT = 2;
        TAB_BLEND = 3;
        TAB_PIP = 4;
        TAB_BLUR = 5;
        TAB_ERASER = 6;
        TAB_SHAPE = 7;
        TAB_MASK = 8;
        TAB_STROKE = 9;
        TAB_MOTION = 10;
        NO_SELECTION = -1;
        MAX_SIZE = 216;
        PAGE_COUNT = 5;
        headerTitle = "ShopFragmentTab";
        currentTitleValue = "Editor";
        MAX_WIDTH = 600;
        MAX_HEIGHT = 357;
        DEFAULT_COLUMNS = 4;
        MAX_COLUMNS = 5;
        DEFAULT_SPAN = 3;
        hostActivity = this;
        appContext = this;
        frameType = 2;
        MODE_ALT = 1;
        baseMatrix = new Matrix();
        baseMatrix2 = new Matrix();
        frameStyle = 0;
        viewWidth = 0;
        currentFrameIndex = -1;
        textFragmentContainerId = R.id.pip_text_view_fragment_container;
        lastPosition = -1;
        lastSavedId = -1;
        isFirstRun = true;
        // 255 is fully opaque, matching a foreground paint that has not been changed.
        foregroundAlpha = 255;
        cropListener = new CropFragment.Callback() {
            @Override
            public void onCancel() {
                // Cancel removes the fragment but keeps its callback, unlike onCrop.
                FrameEditorActivity.this.s().a().n(FrameEditorActivity.getCropFragment(FrameEditorActivity.this)).g();
            }

            @Override
            public void onCrop(int left, int top, int right, int bottom) {
                FrameEditorActivity.this.canvasView.setCropRect(left, top, right, bottom);
                // The callback is cleared before the fragment is removed, so a late event cannot
                // reach this activity again. The cancel path leaves the callback in place.
                FrameEditorActivity.getCropFragment(FrameEditorActivity.this).setCallback(null);
                FrameEditorActivity.this.s().a().n(FrameEditorActivity.getCropFragment(FrameEditorActivity.this)).g();
                FrameEditorActivity.requestCanvasRefresh(FrameEditorActivity.this);
            }
        };
        seekBarListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (bar.getId() == R.id.seekbar_sticker_opacity) {
                    if (FrameEditorActivity.getEditingSticker(FrameEditorActivity.this) != null) {
                        FrameEditorActivity.getEditingSticker(FrameEditorActivity.this).setBitmapAlpha(progress);
                    }
                } else if (bar.getId() == R.id.seekbar_sticker_blur) {
                    if (FrameEditorActivity.getEditingSticker(FrameEditorActivity.this) != null) {
                        // The library mapping returns a float, and the cast truncates it, so a
                        // radius of 7.9 becomes 7.
                        int radius = (int) ImageUtils.progressToBlurRadius(progress);
                        FrameEditorActivity.getEditingSticker(FrameEditorActivity.this).setBlurSticker(radius);
                    }
                } else if (bar.getId() == R.id.skb_pip_foreground) {
                    // Foreground alpha is stored in a field as well as on the paint, so it can be
                    // read back later. Background alpha lives only on the paint.
                    FrameEditorActivity.setForegroundAlpha(FrameEditorActivity.this, progress);
                    // Progress goes straight into Paint alpha, which accepts 0 to 255. The bar's
                    // max therefore decides the strongest opacity, and 255 is fully opaque.
                    FrameEditorActivity.this.canvasView.foregroundPaint.setAlpha(progress);
                    FrameEditorActivity.this.canvasView.postInvalidate();
                } else if (bar.getId() == R.id.skb_pip_background) {
                    FrameEditorActivity.this.canvasView.backgroundPaint.setAlpha(progress);
                    FrameEditorActivity.this.canvasView.postInvalidate();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                int id = bar.getId();
                // Blur, motion blur and focal zoom are applied only when the finger lifts, not on
                // every progress step, so each costly re-render happens once per drag. The pip
                // blur bar is deliberately ignored here.
                if (id != R.id.pip_blur_seek_bar) {
                    if (id != R.id.seekbar_sticker_motion_blur_distance
                            && id != R.id.seekbar_sticker_motion_blur_angle) {
                        if ((id == R.id.seekbar_sticker_focal_zoom_vertical
                                || id == R.id.seekbar_sticker_focal_zoom_horizontal)
                                && FrameEditorActivity.getEditingSticker(FrameEditorActivity.this) != null) {
                            // Both focal bars are read on every release, whichever one moved, so
                            // the sticker always receives the current vertical and horizontal
                            // pair, for example (30, 70).
                            FrameEditorActivity.getEditingSticker(FrameEditorActivity.this)
                                    .setFocalZoom(FrameEditorActivity.getFocalVerticalSeekBar(FrameEditorActivity.this).getProgress(),
                                    FrameEditorActivity.getFocalHorizontalSeekBar(FrameEditorActivity.this).getProgress());
                        }
                    } else if (FrameEditorActivity.getEditingSticker(FrameEditorActivity.this) != null) {
                        // Dividing by 1.0F only widens the int progress to float, so progress 40
                        // gives a distance of 40.0.
                        float distance = FrameEditorActivity.getMotionBlurDistanceSeekBar(FrameEditorActivity.this).getProgress() / 1.0F;
                        // progress 0..100 mapped to 0..360 degrees
                        float angle = FrameEditorActivity.getMotionBlurAngleSeekBar(FrameEditorActivity.this).getProgress() * 3.6F;
                        FrameEditorActivity.getEditingSticker(FrameEditorActivity.this).setMotionBlur(distance, angle);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {}
        };
        imagePaths = new ArrayList<>();
        firstLaunch = true;
        stickerEditing = false;
        backgroundSelected = false;
        frameChanged = false;
        decorationMode = false;
        eraserMode = false;
        isCropApplied = false;
        toolbarVisible = true;
        frameItems = new ArrayList<>();
        stickerItems = new ArrayList<>();
        overlayFrameList = new ArrayList<>();
        blendItems = new ArrayList<>();
        hasDecorations = false;
        pendingIndex = -1;
        frameLoaded = false;
        overlayLoaded = false;
        stickerLoaded = false;
        stickerViews = new ArrayList<>();
        currentTool = -1;
        currentIndex = 0;
        focalZoomValue = 0.4F;
        eraserApplied = false;
        // Each callback looks its button up again with findViewById, so the buttons must be in the
        // current layout whenever the eraser view reports a change.
        eraserListener = new EraserView.UndoRedoListener() {
            @Override
            public void onRedoEnabled() {
                FrameEditorActivity.this.findViewById(R.id.btn_eraser_redo)
                        .setEnabled(true);
            }

            @Override
            public void onRedoDisabled() {
                FrameEditorActivity.this.findViewById(R.id.btn_eraser_redo)
                        .setEnabled(false);
            }

            @Override
            public void onUndoEnabled() {
                FrameEditorActivity.this.findViewById(R.id.btn_eraser_undo)
                        .setEnabled(true);
            }

            @Override
            public void onUndoDisabled() {
                FrameEditorActivity.this.findViewById(R.id.btn_eraser_undo)
                        .setEnabled(false);
            }
        };
        overlayListener = new StickerView.StickerListener() {
            @Override
            public void onEnterEditMode(StickerView sticker) {
                FrameEditorActivity.setStickerEditing(FrameEditorActivity.this, true);
                // Panel 10 equals TAB_MOTION, and -1 equals NO_SELECTION, so sticker edit mode
                // always opens on that panel with no tool tab highlighted.
                FrameEditorActivity.this.switchToPanel(10);
                FrameEditorActivity.setSelectedToolIndex(FrameEditorActivity.this, -1);
                FrameEditorActivity.setEditingSticker(FrameEditorActivity.this, sticker);
                FrameEditorActivity.getStickerEditContainer(FrameEditorActivity.this).setVisibility(View.VISIBLE);
                FrameEditorActivity.getStickerEditPanel(FrameEditorActivity.this).setVisibility(View.VISIBLE);
                FrameEditorActivity.getMainControlsLayout(FrameEditorActivity.this).setVisibility(View.GONE);
                FrameEditorActivity.getSubMenuLayout(FrameEditorActivity.this).setVisibility(View.GONE);
                FrameEditorActivity.getOptionsLayout(FrameEditorActivity.this).setVisibility(View.GONE);
                // The edit container is raised after the other bars are hidden, so it draws above
                // any sibling left visible.
                FrameEditorActivity.getStickerEditContainer(FrameEditorActivity.this).bringToFront();
                FrameEditorActivity.getHeaderLayout(FrameEditorActivity.this).setVisibility(View.GONE);
                FrameEditorActivity.getFooterLayout(FrameEditorActivity.this).setVisibility(View.GONE);
                FrameEditorActivity.getOverlayControlsLayout(FrameEditorActivity.this).setVisibility(View.GONE);
                FrameEditorActivity.onEnterStickerEdit(FrameEditorActivity.this);
            }

            @Override
            public void onExitEditMode(StickerView sticker) {
                FrameEditorActivity.setEditingSticker(FrameEditorActivity.this, null);
                FrameEditorActivity.getStickerEditContainer(FrameEditorActivity.this).setVisibility(View.GONE);
                FrameEditorActivity.getStickerEditPanel(FrameEditorActivity.this).setVisibility(View.GONE);
                // The sticker flags are dropped only when no tool panel is still open. Otherwise
                // the open panel would lose its sticker context.
                if (!FrameEditorActivity.isPanelOpen(FrameEditorActivity.this)) {
                    FrameEditorActivity.setStickerEditing(FrameEditorActivity.this, false);
                    FrameEditorActivity.setStickerMode(FrameEditorActivity.this, false);
                }
                FrameEditorActivity.onExitStickerEdit(FrameEditorActivity.this);
            }

            @Override
            public void onCopySticker(Bitmap bitmap, Matrix matrix) {
                FrameEditorActivity activity = FrameEditorActivity.this;
                FrameEditorActivity.setNewSticker(activity,
                        new StickerView(activity, bitmap, null, activity.sourceBitmap, activity.cachedBitmap, "", ""));
                FrameEditorActivity.getNewSticker(FrameEditorActivity.this)
                        .setTextAndStickerSelectedListner(FrameEditorContract.create(FrameEditorActivity.this.stickerContainer));
                FrameEditorActivity.getNewSticker(FrameEditorActivity.this)
                        .setStickerViewEditModeListener(FrameEditorActivity.getStickerListener(FrameEditorActivity.this));
                // place the copy beside the original
                matrix.postTranslate(100.0F, 0.0F);
                FrameEditorActivity.getNewSticker(FrameEditorActivity.this).setMatix(matrix);
                FrameEditorActivity selectActivity = FrameEditorActivity.this;
                // The copy is selected before it is added to the container, so it is already the
                // active sticker when it first appears.
                selectActivity.selectSticker(FrameEditorActivity.getNewSticker(selectActivity));
                FrameEditorActivity addActivity = FrameEditorActivity.this;
                addActivity.stickerContainer.addView(FrameEditorActivity.getNewSticker(addActivity));
            }
        };
        blurListener = new EraserFragment.Callback() {
            @Override
            public void onApply(Bitmap bitmap) {
                FrameEditorActivity.this.canvasView.setBlurEraserBitmap(bitmap);
                FrameEditorActivity.getEraserFragment(FrameEditorActivity.this).setCallback(null);
                // The callback is cleared before removal, so the eraser fragment cannot apply a
                // second bitmap to the canvas.
                FrameEditorActivity.this.s().a().n(FrameEditorActivity.getEraserFragment(FrameEditorActivity.this)).g();
                FrameEditorActivity.requestCanvasRefresh(FrameEditorActivity.this);
            }

            @Override
            public void onCancel(boolean changed) {
                FrameEditorActivity.this.s().a().n(FrameEditorActivity.getEraserFragment(FrameEditorActivity.this)).g();
            }
        };
        effectListener = new EraserFragment.Callback() {
            @Override
            public void onApply(Bitmap bitmap) {
                // Unlike blurListener, this one removes the blur fragment and never clears a
                // callback, so the same listener can fire again if the fragment is reused.
                FrameEditorActivity.this.canvasView.setBlurEraserBitmap(bitmap);
                FrameEditorActivity.this.s().a().n(FrameEditorActivity.getBlurFragment(FrameEditorActivity.this)).g();
                FrameEditorActivity.requestCanvasRefresh(FrameEditorActivity.this);
            }

            @Override
            public void onCancel(boolean changed) {
                FrameEditorActivity.this.s().a().n(FrameEditorActivity.getBlurFragment(FrameEditorActivity.this)).g();
            }
        };
        blurListener2 = new EditorHost.ResultCallback() {
            @Override
            public void onApply(Bitmap bitmap) {
                FrameEditorActivity.this.canvasView.setBlurEraserBitmap(bitmap);
                // The callback is detached before the host is removed. The blur fragment may never
                // have been created, hence the null check before removing it as well.
                FrameEditorActivity.getEditorHost(FrameEditorActivity.this).setCallback(null);
                FrameEditorActivity.this.s().a().n(FrameEditorActivity.getEditorHost(FrameEditorActivity.this)).g();
                if (FrameEditorActivity.getBlurFragment(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.this.s().a().n(FrameEditorActivity.getBlurFragment(FrameEditorActivity.this)).g();
                }
            }

            @Override
            public void onCancel(boolean changed) {
                FrameEditorActivity.this.s().a().n(FrameEditorActivity.getEditorHost(FrameEditorActivity.this)).g();
            }
        };
    }

    public static CropFragment getCropFragment(FrameEditorActivity activity) {
        return activity.cropFragment;
    }

    public static EraserFragment getEraserFragment(FrameEditorActivity activity) {
        return activity.eraserFragment;
    }

    private void resetPanels() {
        // Tool state is cleared first so that refreshToolbar draws from the reset state rather
        // than from the previous selection.
        resetToolState();
        refreshToolbar();
    }

    public static void requestCanvasRefresh(FrameEditorActivity activity) {
        activity.refreshCanvas();
    }

    public static BlurFragment getBlurFragment(FrameEditorActivity activity) {
        return activity.blurFragment;
    }

    /**
     * These setters return the value they store, so a caller can assign a field and use the result
     * in the same expression.
     */
    public static int setSelectedToolIndex(FrameEditorActivity activity, int index) {
        activity.selectedToolIndex = index;
        return index;
    }

    public static EditorHelper getEditorHelper(FrameEditorActivity activity) {
        return activity.editorHelper;
    }

    private void applyFrame(int index) {
        // Resets the index to -1, the constructor's "nothing chosen" value, before the pending
        // bitmap is installed and onFrameApplied is told about it.
        currentFrameIndex = -1;
        setFrameBitmap(pendingFrameBitmap);
        setEditBitmaps(index, null, null);
        onFrameApplied(true);
    }

    public static FrameLayout getStickerEditContainer(FrameEditorActivity activity) {
        return activity.stickerEditContainer;
    }

    public static SeekBar getFocalVerticalSeekBar(FrameEditorActivity activity) {
        return activity.focalVerticalSeekBar;
    }

    public static LinearLayout getStickerEditPanel(FrameEditorActivity activity) {
        return activity.stickerEditPanel;
    }

    public static boolean setFrameChanged(FrameEditorActivity activity, boolean changed) {
        activity.frameChanged = changed;
        return changed;
    }

    private void loadFrameItem(FrameItem item, int index) {
        if (item.getType() == 3) {
            pendingFrameBitmap = decodeAssetBitmap(item.getPath());
        } else if (item.getType() == 0) {
            pendingFrameBitmap = BitmapFactory.decodeFile(item.getPath());
        }
        // The decode above may run on any thread, but applyFrame touches views, so it is posted to
        // the main looper. Only type 3, which is read through decodeAssetBitmap, and type 0, which
        // is read as a file path, load a bitmap. For any other type, pendingFrameBitmap keeps
        // whatever it held before, so the previous frame is applied again.
        // BitmapFactory.decodeFile returns null when the file cannot be decoded, and that null
        // then flows into setFrameBitmap.
        new Handler(Looper.getMainLooper()).post(() -> applyFrame(index));
    }

    public static RelativeLayout getMainControlsLayout(FrameEditorActivity activity) {
        return activity.mainControlsLayout;
    }

    public static EditorHost getEditorHost(FrameEditorActivity activity) {
        return activity.editorHost;
    }

    public static LinearLayout getSubMenuLayout(FrameEditorActivity activity) {
        return activity.subMenuLayout;
    }

    public static SeekBar getFocalHorizontalSeekBar(FrameEditorActivity activity) {
        return activity.focalHorizontalSeekBar;
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    public static LinearLayout getOptionsLayout(FrameEditorActivity activity) {
        return activity.optionsLayout;
    }

    public static boolean isStickerEditing(FrameEditorActivity activity) {
        return activity.stickerEditing;
    }

    public static RelativeLayout getHeaderLayout(FrameEditorActivity activity) {
        return activity.headerLayout;
    }

    public static boolean setStickerEditing(FrameEditorActivity activity, boolean editing) {
        activity.stickerEditing = editing;
        return editing;
    }

    private void onEraserManualClick(View view) {
        EraserView eraserView = this.eraserView;
        if (eraserView != null) {
            // The view's mode is switched only when an eraser view exists, but the three buttons
            // are updated either way. Exactly one of the three ends up selected.
            eraserView.setMode(2);
        }
        eraserManualButton.setSelected(true);
        eraserAutoButton.setSelected(false);
        eraserRestoreButton.setSelected(false);
    }

    public static LinearLayout getFooterLayout(FrameEditorActivity activity) {
        return activity.footerLayout;
    }

    public static RelativeLayout getOverlayControlsLayout(FrameEditorActivity activity) {
        return activity.overlayControlsLayout;
    }
}
