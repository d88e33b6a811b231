/*
 * Runs a photo editor screen. It reads a photo path, or a saved temporary image, from the launch
 * extras and draws it on the inner EditCanvasView, either alone or inside a frame whose black
 * backdrop masks the photo. Image stickers, text stickers and a watermark sit in sibling
 * containers laid over the canvas. Tool buttons route through myClickHandler either to ViewFlipper
 * panels or to fragments (crop, blur, motion, glitch, PIP, brush, border, dispersion, filters),
 * and each fragment's result comes back as a new sourceBitmap, mostly through
 * EditCanvasView.setBlurEraserBitmap, which lays the canvas out again. Drawing and every tool
 * share sourceBitmap, workingBitmap and frameType, preferring a usable workingBitmap when
 * frameType is 0 or 2, while activeIndex (-1 for no frame) picks the layout, touch and render
 * branch. onCreate runs its setup steps in a fixed order, and saving renders everything into an
 * offscreen bitmap on an AsyncTask before writing a PNG or JPEG file.
 */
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
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.view.ViewGroup;
import androidx.core.content.ContextCompat;
import android.app.AlertDialog;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Toast;
import androidx.recyclerview.widget.DefaultItemAnimator;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import androidx.fragment.app.FragmentActivity;
import android.content.ActivityNotFoundException;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.os.Environment;
import app.editor.adapter.BaseItemAdapter;
import app.editor.adapter.ColorPicker;
import app.editor.adapter.FrameAdapter;
import app.editor.text.controller.TextController;
import app.editor.tools.background.BackgroundFragment;
import app.editor.tools.blur.EditorHost;
import app.crop.CropFragment;
import eraser.EraserFragment;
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
import art.luxury.widgets.textsticker.DecorateView;
import com.photo.frame.collageFunction.textsticker.BaseData;
import editor.core.adapter.EffectAdapter;
import app.effects.EffectFilterFragment;
import app.effects.FrameImageFragment;
import app.effects.FullFilterFragment;
import app.effects.PremiumDialogFragment;
import app.filters.EffectUtils;
import app.watermark.WatermarkAdapter;
import editor.core.util.BitmapUtils;
import editor.core.util.LoadingDialog;
import editor.core.util.MediaHelper;
import editor.core.util.PreferenceUtils;
import editor.core.util.UriUtils;
import f.i.a.e.InterstitialGate;
import app.editor.border.BorderColorFragment;
import app.main.editor.brush.BrushFragment;
import app.main.editor.glitch.GlitchFragment;
import app.effects.BlurEffectFragment;
import app.effects.EmptyBottomSheet;
import app.main.effects.PipFragment;
import app.main.utils.CommonUtils;
import app.shop.ui.ShopFragment;
import photo.editor.frame.motion.MotionFragment;
import photo.editor.util.ColorPalette;
import photo.editor.util.ScreenUtils;
import photo.editor.util.ThemeUtils;
import art.luxury.widgets.textview.TextViewMainFont;
import editor.core.data.FrameRepository;
import editor.core.dialog.DialogHelper;
import app.watermark.WatermarkProvider;
import shared.media.image.bitmap.loader.util.BitmapLoader;
import com.google.android.gms.ads.AdSize;
import com.photo.frame.collageFunction.textsticker.MyMatrix;
import ads.network.banner.loader.AdLoader;
import app.photo.common.AppUtils;
import app.photo.common.NetworkUtils;
import app.photo.common.PremiumUtils;
import app.photo.save.ImageSaver;
import app.photo.util.Analytics;
import app.photo.util.LayoutUtils;
import app.core.util.TextHelper;
import common.app.gesture.rotate.RotationGestureDetector;
import common.app.util.MatrixFactory;
import app.editor.util.DisplayUtils;
import app.editor.widget.overlay.CanvasOverlay;
import art.luxury.feature.erasersticker.StickerData;
import art.luxury.widgets.textsticker.TextData;
import jp.wasabeef.blurry.internal.Blur;
import jp.wasabeef.blurry.internal.BlurFactor;
import studio.talrolor.editor.fragment.CollageView;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;
import permissions.dispatcher.PermissionRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.FileOutputStream;

/**
 * Activity hosting the frame editor: canvas, stickers, eraser, overlays and tool panels. The
 * static get/set helpers below expose fields to inner and outer callers, and each setter returns
 * the value it stored.
 *
 * Hosts the frame editor. Each tool fragment receives the working bitmap when it applies and is
 * usable, and the source bitmap otherwise.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
public class FrameEditorActivity extends FragmentActivity implements FrameEditorHost, ImageSaver.Host, EffectUtils.FinishListener {

    /**
     * Simple class name; the constructor also copies it into screenName.
     */
    public static final String TAG = FrameEditorActivity.class.getSimpleName();
    // Tool tab icons, unselected and selected
    public static final int[] TAB_ICONS;
    public static final int[] TAB_ICONS_SELECTED;
    /**
     * Adapter of the frame overlay list built by initOverlayPatterns. selectFrameAt and
     * applyResourceOverlay mark its selection, and applyFrameOverlay looks up the item at
     * activeIndex to build the watermark over that frame.
     */
    public BaseItemAdapter frameAdapter;
    /**
     * Adapter of the blend overlay list. It is created only when FrameRepository.overlayItems is
     * non-empty, and applyEffectSelection compares against its selected position to ignore
     * repeated taps.
     */
    public BaseItemAdapter transparentOverlayAdapter;
    public List<FrameItem> frameList;
    /**
     * Skew editor laid over the edited sticker while the skew panel is open, and null otherwise;
     * removeBitmapSticker uses the null as its guard.
     */
    public BitmapStickerView bitmapSticker;
    /**
     * Watermark overlay. setWaterMarkBitmap rebuilds it from scratch each time the photo or frame
     * changes, and getStatePath draws its text into saved images unless it is hidden.
     */
    public WaterMarkView waterMarkView;
    /**
     * Task that onStop cancels, with interruption, when it is set.
     */
    public AsyncTask interstitialAd;
    public View pipView;
    public HorizontalScrollView toolScroll;
    /**
     * Set true by resetPanelState near the end of onCreate. Together with pipMode it lets the
     * canvas take free pinch and twist gestures.
     */
    public boolean editorReady;
    public GPUImage adManager;
    public String savedImagePath;
    /**
     * Tab index that refreshToolbar highlights. resetToolState and sticker edit entry both set it
     * to NO_SELECTION, which leaves the tab bar with no highlight.
     */
    public int selectedToolIndex;
    public PipHelper pipHelper;
    /**
     * Crop fragment that showCropFragment finds by tag or creates; cropListener and onBackPressed
     * act on this reference.
     */
    public CropFragment cropFragment;
    public BackgroundFragment backgroundFragment;
    public TextView statusText;
    /**
     * Smart banner height in pixels when the network is up, else 0. layoutImage subtracts it from
     * the free height and adds half of it to the vertical centre.
     */
    public float bannerHeight;
    public EraserFragment eraserFragment;
    public int bitmapWidth;
    public int MODE_DRAG;
    /**
     * The photo being edited. Tool results, crops, rotations and picked images replace it; layout,
     * drawing and rendering all size themselves from it, and onDestroy recycles it.
     */
    public Bitmap sourceBitmap;
    /**
     * Colour fill bitmap that applyColorFilter creates on every call; onDestroy recycles the last
     * one.
     */
    public Bitmap cachedBitmap;
    /**
     * The EditorHost that blurFragmentListener detaches and removes. showBlurFragment points it at
     * the same instance as blurFragment.
     */
    public EditorHost editorHost;
    public Bitmap originalBitmap;
    public LinearLayout bottomMenuLayout;
    public Bitmap loadedBitmap;
    /**
     * Adjustment settings stored as a copy by EditCanvasView.applyParameter. updateSourceBitmap
     * and cropToRect apply them to the filter fragment again after the photo changes.
     */
    public Parameter frameParameter;
    public int selectedPosition;
    public Bitmap frameBitmap;
    public LinearLayout toolOptionsLayout;
    public TextView titleText;
    public SeekBar foregroundSeekBar;
    public ColorPicker colorPicker;
    public SeekBar backgroundSeekBar;
    public Bitmap resultBitmap;
    /**
     * Overlay list view. selectFrameAt scrolls it when the chosen position is past the first few
     * items.
     */
    public RecyclerView frameRecyclerView;
    public TextView foregroundValueText;
    public RecyclerView stickerRecyclerView;
    public TextView backgroundValueText;
    public FrameLayout stickerEditContainer;
    public CircleSizePaint brushSizePaint;
    public FrameLayout eraserContainer;
    public ImageButton zoomButton;
    public LinearLayout stickerEditPanel;
    public LinearLayout eraserToolbar;
    public RelativeLayout rootLayout;
    public LinearLayout frameOptionsLayout;
    public LinearLayout eraserOptionsLayout;
    /**
     * Maps sourceBitmap pixels to canvas coordinates. layoutImage rebuilds it, while drag, pinch
     * and twist gestures post-multiply it. savedMatrix keeps a copy that restoreMatrix returns to.
     */
    public Matrix imageMatrix;
    public RelativeLayout mainControlsLayout;
    public LinearLayout brushSizeLayout;
    /**
     * Maps the mask (underlayBitmap) to the canvas with baseScale and then the offsetX/offsetY
     * shift. getCenterOfMask and cropRect are both derived through it.
     */
    public Matrix maskMatrix;
    public LinearLayout subMenuLayout;
    public ImageButton eraserManualButton;
    public Matrix stickerMatrix;
    public LinearLayout optionsLayout;
    public ImageButton eraserAutoButton;
    /**
     * Adapter of the background category or pattern list. showPatternFrames replaces it on each
     * call, and downloadPattern marks its selection.
     */
    public FrameAdapter colorAdapter;
    public ImageButton eraserRestoreButton;
    public SeekBar brushSizeSeekBar;
    public int brushSize;
    /**
     * The same EraserView as editorView while the eraser is open; onEraserManualClick sets its
     * mode through this name. closeEraser clears only editorView.
     */
    public EraserView eraserView;
    public Bundle savedState;
    /**
     * The drawing view. updateSourceBitmap replaces it with a new instance, so callers read this
     * field again instead of keeping an earlier reference.
     */
    public EditCanvasView canvasView;
    /**
     * Sticker whose edit panel is open. overlayListener sets it on entry and clears it on exit,
     * and the shared slider listener acts only while it is non-null.
     */
    public StickerView editingSticker;
    public LinearLayoutManager frameLayoutManager;
    public Animation slideUpAnimation;
    public RelativeLayout headerLayout;
    public LinearLayoutManager stickerLayoutManager;
    public Animation slideDownAnimation;
    public LinearLayout footerLayout;
    public RecyclerView watermarkRecycler;
    public Animation fadeInAnimation;
    public RelativeLayout overlayControlsLayout;
    public View frameOverlayView;
    public Animation fadeOutAnimation;
    public SeekBar opacitySeekBar;
    public boolean opacityChanged;
    /**
     * Sticker edit controller. onBackPressed creates it when absent, and returns early while it
     * reports a dialog showing.
     */
    public FrameEditorContract dialogController;
    public SeekBar stickerOpacitySeekBar;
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
    public f.i.a.g.e.e.PickedImageCopier colorPalette;
    /**
     * Decoded on a worker thread by loadFrameItem and handed to the main thread through
     * applyFrame; it is not cleared afterwards.
     */
    public Bitmap pendingFrameBitmap;
    /**
     * Adds, saves and restores text stickers in the sticker container. initFooterAndControls also
     * stores it as textHelper and backStackHelper.
     */
    public TextController textController;
    public Bitmap stickerBitmap;
    public float imageRatio;
    public GPUImage secondAdManager;
    public ViewFlipper viewFlipper;
    public String[] toolNames;
    public ImageView frameImageView;
    public PipHelper editorHelper;
    public CollageView overlayFragment;
    public ImageView stickerImageView;
    public boolean shapeMode;
    public boolean stickerAdded;
    /**
     * Latest copy made by onCopySticker.
     */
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
    /**
     * The -1 sentinel for selectedToolId, selectedToolIndex and highlightTab; it means no tool or
     * tab is chosen.
     */
    public final int NO_SELECTION;
    public final int MAX_SIZE;
    public final int PAGE_COUNT;
    public String currentTitleValue;
    /**
     * Starts at 600. readIntentExtras overwrites it with the MAX_SIZE extra, which gives 0 when
     * that extra is absent.
     */
    public int MAX_WIDTH;
    public final int MAX_HEIGHT;
    public int DEFAULT_COLUMNS;
    public int MAX_COLUMNS;
    public int DEFAULT_SPAN;
    public Context appContext;
    /**
     * Starts at 2. When it is 0 or 2, drawing and every tool opener prefer workingBitmap whenever
     * that bitmap is non-null and not recycled; any other value makes them use sourceBitmap.
     */
    public int frameType;
    public final int MODE_ALT;
    /**
     * Reset before each use in computeDisplayMatrix.
     */
    public Matrix baseMatrix2;
    /**
     * Display size in pixels, read in initViews; the canvas fits and centres the photo within it.
     */
    public int viewHeight;
    public int viewWidth;
    /**
     * Set to -1 by applyFrame and showPipFragment.
     */
    public int currentFrameIndex;
    public int textFragmentContainerId;
    /**
     * Stored filter position. When it is above 0, updateSourceBitmap and cropToRect restart the
     * filter task at it after the photo changes.
     */
    public int lastPosition;
    public int lastSavedId;
    public boolean isFirstRun;
    /**
     * Last foreground slider value. cropToRect puts it back on the canvas paint after a crop.
     */
    public int foregroundAlpha;
    public CropFragment.Callback cropListener;
    /**
     * One listener shared by the sticker, blend, motion blur and focal zoom sliders; it tells them
     * apart by view id.
     */
    public SeekBar.OnSeekBarChangeListener seekBarListener;
    public List<String> imagePaths;
    public boolean firstLaunch;
    public boolean stickerEditing;
    public boolean backgroundSelected;
    /**
     * True when showWatermark highlighted the watermark itself, so that clearWatermarkHighlight
     * removes only a highlight this class added.
     */
    public boolean frameChanged;
    public boolean decorationMode;
    public boolean opacityPanelOpen;
    /**
     * Set for shop sticker launches. It stops the frameSelected launch branch from opening the
     * frame panel.
     */
    public boolean isCropApplied;
    public boolean toolbarVisible;
    /**
     * Background category thumbnails from loadBackgroundItems, index-aligned with assetNames.
     * applyFrameAt and selectAssetByName index into it.
     */
    public List<FrameItem> frameItems;
    /**
     * Patterns of the chosen background category; selectFrameItem loads the item at its index.
     */
    public List<FrameItem> stickerItems;
    public List<FrameItem> overlayFrameList;
    /**
     * Items of the only overlay category, used when initBackgroundOverlay finds just one.
     */
    public List<FrameItem> blendItems;
    /**
     * Whether assets/cut has any entry. loadEditedImage then takes a cut asset as the default
     * photo, and addBitmapFrame deselects all stickers after adding one.
     */
    public boolean hasDecorations;
    public int pendingIndex;
    public boolean frameLoaded;
    public boolean overlayLoaded;
    public boolean stickerLoaded;
    /**
     * Text sticker views that removeStickerViews sets aside before the image stickers are baked
     * into the photo. BlurBitmapTask attaches them again after clearing the container.
     */
    public ArrayList<View> stickerViews;
    /**
     * Value reported by the adjustment fragment's onSaveValue. It is passed back to applyEffect
     * when the photo changes.
     */
    public int currentTool;
    /**
     * Launch value from the fromFrame extra. With -3 the PIP tool opens after a delay, and
     * stickers made from bitmaps are added unselected.
     */
    public int currentIndex;
    /**
     * Scale that fitSticker applies around a sticker's centre after fitting it to the screen; 0.4
     * makes the sticker 40% of the fitted size.
     */
    public float focalZoomValue;
    public boolean eraserApplied;
    public EraserView.UndoRedoListener eraserListener;
    public StickerView.StickerListener overlayListener;
    /**
     * Callback of the dispersion EraserFragment opened by showEraserFragment.
     */
    public EraserFragment.Callback blurListener;
    public EraserFragment.Callback effectListener;
    public EditorHost.ResultCallback blurFragmentListener;
    public static final int[] SIZES;
    /**
     * View id of the tool whose panel is open, or NO_SELECTION. myClickHandler closes the panel
     * when the same id is tapped again.
     */
    public int selectedToolId;
    public LoadingDialog loadingDialog;
    public FrameImageFragment frameImageFragment;
    public FullFilterFragment adjustmentFragment;
    /**
     * Handle icons that addSticker decodes once; every sticker view and every copy shares them.
     */
    public Bitmap deleteIcon;
    /**
     * Frame drawn over the photo while activeIndex is not -1. Its size drives layout and output
     * size in that mode, and setEditBitmaps recycles the old one when a new frame replaces it.
     */
    public Bitmap frameOverlayBitmap;
    /**
     * Launch code. With -3 or -6 the photo comes from the internal file instead of imagePath, and
     * -6 also pads renderBitmap's output.
     */
    public int itemCode;
    public SeekBar sizeSeekBar;
    public SeekBar hardnessSeekBar;
    /**
     * Filtered, blurred or adjusted copy of sourceBitmap. When it is non-null, not recycled and
     * frameType is 0 or 2, the canvas draws it and tools receive it; when it is null the source is
     * used.
     */
    public Bitmap workingBitmap;
    public RecyclerView frameRecycler;
    public TextView sizeCountText;
    public TextView hardnessCountText;
    public CircleSizePaint circleSizePaint;
    public LinearLayout skewEditPanel;
    public LinearLayout eraserLayout;
    public RelativeLayout canvasContainer;
    public LinearLayout zoomLayout;
    public LinearLayout eraserTools;
    public ImageButton eraserButton;
    public Matrix tempMatrix;
    public ImageButton redrawButton;
    /**
     * EXIF orientation from the orientationImage extra; loadEditedImage rotates the decoded photo
     * by it.
     */
    public int exifOrientation;
    /**
     * Eraser view while the sticker eraser is open, else null. closeEraser and the eraser slider
     * listeners check it first.
     */
    public EraserView editorView;
    /**
     * Launch extras. readIntentExtras and applyLaunchOptions read them, and so do the shop launch
     * helpers.
     */
    public Bundle arguments;
    /**
     * Sticker the edit panel buttons act on. onEnterStickerEdit copies it from editingSticker.
     */
    public StickerView stickerView;
    public Animation showAnimation;
    public LinearLayout eraserPanel;
    public Animation hideAnimation;
    public SeekBar brushSizeBar;
    /**
     * Chooses which footer child's width scrollToChild scrolls by: child 0 when true, child 1
     * otherwise.
     */
    public boolean hideFrameFlag;
    public FrameEditorContract editPanelController;
    public SeekBar intensitySeekBar;
    public Button[] buttonViews;
    /**
     * True while the skew editor is open. Back handling and removeBitmapSticker use it, and
     * applyLaunchOptions also checks it.
     */
    public boolean frameSelected;
    public View overlayView2;
    public TextController backStackHelper;
    public GPUImage stickerDrawer;
    /**
     * ViewFlipper of the tool panels. Its displayed child is the open panel, and child 10 is the
     * state with no panel open.
     */
    public ViewFlipper toolFlipper;
    public String[] overlayFolders;
    public CollageView frameFragment;
    public BlurEffectFragment effectPanel;
    public ImageView previewImage;
    /**
     * Filter fragment created in initFilterFragment. It is told of every new photo and drives
     * workingBitmap through its listener; getEffectPanel returns it.
     */
    public EffectFilterFragment editorFragment;
    public EffectAdapter effectAdapter;
    /**
     * Sticker created by the latest addSticker call; BlurBitmapTask clears it.
     */
    public StickerView currentSticker;
    public final int maxColumns;
    public int defaultColumns;
    public int defaultSpan;
    /**
     * A value of -1 or -2 adds stickers loaded from files unselected. applyLaunchOptions sets -2
     * for frame type 0.
     */
    public int currentMode;
    public final int maxAlpha;
    /**
     * Matrix the frame bitmap is drawn with. layoutImage builds it, and computeDisplayMatrix then
     * overwrites it with imageMatrix's values.
     */
    public Matrix displayMatrix;
    public int canvasWidth;
    public int canvasHeight;
    public int maskMode;
    /**
     * Index of the applied frame, or -1 for none. setEditBitmaps keeps it in step with pipMode;
     * layoutImage, drawLayers, touch handling and rendering branch on it.
     */
    public int activeIndex;
    public int toolIndex;
    /**
     * Category names, index-aligned with the items loadBackgroundItems returns.
     */
    public List<String> assetNames;
    /**
     * Whether FrameRepository holds overlay items; the overlay button and list are set up only
     * then.
     */
    public boolean hasBackgroundFrame;
    public boolean hasSingleFrame;
    public boolean isOpacityMode;
    /**
     * Set true by initViews and readIntentExtras. It changes the header in sticker mode, lets save
     * and cancel bake or drop pending stickers, and sets the order of back handling.
     */
    public boolean customFrameMode;
    public List<FrameItem> patternItems;
    public List<FrameItem> overlayItems;
    /**
     * When the default tab applies, opens the sticker tool at launch.
     */
    public boolean isEditingSticker;
    public int selectedEffectId;
    /**
     * When true the saved file is PNG, otherwise JPEG. It is set for -6 launches, and whenever a
     * canvas paint is translucent at save time.
     */
    public boolean previewLoaded;
    public EraserFragment.Callback eraserFragmentCallback;
    public EffectFilterFragment effectFilterFragment;
    public String currentTitle;
    public GlitchFragment glitchFragment;
    public BlurEffectFragment effectFragment;
    public PipFragment pipFragment;
    public BorderColorFragment borderFragment;
    public TextView extraButton1;
    public BrushFragment brushFragment;
    /**
     * Frame index remembered when the sticker tool opens.
     */
    public int lastPanel;
    /**
     * EditorHost tagged blur_fragment; getEraserController returns it too.
     */
    public EditorHost blurFragment;
    public TextView extraButton2;
    /**
     * Sticker edit option row. Each sub-panel hides it while open and shows it again on close.
     */
    public LinearLayout mainPanel;
    public LinearLayout saveBar;
    public LinearLayout transparentEditPanel;
    public ImageButton actionButton;
    public LinearLayout hairColorPanel;
    public Animation slideOutAnimation;
    public LinearLayout blurEditPanel;
    public Animation fadeInAnimation2;
    /**
     * From the hideFrame extra, and forced true for -3 and -6 launches; when set, the frame
     * overlay button is hidden.
     */
    public boolean hideFrame;
    /**
     * Container of image and text stickers; initStickerContainer makes stickerContainer the same
     * view.
     */
    public FrameLayout stickerContainer2;
    public SeekBar seekBar;
    /**
     * Overlay editor fragment from showOverlayFragment; back handling asks it first while it is
     * visible.
     */
    public CollageView overlayEditor;
    public EmptyBottomSheet adjustFragment;
    /**
     * Tab that highlightTab coloured last. It starts at 0 and becomes -1 once panel 10 opens.
     */
    public int selectedTabIndex;
    public int currentShape;
    public boolean eraserOpen;
    public boolean backgroundMode;
    public boolean blurMode;
    public boolean frameSelectionMode;
    /**
     * Set when there is only one background category, so that loadFrameItems keeps the back button
     * hidden.
     */
    public boolean isPendingSave;
    public boolean textMode;
    public boolean stickerMode;
    public static final int[] OFFSETS;
    public View extraView;
    public GPUImage colorGpuImage;
    public TextView titleView;
    public MotionFragment motionFragment;
    public Bitmap blendBitmap;
    public LinearLayout patternLayout;
    public int selectedFrameIndex;
    public LinearLayout bottomLayout;
    public SeekBar alphaSeekBar;
    public RecyclerView backgroundRecyclerView;
    public TextView seekValueText;
    public LinearLayout menuLayout;
    public LinearLayout frameListLayout;
    public RelativeLayout overlayPanel;
    public LinearLayoutManager layoutManager;
    public Animation topInAnimation;
    public RelativeLayout motionBlurPanel;
    public Animation topOutAnimation;
    public LinearLayout stickerToolLayout;
    public Animation bottomInAnimation;
    public RelativeLayout focalZoomPanel;
    public Animation bottomOutAnimation;
    public SeekBar motionBlurDistanceSeekBar;
    public FrameEditorContract stickerController;
    public SeekBar motionBlurAngleSeekBar;
    public boolean editingActive;
    public boolean frameEnabled;
    public SeekBar focalZoomHorizontalSeekBar;
    public FrameLayout decorationContainer;
    public SeekBar focalZoomVerticalSeekBar;
    public View addBackgroundButton;
    /**
     * Given sourceBitmap on a worker thread by setupFilterRecycler when isFirstLaunch is set.
     */
    public GPUImage gpuImage;
    public String[] overlayAssetNames;
    public ShopFragment shopFragment;
    public ImageView frameBackButton;
    public ImageView overlayBackButton;
    /**
     * Tool bar height, measured once after its first layout. It is 0 until then, and layoutImage
     * falls back to the header height meanwhile.
     */
    public int footerHeight;
    public int textContainerId;
    public boolean isFirstLaunch;
    public boolean backgroundLoaded;
    public int stickerIndex;
    public boolean saveInProgress;
    /**
     * True while no frame is applied. Together with editorReady it gives the canvas free pinch and
     * twist.
     */
    public boolean pipMode;
    public int previewWidth;
    public int previewHeight;
    public boolean scaled;
    public MotionFragment.Listener motionListener;
    public Bitmap zoomIcon;
    public Bitmap maskBitmap;
    public FrameLayout stickerEditFrame;
    public TextView eraserSizeText;
    public FrameLayout eraserStickerLayout;
    public SeekBar stickerBlurSeekBar;
    public LinearLayout patternContainer;
    public LinearLayout redrawLayout;
    public ImageButton backEraserButton;
    public List<FrameItem> itemList;
    public RelativeLayout eraserEditPanel;
    /**
     * Set by addSticker. Save, cancel and back then treat the stickers as pending and restore the
     * saved image matrix.
     */
    public boolean hasSticker;
    /**
     * Header text. initViews sets it, and restoreHeader shows it again after sticker mode.
     */
    public String headerTitle;
    public PipHelper frameSettings;
    public Parameter adjustParameter;
    public LinearLayout toolPanel;
    public RelativeLayout motionEditPanel;
    public RelativeLayout focalEditPanel;
    public SeekBar distanceSeekBar;
    public SeekBar angleSeekBar;
    public TextController textHelper;
    /**
     * 140 dp in pixels, subtracted from viewHeight to give fitHeight; at a density of 3 it is 420
     * px.
     */
    public float headerOffset;
    public boolean openOverlay;
    public FragmentActivity hostActivity;
    public int backStackIndex;
    public int selectedIndex;
    public boolean isLoading;
    public SeekBar									focalHorizontalSeek;
    /**
     * Sticker pack list fragment tagged stickerList; shop results select packs through it.
     */
    public BackgroundFragment backgroundAdapter;
    public boolean hairColorOpen;
    public HorizontalScrollView toolScrollView;
    public GPUImage imageProcessor;
    public TextView sizeValueText;
    public FrameLayout frameContainer;
    public LinearLayout hairColorLayout;
    public Animation slideAnimation;
    /**
     * Copier of the last picked image; results for request code 1 are passed to it.
     */
    public f.i.a.g.e.e.PickedImageCopier imagePicker;
    public GPUImage previewProcessor;
    public String[] frameNames;
    public ImageView frameImage;
    public boolean imageLoaded;
    public int screenWidth;
    public int screenHeight;
    /**
     * Alpha given to each new canvas built by updateSourceBitmap; setForegroundAlpha keeps it
     * equal to foregroundAlpha.
     */
    public int canvasAlpha;
    public boolean frameApplied;
    public boolean overlayShown;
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
    public int saveActionQuit;
    public int saveActionShare;
    public int saveActionNormal;
    /**
     * Mask layer drawn first in frame mode; it is the same object as maskBitmap and cropBitmap.
     */
    public Bitmap underlayBitmap;
    public boolean imageEdited;
    public boolean eraserShown;
    public ImageView bottomImage;
    public ImageButton imageButton;
    public final int TAB_CROP;
    public static final int[] RESOURCE_IDS;
    public static final int[] EXTRA_RESOURCE_IDS;
    /**
     * The mask again. Its size decides the photo's cover scale and the cropRect inside which drags
     * move the photo.
     */
    public Bitmap cropBitmap;
    public String imagePath;
    public LinearLayout opacityLayout;
    public ImageView patternPreviewImage;

    static {
        // Native library for the photofilters Filter that applyColorFilter runs. It is loaded
        // once, when the class is first initialised.
        System.loadLibrary("NativeImageProcessor");
        // Each index is one tab. toolButtons uses the same order, and highlightTab swaps each
        // button between this array and the selected one.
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
        // Nothing reads these arrays, so they stay empty.
        SIZES = new int[0];
        OFFSETS = new int[0];
        RESOURCE_IDS = new int[0];
        EXTRA_RESOURCE_IDS = new int[0];
    }

    /**
     * Sets the constants, defaults and listeners. The listeners reach views only when they fire,
     * which is after onCreate has bound those views.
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
        // TAB_CROP and the tool* ids below are read nowhere; they follow on from the TAB_* values.
        TAB_CROP = 11;
        toolFrame = 0;
        toolBackground = 1;
        toolSticker = 2;
        toolText = 3;
        toolBlur = 4;
        toolFilter = 5;
        toolAdjust = 6;
        toolCrop = 7;
        toolRotate = 8;
        toolFlip = 9;
        toolShadow = 10;
        toolOpacity = 11;
        toolEraser = 12;
        screenName = TAG;
        NO_SELECTION = -1;
        MAX_SIZE = 216;
        PAGE_COUNT = 5;
        // initViews replaces this value before the header is shown.
        headerTitle = "ShopFragmentTab";
        currentTitleValue = "Editor";
        MAX_WIDTH = 600;
        MAX_HEIGHT = 357;
        DEFAULT_COLUMNS = 4;
        MAX_COLUMNS = 5;
        maxColumns = 5;
        // Paint alpha runs 0..255.
        maxAlpha = 255;
        DEFAULT_SPAN = 3;
        hostActivity = this;
        appContext = this;
        frameType = 2;
        MODE_ALT = 1;
        baseMatrix2 = new Matrix();
        viewHeight = 0;
        viewWidth = 0;
        currentFrameIndex = -1;
        textFragmentContainerId = R.id.pip_text_view_fragment_container;
        textContainerId = textFragmentContainerId;
        // No frame at first: the photo is drawn as it is.
        activeIndex = -1;
        assetNames = new ArrayList<>();
        saveActionQuit = 1;
        saveActionShare = 2;
        // The save button's action (ImageSaver.save(this, saveActionNormal)): save, then open SaveAndShareActivity.
        saveActionNormal = DEFAULT_SPAN;
        lastPosition = -1;
        lastSavedId = -1;
        isFirstRun = true;
        foregroundAlpha = 255;
        canvasAlpha = 255;
        // On apply, the rectangle is in sourceBitmap pixels. cropToRect clamps and cuts the photo,
        // then the callback is detached so no later call reaches this listener, the fragment is
        // removed, and the watermark is rebuilt over the cropped photo.
        cropListener = new CropFragment.Callback() {
            @Override
            public void onCancel() {
                // Cancel removes the fragment but keeps its callback, unlike onApply.
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.getCropFragment(FrameEditorActivity.this)).commit();
            }

            @Override
            public void onApply(int left, int top, int right, int bottom) {
                FrameEditorActivity.this.canvasView.cropToRect(left, top, right, bottom);
                FrameEditorActivity.getCropFragment(FrameEditorActivity.this).setCallback(null);
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.getCropFragment(FrameEditorActivity.this)).commit();
                FrameEditorActivity.requestCanvasRefresh(FrameEditorActivity.this);
            }
        };
        // Progress events. Sticker opacity and blur act on the sticker in edit mode and are
        // ignored when there is none; the two blend sliders set canvas paint alphas directly, so
        // each change shows on the next draw.
        seekBarListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (bar.getId() == R.id.seekbar_sticker_opacity) {
                    if (FrameEditorActivity.getEditingSticker(FrameEditorActivity.this) != null) {
                        FrameEditorActivity.getEditingSticker(FrameEditorActivity.this).setBitmapAlpha(progress);
                    }
                } else if (bar.getId() == R.id.seekbar_sticker_blur) {
                    if (FrameEditorActivity.getEditingSticker(FrameEditorActivity.this) != null) {
                        // The blur slider's progress goes through ImageUtils.progressToBlurRadius
                        // and is truncated to an int radius.
                        int radius = (int) ImageUtils.progressToBlurRadius(progress);
                        FrameEditorActivity.getEditingSticker(FrameEditorActivity.this).setBlurSticker(radius);
                    }
                } else if (bar.getId() == R.id.skb_pip_foreground) {
                    FrameEditorActivity.setForegroundAlpha(FrameEditorActivity.this, progress);
                    FrameEditorActivity.this.canvasView.foregroundPaint.setAlpha(progress);
                    FrameEditorActivity.this.canvasView.postInvalidate();
                } else if (bar.getId() == R.id.skb_pip_background) {
                    // Only the paint changes here; no field keeps this value, so a canvas rebuilt
                    // by updateSourceBitmap starts with its mask paint opaque.
                    FrameEditorActivity.this.canvasView.backgroundPaint.setAlpha(progress);
                    FrameEditorActivity.this.canvasView.postInvalidate();
                }
            }

            // Motion blur and focal zoom are sent only when the finger lifts, and both sliders of
            // the pair are read at that point. The PIP blur slider falls through with no action.
            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                int id = bar.getId();
                if (id != R.id.pip_blur_seek_bar) {
                    if (id != R.id.seekbar_sticker_motion_blur_distance
                            && id != R.id.seekbar_sticker_motion_blur_angle) {
                        if ((id == R.id.seekbar_sticker_focal_zoom_vertical
                                || id == R.id.seekbar_sticker_focal_zoom_horizontal)
                                && FrameEditorActivity.getEditingSticker(FrameEditorActivity.this) != null) {
                            FrameEditorActivity.getEditingSticker(FrameEditorActivity.this)
                                    .setFocalZoom(FrameEditorActivity.getFocalVerticalSeekBar(FrameEditorActivity.this).getProgress(),
                                    FrameEditorActivity.getFocalHorizontalSeekBar(FrameEditorActivity.this).getProgress());
                        }
                    } else if (FrameEditorActivity.getEditingSticker(FrameEditorActivity.this) != null) {
                        // Distance is the raw progress, 0 up to the slider's max of 100.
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
        opacityPanelOpen = false;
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
        // The undo and redo buttons are looked up by id on each history change and enabled to
        // match the eraser's state.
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
        // Edit mode events from every sticker view, including copies, go through this one
        // listener.
        overlayListener = new StickerView.StickerListener() {
            @Override
            public void onEnterEditMode(StickerView sticker) {
                FrameEditorActivity.setStickerEditing(FrameEditorActivity.this, true);
                // Panel 10 equals TAB_MOTION, so sticker edit mode always opens on that panel with
                // no tool tab highlighted.
                FrameEditorActivity.this.switchToPanel(10);
                FrameEditorActivity.setSelectedToolIndex(FrameEditorActivity.this, NO_SELECTION);
                FrameEditorActivity.setEditingSticker(FrameEditorActivity.this, sticker);
                FrameEditorActivity.getStickerEditContainer(FrameEditorActivity.this).setVisibility(View.VISIBLE);
                FrameEditorActivity.getStickerEditPanel(FrameEditorActivity.this).setVisibility(View.VISIBLE);
                // mainControlsLayout, subMenuLayout, optionsLayout and overlayControlsLayout are
                // the motion blur, blur, opacity and focal zoom panels under other names.
                FrameEditorActivity.getMainControlsLayout(FrameEditorActivity.this).setVisibility(View.GONE);
                FrameEditorActivity.getSubMenuLayout(FrameEditorActivity.this).setVisibility(View.GONE);
                FrameEditorActivity.getOptionsLayout(FrameEditorActivity.this).setVisibility(View.GONE);
                // Brought above its siblings so that the stickers and the canvas do not cover the
                // edit panel.
                FrameEditorActivity.getStickerEditContainer(FrameEditorActivity.this).bringToFront();
                FrameEditorActivity.getHeaderLayout(FrameEditorActivity.this).setVisibility(View.GONE);
                FrameEditorActivity.getFooterLayout(FrameEditorActivity.this).setVisibility(View.GONE);
                FrameEditorActivity.getOverlayControlsLayout(FrameEditorActivity.this).setVisibility(View.GONE);
                FrameEditorActivity.onEnterStickerEdit(FrameEditorActivity.this);
            }

            @Override
            public void onExitEditMode(StickerView sticker) {
                // Leaving edit mode clears the edited sticker. stickerEditing and stickerMode stay
                // set while a tool panel is still showing.
                FrameEditorActivity.setEditingSticker(FrameEditorActivity.this, null);
                FrameEditorActivity.getStickerEditContainer(FrameEditorActivity.this).setVisibility(View.GONE);
                FrameEditorActivity.getStickerEditPanel(FrameEditorActivity.this).setVisibility(View.GONE);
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
                        new StickerView(activity, bitmap, null, activity.deleteIcon, activity.zoomIcon, "", ""));
                FrameEditorActivity.getNewSticker(FrameEditorActivity.this)
                        .setTextAndStickerSelectedListner(FrameEditorContract.forContainer(FrameEditorActivity.this.stickerContainer));
                FrameEditorActivity.getNewSticker(FrameEditorActivity.this)
                        .setStickerViewEditModeListener(FrameEditorActivity.getOverlayListener(FrameEditorActivity.this));
                // place the copy beside the original
                matrix.postTranslate(100.0F, 0.0F);
                FrameEditorActivity.getNewSticker(FrameEditorActivity.this).setMatix(matrix);
                // Selected before it is added, so the other stickers are already deselected when
                // it appears.
                FrameEditorActivity.this.selectSticker(FrameEditorActivity.getNewSticker(FrameEditorActivity.this));
                FrameEditorActivity.this.stickerContainer.addView(FrameEditorActivity.getNewSticker(FrameEditorActivity.this));
            }
        };
        // Result path of the dispersion fragment.
        blurListener = new EraserFragment.Callback() {
            @Override
            public void onApply(Bitmap bitmap) {
                FrameEditorActivity.this.canvasView.setBlurEraserBitmap(bitmap);
                // Detaching the callback before removal means a late result from the removed
                // fragment goes nowhere.
                FrameEditorActivity.getEraserFragment(FrameEditorActivity.this).setCallback(null);
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.getEraserFragment(FrameEditorActivity.this)).commit();
                FrameEditorActivity.requestCanvasRefresh(FrameEditorActivity.this);
            }

            @Override
            public void onCancel(boolean changed) {
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.getEraserFragment(FrameEditorActivity.this)).commit();
            }
        };
        effectListener = new EraserFragment.Callback() {
            @Override
            public void onApply(Bitmap bitmap) {
                // Unlike blurListener, this one removes the effect fragment and never clears a
                // callback, so the same listener can fire again if the fragment is reused.
                FrameEditorActivity.this.canvasView.setBlurEraserBitmap(bitmap);
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.this.effectFragment).commit();
                FrameEditorActivity.requestCanvasRefresh(FrameEditorActivity.this);
            }

            @Override
            public void onCancel(boolean changed) {
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.this.effectFragment).commit();
            }
        };
        // Motion fragment result. It replaces the photo as the other tools do, then rebuilds the
        // watermark and redraws.
        motionListener = new MotionFragment.Listener() {
            @Override
            public void onApply(Bitmap bitmap) {
                FrameEditorActivity.this.canvasView.setBlurEraserBitmap(bitmap);
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.this.motionFragment).commit();
                FrameEditorActivity.refreshPreview2(FrameEditorActivity.this);
            }

            @Override
            public void onCancel(boolean fromBack) {
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.this.motionFragment).commit();
            }
        };
        // Result path of the blur and colour splash EditorHost.
        blurFragmentListener = new EditorHost.ResultCallback() {
            @Override
            public void onApply(Bitmap bitmap) {
                FrameEditorActivity.this.canvasView.setBlurEraserBitmap(bitmap);
                FrameEditorActivity.getEditorHost(FrameEditorActivity.this).setResultCallback(null);
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.getEditorHost(FrameEditorActivity.this)).commit();
                // showBlurFragment sets editorHost and blurFragment to the same instance, so this
                // step reaches that fragment again under its second name.
                if (FrameEditorActivity.getBlurFragment(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.getBlurFragment(FrameEditorActivity.this)).commit();
                }
            }

            @Override
            public void onCancel(boolean changed) {
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.getEditorHost(FrameEditorActivity.this)).commit();
            }
        };
    }

    public static CropFragment getCropFragment(FrameEditorActivity activity) {
        return activity.cropFragment;
    }

    public static EraserFragment getEraserFragment(FrameEditorActivity activity) {
        return activity.eraserFragment;
    }

    /**
     * Clears the tab index and then highlights it. With NO_SELECTION this un-highlights the
     * previous tab and selects none.
     */
    private void resetPanels() {
        resetToolState();
        refreshToolbar();
    }

    /**
     * Static entry used by the listeners. refreshCanvas rebuilds the watermark for the current
     * photo or frame, then redraws.
     */
    public static void requestCanvasRefresh(FrameEditorActivity activity) {
        activity.refreshCanvas();
    }

    public static EditorHost getBlurFragment(FrameEditorActivity activity) {
        return activity.blurFragment;
    }

    public static int setSelectedToolIndex(FrameEditorActivity activity, int index) {
        activity.selectedToolIndex = index;
        return index;
    }

    public static PipHelper getEditorHelper(FrameEditorActivity activity) {
        return activity.editorHelper;
    }

    /**
     * Runs on the main thread after loadFrameItem has decoded a pattern. The pattern becomes the
     * new photo and a new canvas is built; any frame is dropped by passing null bitmaps, so the
     * pattern shows alone, and the canvas is redrawn. pendingFrameBitmap must be non-null by this
     * point.
     */
    private void applyFrame(int index) {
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

    /**
     * Runs on the worker thread started by downloadPattern. Type 3 paths are asset paths and type
     * 0 paths are files under the app's bg folder; for any other type, pendingFrameBitmap keeps
     * its previous value. The rest is posted to the main looper because it rebuilds views.
     */
    private void loadFrameItem(FrameItem item, int index) {
        if (item.getType() == 3) {
            pendingFrameBitmap = decodeAssetBitmap(item.getPath());
        } else if (item.getType() == 0) {
            pendingFrameBitmap = BitmapFactory.decodeFile(item.getPath());
        }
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

    /**
     * The eraser panel's back button goes through onBackPressed, whose eraserOpen cases close the
     * eraser without keeping the edit.
     */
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

    /**
     * Puts the eraser in mode 2 and marks only the manual button as selected, so the three mode
     * buttons act as a radio group. eraserManualButton, eraserAutoButton and eraserRestoreButton
     * are the eraser, zoom and redraw buttons under other names.
     */
    private void onEraserManualClick(View view) {
        if (eraserView != null) {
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

    /**
     * Bakes the image stickers into the photo. While a loading dialog shows, renderBitmap draws
     * the photo, the frame and every StickerView into one bitmap off the UI thread. Afterwards
     * every container child is removed, the text views set aside by removeStickerViews are
     * attached again, and the bitmap becomes the new source through setBlurEraserBitmap.
     * myClickHandler's save path calls removeStickerViews before saveFrame(true) starts this task.
     */
    public class BlurBitmapTask extends AsyncTask<Void, Void, Bitmap> {

        @Override
        public Bitmap doInBackground(Void... params) {
            return canvasView.renderBitmap();
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            getLoadingDialog(FrameEditorActivity.this).dismiss();
            stickerContainer.removeAllViews();
            if (!getStickerViews(FrameEditorActivity.this).isEmpty()) {
                reattachStickerViews(FrameEditorActivity.this);
            }
            setCurrentSticker(FrameEditorActivity.this, null);
            canvasView.setBlurEraserBitmap(bitmap);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            getLoadingDialog(FrameEditorActivity.this).show();
        }
    }

    /**
     * Installed on the sticker container. Each DecorateView added to it gets a touch-up hook that
     * hands the current display matrix to its data; other views, and removals, are ignored.
     */
    public class DecorateChildListener implements ViewGroup.OnHierarchyChangeListener {

        @Override
        public void onChildViewAdded(View parent, View child) {
            if (child instanceof DecorateView) {
                ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.OnDecorateViewTouchUpListener() {

                    @Override
                    public void onTouchUp(BaseData baseData) {
                        baseData.applyDisplayMatrix(computeDisplayMatrix());
                    }
                });
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
        }
    }

    /**
     * Sets the eraser view to mode 3, when one is open, and marks the redraw button as the only
     * selected one.
     */
    private void onRedrawModeClick(View view) {
        if (editorView != null) {
            editorView.setMode(3);
        }
        eraserButton.setSelected(false);
        zoomButton.setSelected(false);
        redrawButton.setSelected(true);
    }

    /**
     * Lays the image out again for the current photo and frame, then redraws.
     */
    public static void reloadEditor(FrameEditorActivity activity) {
        activity.refreshEditor();
    }

    public static StickerView getStickerView(FrameEditorActivity activity) {
        return activity.stickerView;
    }

    /**
     * Sets the eraser view to mode 4. The buttons are updated before the view here, the reverse of
     * the redraw handler, with the same end state.
     */
    private void onZoomModeClick(View view) {
        eraserButton.setSelected(false);
        zoomButton.setSelected(true);
        redrawButton.setSelected(false);
        if (editorView != null) {
            editorView.setMode(4);
        }
    }

    /**
     * True when a StickerView sits in the watermark container. addSticker puts stickers in the
     * sticker container, so those are not counted.
     */
    public static boolean hasPendingChanges(FrameEditorActivity activity) {
        return activity.hasStickerView();
    }

    public static StickerView setStickerView(FrameEditorActivity activity, StickerView stickerView) {
        activity.stickerView = stickerView;
        return stickerView;
    }

    /**
     * Shop background launch. The category whose name contains the package extra is shown, then
     * its first pattern is loaded. When no category matches, selectAssetByName changes nothing and
     * item 0 of the current stickerItems is loaded.
     */
    private void loadFrameFromPackage() {
        selectAssetByName(arguments.getString("package"));
        selectFrameItem(0);
    }

    public static void setPanelVisible(FrameEditorActivity activity, boolean visible) {
        activity.setPanelVisibility(visible);
    }

    public static void refreshPreview2(FrameEditorActivity activity) {
        activity.refreshPreview();
    }

    /**
     * Acts only when a fragment tagged "frameImageFragment" exists and isVisible() is true; otherwise
     * nothing changes.
     */
    private void restoreFrameFragment() {
        String packageName = arguments.getString("package");
        frameImageFragment = (FrameImageFragment) getSupportFragmentManager().findFragmentByTag("frameImageFragment");
        if (frameImageFragment != null && frameImageFragment.isVisible()) {
            frameImageFragment.selectPackage(packageName);
            frameImageFragment.selectItem(0);
        }
    }

    public static StickerView getCurrentSticker(FrameEditorActivity activity) {
        return activity.currentSticker;
    }

    public static StickerView setCurrentSticker(FrameEditorActivity activity, StickerView sticker) {
        activity.currentSticker = sticker;
        return sticker;
    }

    /**
     * Shop sticker launch: opens the sticker panel on the pack named by the package extra.
     */
    private void loadEffectFromPackage() {
        openStickerPanel(arguments.getString("package"));
    }

    public static StickerView.StickerListener getOverlayListener(FrameEditorActivity activity) {
        return activity.overlayListener;
    }

    public static GPUImage getStickerDrawer(FrameEditorActivity activity) {
        return activity.stickerDrawer;
    }

    /**
     * Opens panel 1 under the PIP button's id, so a second tap on that button closes it.
     */
    private void selectPipTool() {
        switchToPanel(1);
        selectedToolId = R.id.button_pip;
    }

    public static boolean isCustomFrameMode(FrameEditorActivity activity) {
        return activity.customFrameMode;
    }

    /**
     * Returns currentIndex, the fromFrame launch value.
     */
    public static int getImageIndex(FrameEditorActivity activity) {
        return activity.currentIndex;
    }

    /**
     * Scrolls the footer right by one child's measured width; with child 1 at 240 px wide this is
     * scrollTo(240, 0). On tablets it is posted late, so the children have been measured by then.
     */
    private void scrollToChild(LinearLayout container) {
        toolScroll.scrollTo(container.getChildAt(!hideFrameFlag ? 1 : 0).getMeasuredWidth(), 0);
    }

    public static int setImageIndex(FrameEditorActivity activity, int index) {
        activity.currentIndex = index;
        return index;
    }

    /**
     * Returns frameParameter, the stored adjustment settings.
     */
    public static Parameter getCropParameter(FrameEditorActivity activity) {
        return activity.frameParameter;
    }

    private void scrollToStart() {
        toolScroll.fullScroll(View.FOCUS_LEFT);
    }

    public static Parameter setCropParameter(FrameEditorActivity activity, Parameter parameter) {
        activity.frameParameter = parameter;
        return parameter;
    }

    /**
     * Returns editorFragment. Tool results call setBitmap on it, so it must exist before any
     * result arrives.
     */
    public static EffectFilterFragment getEffectPanel(FrameEditorActivity activity) {
        return activity.editorFragment;
    }

    /**
     * Keeps the adjustment fragment's container above siblings added later.
     */
    private void bringPipContainerToFront() {
        findViewById(R.id.pip_effect_fragment_container).bringToFront();
    }

    /**
     * Tap handler passed to each WaterMarkView. It does nothing while the text watermark view is
     * showing; otherwise it toggles the watermark panel, either opening panel 6 with the watermark
     * tool selected or going back to panel 10.
     */
    private void togglePipWatermark() {
        if (overlayView != null && overlayView.getVisibility() == View.VISIBLE) {
            return;
        }
        if (pipView.getVisibility() == View.VISIBLE) {
            pipView.setVisibility(View.INVISIBLE);
            switchToPanel(10);
            // Panel 10 with no tool id is the "no tool selected" state, the same one
            // resetToolSelection sets.
            selectedToolId = NO_SELECTION;
        } else {
            pipView.setVisibility(View.VISIBLE);
            switchToPanel(6);
            selectedToolId = R.id.button_pip_watermark;
        }
    }

    public static int getCurrentTool(FrameEditorActivity activity) {
        return activity.currentTool;
    }

    public static int setCurrentTool(FrameEditorActivity activity, int tool) {
        activity.currentTool = tool;
        return tool;
    }

    /**
     * MediaHelper.release runs before finish.
     */
    private void exitEditor() {
        MediaHelper.release(this);
        finish();
    }

    /**
     * The choice travels as the KEY_CHOOSE extra, and shareAfterSave passes the saved file path as
     * that choice. With a null choice no activity starts.
     */
    private void openSaveAndShare(String choice) {
        Intent intent = new Intent(appContext, SaveAndShareActivity.class);
        if (choice != null) {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_CHOOSE", choice);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    public static int getSelectedEffectId(FrameEditorActivity activity) {
        return activity.selectedEffectId;
    }

    public static WaterMarkView getWatermarkView(FrameEditorActivity activity) {
        return activity.waterMarkView;
    }

    /**
     * Discard confirmed. InterstitialGate.showThen runs exitEditor through its callback.
     */
    private void onExitConfirmed(DialogInterface dialog, int which) {
        InterstitialGate.showThen(this, this::exitEditor, false);
    }

    /**
     * Static route for results that replace the photo and rebuild the canvas; the overlay editor
     * and the rotate and flip buttons use it.
     */
    public static void applyBitmap(FrameEditorActivity activity, Bitmap bitmap) {
        activity.updateSourceBitmap(bitmap);
    }

    public static int getLastPosition(FrameEditorActivity activity) {
        return activity.lastPosition;
    }

    /**
     * When isCategory is true, position names a category in assetNames, and its items are loaded
     * and shown. Otherwise the item itself is fetched. The position must be valid for the
     * assetNames list built by loadBackgroundItems.
     */
    private void onSelectFrameItem(boolean isCategory, FrameItem item, int position) {
        if (isCategory) {
            // The category's items are read with its item type, so asset categories list
            // assets/cut and downloaded ones list files.
            patternItems = loadFrameItems(assetNames.get(position), item.getType());
            showPatternFrames(patternItems, false);
            return;
        }
        // A pattern tap. The list is already showing this category's patterns, so position indexes
        // that list.
        downloadPattern(item, position);
    }

    public static int setLastPosition(FrameEditorActivity activity, int position) {
        activity.lastPosition = position;
        return position;
    }

    public static float getBannerHeight(FrameEditorActivity activity) {
        return activity.bannerHeight;
    }

    /**
     * Moves the selection marker from oldPosition to newPosition. A position whose holder comes
     * back null is skipped.
     */
    private void updateThumbnailSelection(int oldPosition, int newPosition) {
        FrameAdapter.ViewHolder oldThumbnail = (FrameAdapter.ViewHolder) frameRecycler.findViewHolderForAdapterPosition(oldPosition);
        if (oldThumbnail != null) {
            oldThumbnail.selectedIndicator.setVisibility(View.INVISIBLE);
        }
        FrameAdapter.ViewHolder newThumbnail = (FrameAdapter.ViewHolder) frameRecycler.findViewHolderForAdapterPosition(newPosition);
        if (newThumbnail != null) {
            newThumbnail.selectedIndicator.setVisibility(View.VISIBLE);
        }
    }

    public static SeekBar getBrushSizeBar(FrameEditorActivity activity) {
        return activity.brushSizeBar;
    }

    public static boolean isPreviewLoaded(FrameEditorActivity activity) {
        return activity.previewLoaded;
    }

    /**
     * When isCategory is true, position opens overlay category toolNames[position] and shows its
     * back button. Otherwise the item is applied as the overlay.
     */
    private void onSelectCutItem(boolean isCategory, FrameItem item, int position) {
        if (isCategory) {
            overlayBackButton.setVisibility(View.VISIBLE);
            // Overlay categories live under assets/frames, and the category name is taken from
            // toolNames at the tapped position.
            overlayItems = loadFrameItems(toolNames[position]);
            initOverlayPatterns(overlayItems, false);
            return;
        }
        applyOverlay(item, position);
    }

    public static boolean setPreviewLoaded(FrameEditorActivity activity, boolean loaded) {
        activity.previewLoaded = loaded;
        return loaded;
    }

    public static int getItemCode(FrameEditorActivity activity) {
        return activity.itemCode;
    }

    /**
     * Tapping the item that is already selected does nothing. Position 0 clears workingBitmap, so
     * the plain source is drawn, and hides the overlay controls; any other position starts the
     * filter task for the item's effect, whose preview listener later sets workingBitmap, and
     * shows the controls. The selection is stored last.
     */
    private void applyEffectSelection(LinearLayout controls, FrameItem item, int position) {
        if (transparentOverlayAdapter.getSelectedPosition() != position) {
            if (position == 0) {
                workingBitmap = null;
                if (canvasView != null) {
                    canvasView.postInvalidate();
                }
                controls.setVisibility(View.GONE);
            } else {
                selectedEffectId = item.effectId;
                editorFragment.setResourceModeAndId(true, selectedEffectId);
                editorFragment.startFilterTask();
                controls.setVisibility(View.VISIBLE);
            }
            transparentOverlayAdapter.setSelectedPosition(position);
        }
    }

    public static LoadingDialog getLoadingDialog(FrameEditorActivity activity) {
        return activity.loadingDialog;
    }

    public static ArrayList getStickerViews(FrameEditorActivity activity) {
        return activity.stickerViews;
    }

    /**
     * The none button. Position -1 leaves no watermark item marked, and the watermark view drops
     * its content.
     */
    private void clearWatermarkSelection(WatermarkAdapter watermarkAdapter, View view) {
        watermarkAdapter.setSelectedPosition(-1);
        waterMarkView.clearWatermark();
    }

    public static void reattachStickerViews(FrameEditorActivity activity) {
        activity.attachStickerViews();
    }

    public static HorizontalScrollView getToolScroll(FrameEditorActivity activity) {
        return activity.toolScroll;
    }

    /**
     * Runs 50 ms after the eraser view is added, once the sticker's content view has a width. The
     * saved slider values (default 50) are restored, and size is mapped to 0..width/5 pixels; for
     * a width of 1000 and progress 50, interpolate gives 50 * 200 / 100 = 100. The eraser tool
     * button starts selected.
     */
    private void showEraserSettings() {
        eraserButton.setSelected(true);
        zoomButton.setSelected(false);
        redrawButton.setSelected(false);
        int sizeProgress = PreferenceUtils.getInt(this, "sizeEraserSticker", 50);
        int hardnessProgress = PreferenceUtils.getInt(this, "hardnessEraser", 50);
        sizeSeekBar.setProgress(sizeProgress);
        hardnessSeekBar.setProgress(hardnessProgress);
        editorView.setSizeEraser((int) interpolate(sizeProgress, 0.0f, stickerView.contentView.getWidth() / 5));
        editorView.setHardnessEraser(hardnessProgress);
    }

    public static EraserView getEraserView(FrameEditorActivity activity) {
        return activity.editorView;
    }

    /**
     * Returns sizeCountText, the eraser size count label.
     */
    public static TextView getSizeLabel(FrameEditorActivity activity) {
        return activity.sizeCountText;
    }

    /**
     * Adds the saved image as a sticker and returns the tool bar to its no-tool state.
     */
    private void showBitmap(Bitmap bitmap) {
        addBitmapFrame(bitmap, true);
    }

    /**
     * Returns circleSizePaint, the brush preview circle.
     */
    public static CircleSizePaint getBrushSizePreview(FrameEditorActivity activity) {
        return activity.circleSizePaint;
    }

    public static SeekBar getIntensitySeekBar(FrameEditorActivity activity) {
        return activity.intensitySeekBar;
    }

    /**
     * Opens the background shop. onActivityResult handles code 2313 by reloading the categories
     * after a download.
     */
    private void onShopClicked(View view) {
        openShop(2313);
    }

    public static TextView getHardnessLabel(FrameEditorActivity activity) {
        return activity.hardnessCountText;
    }

    /**
     * Returns effectPanel, not effectFragment.
     */
    public static BlurEffectFragment getEffectFragment(FrameEditorActivity activity) {
        return activity.effectPanel;
    }

    /**
     * The pattern list's back button. It rebuilds the category list and records that a background
     * category view is showing.
     */
    private void onBackgroundTabClicked(View view) {
        backgroundSelected = true;
        showPatternFrames(loadBackgroundItems(), true);
    }

    public static FrameImageFragment getFrameImageFragment(FrameEditorActivity activity) {
        return activity.frameImageFragment;
    }

    public static FullFilterFragment getAdjustmentFragment(FrameEditorActivity activity) {
        return activity.adjustmentFragment;
    }

    /**
     * The overlay list's back button: rebuilds the overlay category list.
     */
    private void onOverlayTabClicked(View view) {
        initOverlayPatterns(loadFrameList(), true);
    }

    /**
     * The slider starts from the sticker's current alpha, and the skew panel is hidden in case it
     * is showing.
     */
    public final void showOpacityControls() {
        isOpacityMode = true;
        // Back closes the panel through this flag, as its done button does (hideOpacityControls).
        opacityPanelOpen = true;
        skewEditPanel.setVisibility(View.GONE);
        opacityLayout.setVisibility(View.VISIBLE);
        opacitySeekBar.setProgress(stickerView.getBitmapAlpha());
    }

    /**
     * The save result screen opens only after the interstitial gate calls back, with the file path
     * as the choice.
     */
    public void shareAfterSave(String path) {
        InterstitialGate.showThen(this, () -> openSaveAndShare(path));
    }

    /**
     * Returns a path relative to "cut". It is the first top-level image whose name contains name,
     * else the first entry inside folder "cut/name". It returns null when neither exists or listing
     * fails.
     */
    public final String findCutAsset(String name) {
        try {
            String[] list = getAssets().list("cut");
            for (int i = 0; i < list.length; i++) {
                // This is a substring match, so the first name in list order that contains name
                // wins.
                if (BitmapUtils.isImageFile(list[i]) && list[i].contains(name)) {
                    return list[i];
                }
            }
            // No loose image matched, so the folder named name is tried next.
            String[] folderFiles = getAssets().list("cut/" + name);
            if (folderFiles.length > 0) {
                return name + "/" + folderFiles[0];
            }
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Collects every DecorateView child first and removes them after. Removing inside the
     * first loop would shift the child indices being walked. stickerViews keeps the removed views
     * so they can be attached again later.
     */
    public final void removeStickerViews() {
        stickerViews.clear();
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            View child = stickerContainer.getChildAt(i);
            if (child instanceof DecorateView) {
                stickerViews.add(child);
            }
        }
        for (int i = 0; i < stickerViews.size(); i++) {
            View view = stickerViews.get(i);
            // Each collected view is removed once when it is found, and the inner scan reads the
            // child count again after each removal.
            for (int j = 0; j < stickerContainer.getChildCount(); j++) {
                if (view == stickerContainer.getChildAt(j)) {
                    stickerContainer.removeView(view);
                }
            }
        }
    }

    /**
     * Builds the background category list. Each non-image entry under assets/cut becomes a type 3
     * item shown by its findCutAsset thumbnail, and each folder under files/bg becomes a type 0
     * item whose thumbnail is the sibling file named after the folder plus .dat. assetNames gets
     * each category name at the same index, so a tap at position i opens assetNames[i]. The back
     * button, which is the same view as patternPreviewImage, is hidden because categories are the
     * top level.
     */
    public final List<FrameItem> loadBackgroundItems() {
        patternPreviewImage.setVisibility(View.GONE);
        assetNames.clear();
        List<FrameItem> items = new ArrayList<>();
        try {
            String[] list = getAssets().list("cut");
            if (list != null && list.length > 0) {
                for (int i = 0; i < list.length; i++) {
                    if (!BitmapUtils.isImageFile(list[i])) {
                        try {
                            if (getAssets().list("cut/" + list[i]) != null) {
                                String cutAsset = findCutAsset(list[i]);
                                FrameItem frameItem = new FrameItem(-1, "cut/" + cutAsset);
                                frameItem.setType(3);
                                items.add(frameItem);
                                assetNames.add(list[i]);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // Downloaded categories are listed even when listing the assets failed above.
        File file = new File(getFilesDir(), "bg");
        String[] bgFolders = file.list();
        if (bgFolders != null && bgFolders.length > 0) {
            for (int i = 0; i < bgFolders.length; i++) {
                // File.list gives null for anything that is not a directory, so only folders
                // become categories.
                if (new File(file, bgFolders[i]).list() != null) {
                    FrameItem bgItem = new FrameItem(-1, file.getAbsolutePath() + "/" + bgFolders[i] + ".dat");
                    bgItem.setType(0);
                    items.add(bgItem);
                    assetNames.add(bgFolders[i]);
                }
            }
        }
        return items;
    }

    /**
     * Applies a frame. With a null bitmap the editor drops to no-frame mode, shows the transparent
     * photo label and lays the watermark over the photo. Otherwise the frame is drawn over a black
     * backdrop of its own size, which is the mask the photo shows through, and the watermark is
     * laid over the frame.
     */
    public final void applyImageBitmap(Bitmap bitmap, int index) {
        if (bitmap == null) {
            setEditBitmaps(index, null, null);
            setTransparentMode(true);
            applyFrameOverlay();
            return;
        }
        setEditBitmaps(index, bitmap, createBlackBackdrop(bitmap));
        setTransparentMode(false);
        setWaterMarkBitmap(bitmap);
    }

    /**
     * Returns null when the asset is absent or cannot be decoded; try-with-resources closes the
     * stream either way.
     */
    public final Bitmap decodeAssetBitmap(String path) {
        AssetManager assets = appContext.getAssets();
        Bitmap bitmap = null;
        try (InputStream in = assets.open(path)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException ignored) {
        }
        return bitmap;
    }

    /**
     * Opens panel 0, the frame overlay list, under its button id.
     */
    public final void selectFrameOverlay() {
        selectedToolId = R.id.button_frame_overlay;
        switchToPanel(0);
    }

    /**
     * Decodes a picked image. The Uri is resolved to a file path and its EXIF orientation is read
     * (0 when that fails); the file is then decoded through SampledBitmapDecoder with 1000 as its
     * size argument, and the result rotated to match.
     */
    public final Bitmap loadBitmapFromIntent(Intent intent) {
        String path = UriUtils.getPath(this, intent.getData());
        int orientation = 0;
        try {
            orientation = BitmapUtils.getExifOrientation(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return BitmapUtils.rotateBitmap(f.i.a.g.e.e.SampledBitmapDecoder.decodeFile(path, 1000), path, orientation);
    }

    /**
     * Closes any panel, clears the tool id and un-highlights the tab bar.
     */
    public final void resetToolSelection() {
        switchToPanel(10);
        selectedToolId = NO_SELECTION;
        resetPanels();
    }

    /**
     * Loads the photo. For item codes -3 and -6 the image was saved earlier to the internal file
     * tmp191119: -6 uses it as the photo and forces PNG output, while -3 keeps a cut asset (or,
     * for a shop background launch, a blank 500 x 500 bitmap) as the photo and adds the saved
     * image as a sticker once posted. Any other code decodes imagePath and rotates it by
     * exifOrientation. If decoding fails, sourceBitmap stays null and updateLayout closes the
     * editor.
     */
    public final void loadEditedImage() {
        hasDecorations = hasCutAssets();
        // typeItem is read only when the shop flag is set, because && stops at a false left side.
        boolean shopBackground = arguments.getBoolean("shop", false) && arguments.getString("typeItem").equals("background");
        if (itemCode == -3 || itemCode == -6) {
            if (hasDecorations) {
                setSourceBitmap(shopBackground ? Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888) : loadFirstCutBitmap());
                customFrameMode = false;
                findViewById(R.id.button_pip).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.button_pip).setVisibility(View.GONE);
            }
            hideFrame = true;
            try (InputStream in = openFileInput("tmp191119")) {
                Bitmap saved = BitmapFactory.decodeStream(in);
                if (itemCode == -6) {
                    sourceBitmap = saved;
                    previewLoaded = true;
                } else {
                    new Handler().post(() -> showBitmap(saved));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inMutable = true;
                Bitmap decoded = BitmapFactory.decodeFile(imagePath, options);
                // Photos narrower than 500 px are scaled up and those wider than 1500 px scaled
                // down before rotation. A null decode throws here and is caught below, which
                // leaves sourceBitmap null.
                if (decoded.getWidth() < 500) {
                    decoded = BitmapUtils.scaleUp(decoded);
                }
                if (decoded.getWidth() > 1500) {
                    decoded = BitmapUtils.scaleDown(decoded);
                }
                sourceBitmap = BitmapUtils.rotateBitmap(decoded, imagePath, exifOrientation);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        updateLayout();
    }

    /**
     * Ends any twist gesture in progress, then opens the sticker panel (3) under its tool id.
     */
    public final void selectStickerTool() {
        canvasView.resetState();
        switchToPanel(3);
        selectedToolId = R.id.button_pip_sticker;
    }

    /**
     * Overwrites the shared displayMatrix with imageMatrix. baseMatrix2 is reset just before it is
     * concatenated, so the result equals imageMatrix. Callers receive the field itself, and
     * drawLayers draws the frame with it.
     */
    public Matrix computeDisplayMatrix() {
        displayMatrix.reset();
        baseMatrix2.reset();
        displayMatrix.set(imageMatrix);
        displayMatrix.postConcat(baseMatrix2);
        return displayMatrix;
    }

    /**
     * Opens the frame image tool in its container, above the container's siblings, reusing a
     * fragment found by tag. A new fragment gets the bitmap, callback and launch extras and is
     * added; an existing one only has its callback and bitmap replaced. Its result replaces the
     * photo and refreshes the watermark.
     */
    public final void setupFrameFragment() {
        FrameImageFragment.Callback callback = new FrameImageFragment.Callback() {

            @Override
            public void onBitmapReady(Bitmap bitmap) {
                canvasView.setBlurEraserBitmap(bitmap);
                getSupportFragmentManager().beginTransaction().remove(getFrameImageFragment(FrameEditorActivity.this)).commit();
                onFrameImageApplied(FrameEditorActivity.this);
            }

            @Override
            public void onClose(boolean changed) {
                getSupportFragmentManager().beginTransaction().remove(getFrameImageFragment(FrameEditorActivity.this)).commit();
            }
        };
        findViewById(R.id.frame_image_fragment_container).bringToFront();
        frameImageFragment = (FrameImageFragment) getSupportFragmentManager().findFragmentByTag("frameImageFragment");
        if (frameImageFragment == null) {
            frameImageFragment = new FrameImageFragment();
            // The same choice every tool opener makes: a usable workingBitmap when frameType is 0
            // or 2, otherwise the source.
            if (workingBitmap == null || workingBitmap.isRecycled()) {
                frameImageFragment.setBitmap(sourceBitmap);
            } else if (frameType == 0 || frameType == 2) {
                frameImageFragment.setBitmap(workingBitmap);
            } else {
                frameImageFragment.setBitmap(sourceBitmap);
            }
            frameImageFragment.setCallback(callback);
            frameImageFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.frame_image_fragment_container, frameImageFragment, "frameImageFragment").commitAllowingStateLoss();
            return;
        }
        frameImageFragment.setCallback(callback);
        if (workingBitmap == null || workingBitmap.isRecycled()) {
            frameImageFragment.setBitmap(sourceBitmap);
        } else if (frameType == 0 || frameType == 2) {
            frameImageFragment.setBitmap(workingBitmap);
        } else {
            frameImageFragment.setBitmap(sourceBitmap);
        }
    }

    /**
     * Lists one background category. Type 3 lists assets/cut/<folder>, and type 0 lists
     * files/bg/<folder> while skipping names that contain .io; any other type gives an empty list.
     * The back button is shown unless there is only one category.
     */
    public final List<FrameItem> loadFrameItems(String folderName, int type) {
        if(!isPendingSave) previewImage.setVisibility(View.VISIBLE);
        List<FrameItem> frameItems = new ArrayList<>();
        if (type == 3) {
            try {
                for (String fileName : getAssets().list("cut/" + folderName)) {
                    FrameItem frame = new FrameItem(-1, "cut/" + folderName + "/" + fileName);
                    frame.setType(3);
                    frameItems.add(frame);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (type == 0) {
            for (String bgName : new File(getFilesDir(), "bg/" + folderName).list()) {
                if(!bgName.contains(".io")) {
                    FrameItem frame = new FrameItem(-1, getFilesDir() + "/bg/" + folderName + "/" + bgName);
                    frame.setType(0);
                    frameItems.add(frame);
                }
            }
        }
        return frameItems;
    }

    /**
     * Opens the glitch tool in the shared motion container. As in the other tool openers, an
     * existing fragment found by tag only has its listener and bitmap refreshed.
     */
    public final void showGlitchFragment() {
        // Callback
        EraserFragment.Callback glitchListener = new EraserFragment.Callback() {
            @Override
            public void onApply(Bitmap bitmap) {
                canvasView.setBlurEraserBitmap(bitmap);
                getSupportFragmentManager().beginTransaction().remove(getGlitchFragment(FrameEditorActivity.this)).commit();
                refreshPreview2(FrameEditorActivity.this);
            }

            @Override
            public void onCancel(boolean isBlurEffectChanged) {
                getSupportFragmentManager().beginTransaction().remove(getGlitchFragment(FrameEditorActivity.this)).commit();
            }
        };
        // Show Fragment

        findViewById(R.id.motion_fragment_container).bringToFront();
        glitchFragment = (GlitchFragment) getSupportFragmentManager().findFragmentByTag("glitch_fragment");         // Check Fragment Exists
        if (glitchFragment == null) {
            glitchFragment = new GlitchFragment();
            if(workingBitmap != null && !workingBitmap.isRecycled() && (frameType == 0 || frameType== 2)) {
                glitchFragment.setSourceBitmap(workingBitmap);
            } else {
                glitchFragment.setSourceBitmap(sourceBitmap);
            }
            glitchFragment.setListener(glitchListener);                               // Set Listener
            glitchFragment.setArguments(getIntent().getExtras());                // Set Arguments
            getSupportFragmentManager().beginTransaction().add(R.id.motion_fragment_container, glitchFragment, "glitch_fragment").commitAllowingStateLoss();   // Add Fragment
        } else {  // If Fragment already exists
            glitchFragment.setListener(glitchListener);                               // Set Listener
            if(workingBitmap != null && !workingBitmap.isRecycled() && (frameType == 0 || frameType== 2)) {
                glitchFragment.setSourceBitmap(workingBitmap);
            } else {
                glitchFragment.setSourceBitmap(sourceBitmap);
            }

        }
    }

    /**
     * Lists one overlay category under assets/frames as type 3 items. If listing fails, the items
     * found so far are returned.
     */
    public final List<FrameItem> loadFrameItems(String folderName) {
        List<FrameItem> frameItems = new ArrayList<>();
        try {
            for (String fileName : getAssets().list("frames/" + folderName)) {
                FrameItem frame = new FrameItem(-1, "frames/" + folderName + "/" + fileName);
                frame.setType(3);
                frameItems.add(frame);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return frameItems;
    }

    /**
     * Closes any tool panel first, then opens the PIP tool; its result replaces the photo.
     */
    public final void showPipFragment() {
        switchToPanel(10);
        currentFrameIndex = -1;
        // Callback
        EraserFragment.Callback pipListener = new EraserFragment.Callback() {
            @Override
            public void onApply(Bitmap bitmap) {
                canvasView.setBlurEraserBitmap(bitmap);
                getSupportFragmentManager().beginTransaction().remove(getPipFragment(FrameEditorActivity.this)).commit();
                refreshPreview2(FrameEditorActivity.this);
            }

            @Override
            public void onCancel(boolean isBlurEffectChanged) {
                getSupportFragmentManager().beginTransaction().remove(getPipFragment(FrameEditorActivity.this)).commit();
            }
        };
        // Show Fragment

        findViewById(R.id.motion_fragment_container).bringToFront();
        pipFragment = (PipFragment) getSupportFragmentManager().findFragmentByTag("pip_fragment");         // Check Fragment Exists
        if (pipFragment == null) {
            pipFragment = new PipFragment();
            if(workingBitmap != null && !workingBitmap.isRecycled() && (frameType == 0 || frameType== 2)) {
                pipFragment.setSourceBitmap(workingBitmap);
            } else {
                pipFragment.setSourceBitmap(sourceBitmap);
            }
            pipFragment.setListener(pipListener);                               // Set Listener
            pipFragment.setArguments(getIntent().getExtras());                // Set Arguments
            getSupportFragmentManager().beginTransaction().add(R.id.motion_fragment_container, pipFragment, "pip_fragment").commitAllowingStateLoss();   // Add Fragment
        } else {  // If Fragment already exists
            pipFragment.setListener(pipListener);                               // Set Listener
            if(workingBitmap != null && !workingBitmap.isRecycled() && (frameType == 0 || frameType== 2)) {
                pipFragment.setSourceBitmap(workingBitmap);
            } else {
                pipFragment.setSourceBitmap(sourceBitmap);
            }

        }
    }

    /**
     * Adds the set-aside views back in the order they were found, which keeps their stacking among
     * themselves.
     */
    public final void attachStickerViews() {
        for (int index = 0; index < stickerViews.size(); index++) {
            stickerContainer.addView(stickerViews.get(index));
        }
    }

    /**
     * First file of the first entry under assets/cut, in listing order. It is called only after
     * hasCutAssets found at least one entry, and an I/O failure returns null.
     */
    public final Bitmap loadFirstCutBitmap() {
        try {
            String[] folders = getAssets().list("cut");
            String[] files = getAssets().list("cut/" + folders[0]);
            try (InputStream in = getAssets().open("cut/" + folders[0] + "/" + files[0])) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Shows the edited sticker's stored colour index in the picker; does nothing until both the
     * sticker and the picker exist.
     */
    public final void syncColorPicker() {
        if (stickerView == null || colorPicker == null) return;
        colorPicker.setSelectedColor(stickerView.getColorStickerIndex());
    }

    /**
     * Shows the EditorHost for type (blur and colorSplash here) in the blur container, above its
     * siblings. A new fragment gets the callback and the bitmaps and is added; an eraser_sticker
     * request also passes the sticker and the canvas offsets.
     */
    public void showBlurFragment(String type, Bitmap source, Bitmap overlay) {
        findViewById(R.id.blur_fragment_container).bringToFront();
        blurFragment = (EditorHost) getSupportFragmentManager().findFragmentByTag("blur_fragment");
        if (blurFragment == null) {
            blurFragment = EditorHost.newInstance(type);
            blurFragment.setResultCallback(blurFragmentListener);
            if (type.equalsIgnoreCase("eraser_sticker")) {
                blurFragment.setStickerView(stickerView);
                blurFragment.setOffset(canvasView.getOffsetX(), canvasView.getOffsetY());
                // Replaces the blurFragmentListener callback set just above, so an "eraser_sticker"
                // request reports to this handler only. The type match ignores case, so
                // "Eraser_Sticker" also takes this path.
                blurFragment.setResultCallback(new EditorHost.ResultCallback() {
                    @Override
                    public void onApply(Bitmap orig) {
                        // The sticker eraser's result replaces the sticker's bitmap, not the
                        // photo. The fragment's bitmap reference is cleared before the fragment is
                        // removed.
                        setStickerActive(FrameEditorActivity.this, false);
                        getStickerView(FrameEditorActivity.this).setBitmapSticker(orig);
                        getEraserController(FrameEditorActivity.this).setBitmap(null);
                        getSupportFragmentManager().beginTransaction().remove(getEraserController(FrameEditorActivity.this)).commit();
                    }

                    @Override
                    public void onCancel(boolean isBlurEffectChanged) {
                        getEraserController(FrameEditorActivity.this).setBitmap(null);
                        getSupportFragmentManager().beginTransaction().remove(getEraserController(FrameEditorActivity.this)).commit();
                    }
                });
            }
            if (overlay != null) blurFragment.setOverlayBitmap(overlay);
            blurFragment.setBitmap(source);
            getSupportFragmentManager().beginTransaction().add(R.id.blur_fragment_container, blurFragment, "blur_fragment").commitAllowingStateLoss();
        } else {
            blurFragment.setResultCallback(blurFragmentListener);
            // On reuse, the source and overlay arguments are ignored and the bitmap is picked by
            // the same working/source rule as the other panels. The callback is also reset to
            // blurFragmentListener, even for an "eraser_sticker" request.
            if(workingBitmap != null && !workingBitmap.isRecycled() && (frameType == 0 || frameType== 2)) {
                blurFragment.setBitmap(workingBitmap);
            } else {
                blurFragment.setBitmap(sourceBitmap);
            }
        }
        // the host blurFragmentListener reports from and removes
        editorHost = blurFragment;
    }

    /**
     * Lists the overlay categories under assets/frames, using each folder's first entry as its
     * thumbnail. toolNames keeps every folder name, including folders skipped for being empty. The
     * overlay back button is hidden because this is the top level, and any outer failure leaves an
     * empty or partial list.
     */
    public final List<FrameItem> loadFrameList() {
        overlayBackButton.setVisibility(View.GONE);
        List<FrameItem> items = new ArrayList<>();
        try {
            toolNames = getAssets().list("frames");

            if(toolNames != null && toolNames.length > 0) {
                for (int i = 0; i < toolNames.length; i++) {
                    try {
                        String[] folders = getAssets().list("frames/" + toolNames[i]);
                        // Takes the first entry of each frames subfolder as its thumbnail. An
                        // empty subfolder throws an index error that this inner catch skips, so
                        // the subfolders after it are still listed.
                        FrameItem item = new FrameItem(-1, "frames/" + toolNames[i] + "/" + folders[0]);
                        item.setType(3);
                        items.add(item);
                    } catch (IOException | IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }

            }
        } catch (Exception e) {
        }

        return items;
    }

    /**
     * Loads background item index through downloadPattern, which also marks it selected; with 3
     * items, an index of 3 loads item 0.
     */
    public final void applyFrameAt(int index) {
        // Wraps around to the first frame when the index runs past the list
        if (index >= frameItems.size()) {
            index = 0;
        }
        downloadPattern(frameItems.get(index), index);
    }

    /**
     * Opens the border tool. Unlike crop or motion, it refreshes the listener, bitmap and
     * arguments whether or not the fragment already existed, and adds the fragment only when it is
     * not yet added.
     */
    public final void showBorderFragment() {
        findViewById(R.id.motion_fragment_container).bringToFront();
        borderFragment = (BorderColorFragment) getSupportFragmentManager().findFragmentByTag("borderBitmapFragment");         // Check Fragment Exists
        if (borderFragment == null) {
            borderFragment = BorderColorFragment.newInstance();
        }
        borderFragment.setListener(new BorderColorFragment.BorderListener() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                canvasView.setBlurEraserBitmap(bitmap);
                getSupportFragmentManager().beginTransaction().remove(borderFragment).commit();
                refreshPreview2(FrameEditorActivity.this);
            }

            @Override
            public void onClosed(boolean closed) {
                getSupportFragmentManager().beginTransaction().remove(borderFragment).commit();
            }
        });
        if(workingBitmap != null && !workingBitmap.isRecycled() && (frameType == 0 || frameType== 2)) {
            borderFragment.setSourceBitmap(workingBitmap);
        } else {
            borderFragment.setSourceBitmap(sourceBitmap);
        }
        borderFragment.setArguments(getIntent().getExtras());                // Set Arguments
        if (borderFragment.isAdded()) return; // found by its tag: already shown
        getSupportFragmentManager().beginTransaction().add(R.id.motion_fragment_container, borderFragment, "borderBitmapFragment").commitAllowingStateLoss();   // Add Fragment
    }

    /**
     * Reads the launch extras. The same path goes into currentTitle and imagePath, fromFrame
     * becomes currentIndex (0 by default) and orientationImage the EXIF rotation; Bundle.getInt
     * gives 0 for absent keys. The extras bundle must be present.
     */
    public final void readIntentExtras() {
        Intent intent = getIntent();
        arguments = intent.getExtras();
        currentIndex = arguments.getInt("fromFrame", 0);
        currentTitle = arguments.getString("selectedImagePath");
        imagePath = currentTitle;
        MAX_WIDTH = arguments.getInt("MAX_SIZE");
        exifOrientation = arguments.getInt("orientationImage");
        hideFrame = arguments.getBoolean("hideFrame", false);
        customFrameMode = true;
    }

    /**
     * Applies the same margins to the five sticker edit panels; views whose layout params carry no
     * margins are left alone.
     */
    public final void setPanelMargins(int left, int top, int right, int bottom) {
        setViewMargins(skewEditPanel, left, top, right, bottom);
        setViewMargins(mainPanel, left, top, right, bottom);
        setViewMargins(transparentEditPanel, left, top, right, bottom);
        setViewMargins(blurEditPanel, left, top, right, bottom);
        setViewMargins(hairColorPanel, left, top, right, bottom);
    }

    /**
     * Opens the brush tool over the preferred bitmap and adds it only when it is not yet added;
     * its result replaces the photo.
     */
    public final void showBrushFragment() {
        findViewById(R.id.motion_fragment_container).bringToFront();
        brushFragment = (BrushFragment) getSupportFragmentManager().findFragmentByTag("brushFragment");         // Check Fragment Exists
        if (brushFragment == null) {
            brushFragment = BrushFragment.newInstance();
        }
        brushFragment.setListener(new BrushFragment.BrushListener() {
            @Override
            public void onApply(Bitmap bitmap) {
                canvasView.setBlurEraserBitmap(bitmap);
                getSupportFragmentManager().beginTransaction().remove(brushFragment).commit();
                refreshPreview2(FrameEditorActivity.this);
            }

            @Override
            public void onCancel() {
                getSupportFragmentManager().beginTransaction().remove(brushFragment).commit();
            }
        });
        if(workingBitmap != null && !workingBitmap.isRecycled() && (frameType == 0 || frameType== 2)) {
            brushFragment.setSourceBitmap(workingBitmap);
        } else {
            brushFragment.setSourceBitmap(sourceBitmap);
        }
        brushFragment.setArguments(getIntent().getExtras());                // Set Arguments
        if (!brushFragment.isAdded()) getSupportFragmentManager().beginTransaction().add(R.id.motion_fragment_container, brushFragment, "brushFragment").commitAllowingStateLoss();   // Add Fragment
    }

    /**
     * Returns 0 for a null Uri, or when the orientation cannot be read.
     */
    public final int getExifOrientation(Uri uri) {
        if (uri == null) return 0;
        String path = UriUtils.getPath(FrameEditorActivity.this, uri);
        try {
            return BitmapUtils.getExifOrientation(path);
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public final void setViewMargins(View v, int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams params = v.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).setMargins(left, top, right, bottom);
            v.requestLayout();
        }
    }

    /**
     * Opens crop over the preferred bitmap; cropListener then cuts the photo to the chosen
     * rectangle.
     */
    public void showCropFragment() {
        findViewById(R.id.crop_fragment_container).bringToFront();
        //show the fragment
        cropFragment = (CropFragment) getSupportFragmentManager().findFragmentByTag("crop_fragment");
        if (cropFragment == null) {
            cropFragment = new CropFragment();
            cropFragment.setCallback(cropListener);
            if(workingBitmap != null && !workingBitmap.isRecycled() && (frameType == 0 || frameType== 2)) {
                cropFragment.setSourceBitmap(workingBitmap);
            } else {
                cropFragment.setSourceBitmap(sourceBitmap);
            }
            cropFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.crop_fragment_container, cropFragment, "crop_fragment").commitAllowingStateLoss();
        } else {
            cropFragment.setCallback(cropListener);
            if(workingBitmap != null && !workingBitmap.isRecycled() && (frameType == 0 || frameType== 2)) {
                cropFragment.setSourceBitmap(workingBitmap);
            } else {
                cropFragment.setSourceBitmap(sourceBitmap);
            }
        }
    }

    /**
     * True when any child of the watermark container is a StickerView.
     */
    public final boolean hasStickerView() {
        for (int i = 0; i < overlayContainer.getChildCount(); i++) {
            if (overlayContainer.getChildAt(i) instanceof StickerView) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows flipper child index (0 to 10) and highlights the tab with the same number, or none for
     * 10. The highlight is updated even when that child is already showing, and then nothing else
     * happens. Panels 0, 8 and 9 always fade in. Panel 1 uses fadeInAnimation2 with
     * slideOutAnimation only when coming from panel 0, and panels 2 to 7 use the fade pair only
     * when coming from panel 10. Panel 10 always uses fadeInAnimation2 with slideOutAnimation.
     * Other values, or a flipper not yet bound, do nothing.
     */
    public void switchToPanel(int index) {
        if (toolFlipper == null) return;
        int currentIndex = toolFlipper.getDisplayedChild();
        if (index == 0) {
            highlightTab(0);
            if (currentIndex == 0) return;
            setFlipperAnimations(fadeInAnimation, fadeOutAnimation);
            toolFlipper.setDisplayedChild(0);
        } else if (index == 1) {
            highlightTab(1);
            if (currentIndex == 1) return;
            if (currentIndex == 0) {
                setFlipperAnimations(fadeInAnimation2, slideOutAnimation);
            } else {
                setFlipperAnimations(fadeInAnimation, fadeOutAnimation);
            }
            toolFlipper.setDisplayedChild(1);
        } else if (index == 2) {
            highlightTab(2);
            if (currentIndex == 2) return;
            if (currentIndex == 10) {
                setFlipperAnimations(fadeInAnimation, fadeOutAnimation);
            }else {
                setFlipperAnimations(fadeInAnimation2, slideOutAnimation);
            }
            toolFlipper.setDisplayedChild(2);
        } else if (index == 3) {
            highlightTab(3);
            if (currentIndex == 3) return;
            if (currentIndex == 10) {
                setFlipperAnimations(fadeInAnimation, fadeOutAnimation);
            } else  {
                setFlipperAnimations(fadeInAnimation2, slideOutAnimation);
            }
            toolFlipper.setDisplayedChild(3);
        } else if (index == 4) {
            highlightTab(4);
            if (currentIndex == 4) return;
            if (currentIndex == 10) {
                setFlipperAnimations(fadeInAnimation, fadeOutAnimation);
            } else  {
                setFlipperAnimations(fadeInAnimation2, slideOutAnimation);
            }
            toolFlipper.setDisplayedChild(4);
        } else if (index == 5) {
            highlightTab(5);
            if (currentIndex == 5) return;
            if (currentIndex == 10) {
                setFlipperAnimations(fadeInAnimation, fadeOutAnimation);
            } else  {
                setFlipperAnimations(fadeInAnimation2, slideOutAnimation);
            }
            toolFlipper.setDisplayedChild(5);
        } else if (index == 6) {
            highlightTab(6);
            if (currentIndex == 6) return;
            if (currentIndex == 10) {
                setFlipperAnimations(fadeInAnimation, fadeOutAnimation);
            } else  {
                setFlipperAnimations(fadeInAnimation2, slideOutAnimation);
            }
            toolFlipper.setDisplayedChild(6);
        } else if (index == 7) {
            highlightTab(7);
            if (currentIndex == 7) return;
            if (currentIndex == 10) {
                setFlipperAnimations(fadeInAnimation, fadeOutAnimation);
            } else  {
                setFlipperAnimations(fadeInAnimation2, slideOutAnimation);
            }
            toolFlipper.setDisplayedChild(7);
        } else if (index == 8) {
            highlightTab(8);
            if (currentIndex == 8) return;
            setFlipperAnimations(fadeInAnimation, fadeOutAnimation);
            toolFlipper.setDisplayedChild(8);
        } else if (index == 9) {
            highlightTab(9);
            if (currentIndex == 9) return;
            setFlipperAnimations(fadeInAnimation, fadeOutAnimation);
            toolFlipper.setDisplayedChild(9);
        } else if (index == 10) {
            // Panel 10 has no tab, so the highlight is cleared without selecting a new one.
            highlightTab(NO_SELECTION);
            if (currentIndex == 10) return;
            setFlipperAnimations(fadeInAnimation2, slideOutAnimation);
            toolFlipper.setDisplayedChild(10);
        }
    }

    /**
     * Opens the blur effect tool in the motion container; effectListener applies its result as the
     * new photo.
     */
    public final void showEffectFragment() {
        findViewById(R.id.motion_fragment_container).bringToFront();
        effectFragment = (BlurEffectFragment) getSupportFragmentManager().findFragmentByTag("effect_fragment");         // Check Fragment Exists
        if (effectFragment == null) {
            effectFragment = BlurEffectFragment.newInstance();
            effectFragment.setListener(effectListener);                               // Set Listener
            if(workingBitmap != null && !workingBitmap.isRecycled() && (frameType == 0 || frameType== 2)) {
                effectFragment.setSourceBitmap(workingBitmap);
            } else {
                effectFragment.setSourceBitmap(sourceBitmap);
            }
            effectFragment.setArguments(getIntent().getExtras());                // Set Arguments
            getSupportFragmentManager().beginTransaction().add(R.id.motion_fragment_container, effectFragment, "effect_fragment").commitAllowingStateLoss();   // Add Fragment
        } else {  // If Fragment already exists
            effectFragment.setListener(effectListener);                               // Set Listener
            if(workingBitmap != null && !workingBitmap.isRecycled() && (frameType == 0 || frameType== 2)) {
                effectFragment.setSourceBitmap(workingBitmap);
            } else {
                effectFragment.setSourceBitmap(sourceBitmap);
            }
        }
    }

    /**
     * Refreshes every StickerView in the watermark container.
     */
    public final void refreshStickers() {
        for (int i = 0; i < overlayContainer.getChildCount(); i++) {
            View child = overlayContainer.getChildAt(i);
            if (child instanceof StickerView) {
                ((StickerView) child).refresh();
            }
        }
    }

    // Resets the previously highlighted tab and highlights the given one
    public final void highlightTab(int tabIndex) {
        // Binds the buttons lazily, on the first highlight.
        if (toolButtons == null) {
            bindToolButtons();
        }
        // selectedTabIndex must be -1 or a valid index into TAB_ICONS and toolButtons. Otherwise
        // resetting the previous tab throws.
        int previousTab = this.selectedTabIndex;
        if (previousTab >= 0) {
            Button button = toolButtons[previousTab];
            button.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, TAB_ICONS[previousTab]), null, null);
            button.setTextColor(ContextCompat.getColor(this, R.color.main_title_text));
        }
        // An index outside 0..9 still becomes selectedTabIndex, but no tab is highlighted.
        if (tabIndex >= 0 && tabIndex < TAB_ICONS_SELECTED.length) {
            Button button = toolButtons[tabIndex];
            button.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, TAB_ICONS_SELECTED[tabIndex]), null, null);
            button.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        }
        this.selectedTabIndex = tabIndex;
    }

  /**
   * Creates the filter fragment once, without adding it to the fragment manager. It gets the
   * current photo and this activity, and both its preview and its final results become
   * workingBitmap, which the canvas draws when frameType is 0 or 2.
   */
  public final void initFilterFragment(){
    if(editorFragment == null){
      editorFragment = EffectFilterFragment.newInstance();
      editorFragment.setBitmap(sourceBitmap);
      editorFragment.setPreviewReady(true);
      editorFragment.attachActivity(FrameEditorActivity.this);
      editorFragment.setPreviewListener(new EffectFilterFragment.BitmapListener() {
        @Override public void onBitmapReady(Bitmap bitmap){
          workingBitmap = bitmap;
          canvasView.postInvalidate();
        }

        @Override public void onBitmapPreview(Bitmap bitmap){
          workingBitmap = bitmap;
          canvasView.postInvalidate();
        }
      });
    }
  }

  /**
   * Highlights the watermark when it is not highlighted yet; frameChanged records whether this
   * call did it.
   */
  public final void showWatermark(){
    if(waterMarkView == null){
      return;
    }
    frameChanged = !waterMarkView.isHighlighted();
    if(frameChanged){
      waterMarkView.highlight();
    }
  }

  /**
   * Shows or hides the adjustment fragment only when its current state differs, and brings the
   * container to front either way. adjustmentFragment must already exist.
   */
  public void setPipEffectVisible(boolean visible){
    if(visible && adjustmentFragment.isHidden()){
      getSupportFragmentManager().beginTransaction().show(adjustmentFragment).commitAllowingStateLoss();
    }

    if(!visible && adjustmentFragment.isVisible()){
      getSupportFragmentManager().beginTransaction().hide(adjustmentFragment).commitAllowingStateLoss();
    }

    findViewById(R.id.pip_effect_fragment_container).bringToFront();
  }

  /**
   * Sets up the adjustment fragment once. After a recreation the tagged fragment is reused and
   * given the current photo; otherwise a new one is added. Either way it is hidden at once, and
   * openAdjustment shows it later. Commit failures are ignored.
   */
  public void initEffectFragment(){
    if(adjustmentFragment == null){
      adjustmentFragment = (FullFilterFragment) getSupportFragmentManager().findFragmentByTag("FULL_FRAGMENT");
      if(adjustmentFragment == null){
        adjustmentFragment = new FullFilterFragment();
        adjustmentFragment.setArguments(getIntent().getExtras());
        adjustmentFragment.setOriginalBitmap(sourceBitmap);
        try{
          getSupportFragmentManager().beginTransaction().add(R.id.pip_effect_fragment_container, adjustmentFragment,
            "FULL_FRAGMENT").commitAllowingStateLoss();
        } catch(Exception ignored){
        }
      } else{
        adjustmentFragment.updateImage(sourceBitmap, frameParameter);
      }
      try{
        getSupportFragmentManager().beginTransaction().hide(adjustmentFragment).commitAllowingStateLoss();
      } catch(Exception ignored){
      }
      adjustmentFragment.setListener(new FullFilterFragment.FilterActionListener() {
        // The adjusted bitmap becomes workingBitmap, the filter fragment leaves resource mode, and
        // a copy of the parameter is kept in frameParameter for the next photo change.
        @Override public void onApply(Bitmap bitmap, Parameter parameter){
          workingBitmap = bitmap;
          if(getEffectPanel(FrameEditorActivity.this) != null){
            getEffectPanel(FrameEditorActivity.this).setResourceMode(false);
          }
          canvasView.applyParameter(parameter);
          canvasView.postInvalidate();
          getSupportFragmentManager().beginTransaction().hide(FrameEditorActivity.getAdjustmentFragment(FrameEditorActivity.this)).commitAllowingStateLoss();
        }

        @Override public void onCancel(){
          setPipEffectVisible(false);
          canvasView.postInvalidate();
        }

        @Override public void onSaveValue(int value){
          FrameEditorActivity.setCurrentTool(FrameEditorActivity.this, value);
        }
      });

      runOnUiThread(
        new Runnable() {
          @Override public void run(){
            bringPipContainerToFront();
          }
        });
    }
  }

  /**
   * Moves the tool bar and the panels down by the tool bar's height over 200 ms; slideInFooter
   * brings them back.
   */
  public final void slideOutFooter(){
    this.toolScroll.animate().translationY(this.toolScroll.getHeight()).setDuration(200).start();
    this.toolFlipper.animate().translationY(this.toolScroll.getHeight()).setDuration(200).start();
  }

  /**
   * Refreshes every StickerView in the sticker container.
   */
  public final void refreshStickerViews(){
    for(int i = 0; i < stickerContainer.getChildCount(); i++){
      View view = stickerContainer.getChildAt(i);
      if(view instanceof StickerView){
        ((StickerView) view).refresh();
      }
    }
  }

  /**
   * Opens the motion tool in its container with motionListener, over workingBitmap when it is
   * usable and frameType is 0 or 2, else over the source.
   */
  public final void initMotionFragment(){
    findViewById(R.id.motion_fragment_container).bringToFront();
    this.motionFragment = (MotionFragment) getSupportFragmentManager().findFragmentByTag("motion_fragment");
    if(this.motionFragment == null){
      this.motionFragment = MotionFragment.newInstance();
      this.motionFragment.setCallback(motionListener);
      if(workingBitmap != null && !workingBitmap.isRecycled()){
        if(frameType == 0 || frameType == 2){
          motionFragment.setSourceBitmap(workingBitmap);
        } else{
          motionFragment.setSourceBitmap(sourceBitmap);
        }
      } else{
        motionFragment.setSourceBitmap(sourceBitmap);
      }

      this.motionFragment.setArguments(getIntent().getExtras());
      getSupportFragmentManager().beginTransaction().add(R.id.motion_fragment_container, this.motionFragment, "motion_fragment")
        .commitAllowingStateLoss();
    } else{
      this.motionFragment.setCallback(motionListener);
      if(workingBitmap != null && !workingBitmap.isRecycled()){
        if(frameType == 0 || frameType == 2){
          motionFragment.setSourceBitmap(workingBitmap);
        } else{
          motionFragment.setSourceBitmap(sourceBitmap);
        }
      } else{
        motionFragment.setSourceBitmap(sourceBitmap);
      }
    }
  }

  /**
   * Wires the background shop and back buttons and builds the background list. With exactly one
   * category the category level is skipped: its patterns are listed at once, and the back button
   * stays hidden.
   */
  public final void setupFrameButtons(){
    ThemeUtils.applyTheme();

    addBackgroundButton = findViewById(R.id.btnAddBackground);
    addBackgroundButton.setOnClickListener(view -> FrameEditorActivity.this.onShopClicked(view));

    frameBackButton = findViewById(R.id.back_frame);
    // The back button of the background list: hidden on the categories, shown on a category's patterns.
    overlayView2 = previewImage = patternPreviewImage = frameBackButton;
    frameBackButton.setOnClickListener(
      view -> FrameEditorActivity.this.onBackgroundTabClicked(view));

    frameItems = loadBackgroundItems();

    if(frameItems.size() == 1){
      isPendingSave = true;
      frameBackButton.setVisibility(View.GONE);
      stickerItems = loadFrameItems(assetNames.get(0), frameItems.get(0).getType());
      showPatternFrames(stickerItems, false);
    } else{
      showPatternFrames(frameItems, true);
    }
  }

  /**
   * Storage permission rationale. The dialog cannot be dismissed without one of its buttons, which
   * either proceed with the request or cancel it.
   */
  public void showPermissionDialog(final PermissionRequest callback){
    new AlertDialog.Builder(this).setPositiveButton(R.string.positive_dialog_button,
      new DialogInterface.OnClickListener() {
        @Override public void onClick(DialogInterface dialog, int which){
          callback.proceed();
        }
      }).setNegativeButton(R.string.negative_dialog_button,
      new DialogInterface.OnClickListener() {
        @Override public void onClick(DialogInterface dialog, int which){
          callback.cancel();
        }
      })
      .setTitle(R.string.permission_education_title)
      .setCancelable(false)
      .setMessage(R.string.permission_write_storage_rationale)
      .show();
  }

  /**
   * Wraps a bitmap as a type 3 item, which addSticker shows from the item's own bitmap. With
   * bringToFront, the new sticker is updated and the tool bar reset; when cut assets exist, every
   * sticker is then deselected.
   */
  public final void addBitmapFrame(Bitmap frame, boolean bringToFront){
    FrameItem frameItem = new FrameItem();
    frameItem.setBitmap(frame);
    frameItem.setType(3);
    addSticker(frameItem, 0);
    if(bringToFront){
      currentSticker.update();
      resetOverlayState();
    }

    if(hasDecorations){
      deselectAllFrames();
    }
  }

  /**
   * Builds the hair colour picker and its two GPUImage helpers; colour choices recolour the edited
   * sticker through applyColorFilter.
   */
  public final void setupFilterRecycler(){
    this.colorGpuImage = new GPUImage(this);
    this.gpuImage = new GPUImage(this);
    if(this.isFirstLaunch){
      new Thread() {
        @Override public void run(){
          if(sourceBitmap != null){
            getGpuImage(FrameEditorActivity.this).setImage(sourceBitmap);
            isFirstLaunch = false;
          }
        }
      }.start();
    }

    RecyclerView view = findViewById(R.id.rcv_frame_hair_color);

    this.colorPicker = new ColorPicker(this, view, ColorPalette.COLORS);
    this.colorPicker.setOnColorSelectedListener(new ColorPicker.OnColorSelectedListener() {
      @Override public void onColorSelected(int index){
        getStickerView(FrameEditorActivity.this)
          .setColorBitmap(
            applyColorFilter(getStickerView(FrameEditorActivity.this).bitmap, index));
      }

      // Picker index 1 maps to COLORS[0], so index 0 is not a palette colour; index 3, for
      // example, gives COLORS[2]. The index is stored on the sticker so that syncColorPicker can
      // restore it.
      @Override public void onColorChanged(int index, int preIndex){
        getStickerView(FrameEditorActivity.this).setColorStickerIndex(index);
        int color = ColorPalette.COLORS[index - 1];

        getStickerView(FrameEditorActivity.this)
          .setColorBitmap(
            applyColorFilter(getStickerView(FrameEditorActivity.this).bitmap, color));
      }
    });

    view.setClipToPadding(false);
    view.setClipChildren(false);
    view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    view.setAdapter(colorPicker);
  }

  /**
   * The tool bar first jumps to its hidden offset, then it and the panels slide back to 0 over 200
   * ms.
   */
  public final void slideInFooter(){
    this.toolScroll.animate().translationY(this.toolScroll.getHeight()).setDuration(0).start();
    this.toolScroll.animate().translationY(0).setDuration(200).start();
    this.toolFlipper.animate().translationY(0).setDuration(200).start();
  }

  /**
   * Adds the shop fragment once, reusing one found by tag after a recreation.
   */
  public void initShopFragment(){
    if(shopFragment == null){
      shopFragment = (ShopFragment) getSupportFragmentManager().findFragmentByTag("ShopFragmentTab");
      if(shopFragment == null){
        shopFragment = ShopFragment.newInstance(getIntent().getExtras(), false);
        getSupportFragmentManager().beginTransaction().add(R.id.fml_sticker_shop_container, shopFragment, "ShopFragmentTab")
          .commitAllowingStateLoss();
      }
    }
  }

  /** The sticker panel's pack and sticker lists (panel 3), which the shop's sticker results select. */
  public final void initStickerList(){
    backgroundAdapter = (BackgroundFragment) getSupportFragmentManager().findFragmentByTag("stickerList");
    if(backgroundAdapter == null){
      backgroundAdapter = new BackgroundFragment();
      // commitNow attaches the fragment synchronously, so later launch steps and shop results can
      // already reach it.
      getSupportFragmentManager().beginTransaction().add(R.id.fml_sticker_list, backgroundAdapter, "stickerList").commitNow();
    }
  }

  /** Dispersion: the cut-out's trail (EraserFragment); its result replaces the photo through blurListener. */
  public final void showEraserFragment(){
    findViewById(R.id.motion_fragment_container).bringToFront();
    // A new instance is created and added on every call.
    eraserFragment = EraserFragment.newInstance();
    eraserFragment.setBitmap(workingBitmap != null && !workingBitmap.isRecycled() && (frameType == 0 || frameType == 2) ? workingBitmap : sourceBitmap);
    eraserFragment.setCallback(blurListener);
    getSupportFragmentManager().beginTransaction().add(R.id.motion_fragment_container, eraserFragment, "eraser_fragment").commitAllowingStateLoss();
  }

  /** A locked filter item was tapped: the premium offer is shown. */
  @Override
  public void onFinish(){
    // The tag check keeps at most one premium offer on screen.
    if(getSupportFragmentManager().findFragmentByTag("premium") == null){
      getSupportFragmentManager().beginTransaction().add(android.R.id.content, PremiumDialogFragment.newInstance(false), "premium").commitAllowingStateLoss();
    }
  }

  /**
   * Creates the canvas, which needs a decoded sourceBitmap, and loads the panel slide animations.
   */
  public final void initPipView(){
    this.canvasView = new EditCanvasView(this);
    // The canvas is centered at its own size.
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
    this.canvasContainer.addView(this.canvasView, params);
    this.toolFlipper = findViewById(R.id.pip_view_flipper);

    this.topInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_top_bottom_for_start);
    this.topOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_top_bottom_for_exit);
    this.bottomInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_top_for_start);
    this.bottomOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_top_for_exit);
  }

  /**
   * Removes the watermark highlight only when showWatermark added it.
   */
  public final void clearWatermarkHighlight(){
    if(frameChanged && waterMarkView != null){
      waterMarkView.setHighlighted(false);
    }
  }

  public final void setFlipperAnimations(Animation slideInAnimation, Animation slideOutAnimation){
    this.toolFlipper.setInAnimation(slideInAnimation);
    this.toolFlipper.setOutAnimation(slideOutAnimation);
  }

  /**
   * When hideFrame is set the overlay button is hidden and no overlay data is loaded.
   */
  public final void initBackgroundOverlay(){
    overlayBackButton = findViewById(R.id.back_frame1);
    Button button = findViewById(R.id.button_frame_overlay);
    if(hideFrame){
      button.setVisibility(View.GONE);
      return;
    }

    overlayFrameList = loadFrameList();

    // Overlays downloaded into the app's /f/ folder count even when no asset category exists.
    File dir = CommonUtils.getFolder(FrameEditorActivity.this, "/f/", "");
    File[] files;
    boolean hasFrames = false;
    if(dir != null && (files = dir.listFiles()) != null && files.length > 0){
      hasFrames = true;
    }

    // Overlays are offered if there are built-in items or at least one file in the "/f/"
    // directory.
    frameEnabled = overlayFrameList.size() > 0 || hasFrames;
    if(frameEnabled){
      button.setVisibility(View.VISIBLE);
      overlayBackButton.setOnClickListener(v -> onOverlayTabClicked(v));
      // With a single category, its items are listed directly and the back button stays hidden.
      if(overlayFrameList.size() == 1){
        overlayBackButton.setVisibility(View.GONE);
        blendItems = loadFrameItems(toolNames[0]);
        initOverlayPatterns(blendItems, false);
        return;
      }

      initOverlayPatterns(overlayFrameList, true);
    }
  }

  /**
   * Deselects every sticker in the sticker container; an absent or empty container does nothing.
   */
  public final void deselectAllFrames(){
    int i;
    FrameLayout container = stickerContainer;
    if(container == null || container.getChildCount() <= 0){
      return;
    }

    for(i = 0; i < container.getChildCount(); i++){
      View view = container.getChildAt(i);
      if(view != null && (view instanceof StickerView)){
        ((StickerView) view).setViewSelected(false);
      }
    }
  }

  /**
   * Recolours a bitmap. A same-size fill of color is set as the overlay of a colour blend filter,
   * GPUImage applies it, and a brightness sub-filter of 50 from the photofilters library lifts the
   * result. Each call replaces cachedBitmap with a new fill.
   */
  public Bitmap applyColorFilter(Bitmap bitmap, int color){
    this.colorGpuImage.setImage(bitmap);
    this.cachedBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
      Bitmap.Config.ARGB_8888);

    Canvas canvas = new Canvas(this.cachedBitmap);
    GPUImageColorBlendFilter filter = new GPUImageColorBlendFilter();
    filter.setBitmap(this.cachedBitmap);
    this.colorGpuImage.setFilter(filter);
    canvas.drawColor(color);
    Bitmap result =
      this.colorGpuImage.getBitmapWithFilterApplied().copy(Bitmap.Config.ARGB_8888, true).copy(Bitmap.Config.ARGB_8888,
        true);
    Filter adjuster = new Filter();
    adjuster.addSubFilter(new BrightnessSubFilter(50));
    return adjuster.processFilter(result.copy(Bitmap.Config.ARGB_8888, true));
  }

  /**
   * Binds the motion blur and focal zoom sliders to the shared listener, which applies them when
   * the finger lifts.
   */
  public final void initMotionBlurControls(){
    this.motionBlurPanel = findViewById(R.id.ll_sticker_edit_motion_blur);
    this.focalZoomPanel = findViewById(R.id.ll_sticker_edit_focal_zoom);
    this.motionBlurDistanceSeekBar = findViewById(R.id.seekbar_sticker_motion_blur_distance);
    this.motionBlurDistanceSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
    this.motionBlurAngleSeekBar = findViewById(R.id.seekbar_sticker_motion_blur_angle);
    this.motionBlurAngleSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
    this.focalZoomHorizontalSeekBar = findViewById(R.id.seekbar_sticker_focal_zoom_horizontal);
    this.focalZoomHorizontalSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
    this.focalZoomVerticalSeekBar = findViewById(R.id.seekbar_sticker_focal_zoom_vertical);
    this.focalZoomVerticalSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
    // The names the sticker edit panel's buttons and the shared seek bar listener use.
    mainControlsLayout = motionEditPanel = motionBlurPanel;
    overlayControlsLayout = focalEditPanel = focalZoomPanel;
    distanceSeekBar = motionBlurDistanceSeekBar;
    focalHorizontalSeek = focalHorizontalSeekBar = focalZoomHorizontalSeekBar;
    focalVerticalSeekBar = focalZoomVerticalSeekBar;
  }

  /**
   * Resets workingBitmap along with the photo, so no filtered copy of the old photo is drawn over
   * the new one.
   */
  public final void setSourceBitmap(Bitmap bitmap){
    this.sourceBitmap = Bitmap.createBitmap(bitmap);
    this.workingBitmap = Bitmap.createBitmap(bitmap);
  }

  /**
   * Applies frame index from the overlay list at adapter position index + 1. For example, index 4
   * selects position 5, which is also scrolled into view because it is above 4.
   */
  public final void selectFrameAt(int index){
    if(this.frameAdapter != null){
      int pos = index + 1;
      FrameItem item = this.frameAdapter.getItem(pos);
      this.frameAdapter.setSelectedPosition(pos);
      applyResourceOverlay(pos, item.resId);
      if(pos > 4){
        this.frameRecyclerView.getLayoutManager().scrollToPosition(pos);
      }
    }
  }

  /**
   * Finishes the layout. The shop container fills the screen height, the tool bar's height is
   * measured once after layout for layoutImage, and later bringToFront calls put the header,
   * decoration line and text container on top. The blend sliders get the shared listener. On a
   * recreation, the text and sticker controllers reattach to the sticker container, and the filter
   * paints are prepared on a background thread.
   */
  public final void initFooterAndControls(Bundle savedInstanceState){
    FrameLayout shopContainer = findViewById(R.id.fml_sticker_shop_container);
    ViewGroup.LayoutParams layoutParams = shopContainer.getLayoutParams();
    // The shop container is as tall as the screen and as wide as its parent.
    layoutParams.height = ScreenUtils.getScreenHeight();
    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
    shopContainer.setLayoutParams(layoutParams);
    this.toolFlipper.bringToFront();
    findViewById(R.id.rlt_pip_decoration_line).bringToFront();
    this.toolScroll = findViewById(R.id.pip_footer);
    this.toolScroll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override public void onGlobalLayout(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
          getToolScroll(FrameEditorActivity.this).getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else{
          getToolScroll(FrameEditorActivity.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        setFooterHeight(FrameEditorActivity.this, getToolScroll(FrameEditorActivity.this).getHeight());
      }
    });

    this.toolScroll.bringToFront();
    findViewById(R.id.pip_header).bringToFront();
    findViewById(R.id.rlt_collage_decoration).bringToFront();
    findViewById(this.textContainerId).bringToFront();
    this.textController = new TextController();
    this.stickerController = new FrameEditorContract();
    textHelper = backStackHelper = textController;
    dialogController = editPanelController = stickerController;

    if(savedInstanceState != null){
      if(textController != null){
        textController.attach(this.hostActivity, this.stickerContainer, this.textContainerId);
      }
      if(stickerController != null){
        stickerController.attach(this.hostActivity, this.stickerContainer);
      }
    }

    this.bottomLayout = findViewById(R.id.ll_frame_transparent_photo);
    this.statusText = findViewById(R.id.txt_frame_transparent_frame);

    SeekBar fgSeekBar = findViewById(R.id.skb_pip_foreground);
    fgSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
    CommonUtils.tintSeekBar(this, fgSeekBar);

    SeekBar bgSeekBar = findViewById(R.id.skb_pip_background);
    bgSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
    CommonUtils.tintSeekBar(this, bgSeekBar);

    SeekBar blurSeek = findViewById(R.id.pip_blur_seek_bar);
    blurSeek.setOnSeekBarChangeListener(this.seekBarListener);
    CommonUtils.tintSeekBar(this, blurSeek);

    this.titleView = findViewById(R.id.pip_blur_text_view);
    this.frameParameter = new Parameter();

    new Thread(() -> resetEditors()).start();
    setupFilterRecycler();
    updateStickerButtonVisibility();
    initStickerList();
  }

    /**
     * Switches between frame and no-frame mode. With both bitmaps, the frame and mask take over,
     * the previous ones are recycled, and the mask becomes the layer the photo is drawn into. With
     * either one null, all frame bitmaps are cleared and pipMode is set. A negative index is
     * stored as 0, and the canvas, when it exists, is laid out again in both cases.
     */
    public final void setEditBitmaps(int index, Bitmap original, Bitmap mask) {
        if (index < 0) index = 0;
        if (original != null && mask != null) {
            activeIndex = index;
            if (frameOverlayBitmap != null) {
                frameOverlayBitmap.recycle();
            }
            frameOverlayBitmap = original;
            if (maskBitmap != null) {
                maskBitmap.recycle();
            }
            maskBitmap = mask;
            // The mask is the frame's photo area: the layer the photo is drawn into and its size.
            underlayBitmap = cropBitmap = mask;
            pipMode = false;
            if (canvasView != null) {
                canvasView.layoutImage();
                canvasView.invalidate();
            }
            CommonUtils.notifyChanged(appContext);
        } else {
            frameOverlayBitmap = null;
            maskBitmap = null;
            underlayBitmap = cropBitmap = null;
            pipMode = true;
            activeIndex = -1;
            if (canvasView != null) {
                canvasView.layoutImage();
                canvasView.invalidate();
            }
        }
    }

    /**
     * Asks before discarding; confirming goes through onExitConfirmed.
     */
    public void confirmDiscard() {
        DialogHelper.showConfirmDialog(this, null, getString(R.string.discard_unsave_change),
                getString(R.string.discard), true, true, (dialog, which) -> onExitConfirmed(dialog, which));
    }

    /**
     * Binds the sticker edit panels and eraser controls. The size and hardness sliders start at 25
     * and 75, and showEraserSettings later loads the saved values.
     */
    public final void initStickerViews() {
        stickerEditFrame = findViewById(R.id.fl_sticker_edit);
        eraserStickerLayout = findViewById(R.id.fl_eraser_sticker);
        mainPanel = findViewById(R.id.ll_sticker_edit_option);
        eraserEditPanel = findViewById(R.id.ll_sticker_edit_eraser);
        transparentEditPanel = findViewById(R.id.ll_sticker_edit_transparent);
        skewEditPanel = findViewById(R.id.ll_sticker_skew);
        blurEditPanel = findViewById(R.id.ll_sticker_edit_blur);
        hairColorPanel = findViewById(R.id.ll_sticker_hair_color);
        hairColorLayout = hairColorPanel;
        opacityLayout = transparentEditPanel;
        eraserSizeText = findViewById(R.id.tvSizeCount);
        hardnessCountText = findViewById(R.id.tvHardnessCount);
        sizeSeekBar = findViewById(R.id.seekbar_size_cut);
        hardnessSeekBar = findViewById(R.id.seekbar_hardness_cut);
        sizeSeekBar.setProgress(25);
        hardnessSeekBar.setProgress(75);
        stickerOpacitySeekBar = findViewById(R.id.seekbar_sticker_opacity);
        stickerBlurSeekBar = findViewById(R.id.seekbar_sticker_blur);
        brushSizePaint = findViewById(R.id.circleSize);
        brushSizePaint.setShow(false);
        backEraserButton = findViewById(R.id.btnBackEraser);
        eraserLayout = findViewById(R.id.layout_eraser);
        redrawLayout = findViewById(R.id.layout_redraw);
        zoomLayout = findViewById(R.id.layout_zoom);
        zoomButton = findViewById(R.id.btn_zoom_cut);
        eraserButton = findViewById(R.id.btn_eraser_cut);
        eraserButton.setSelected(true);
        redrawButton = findViewById(R.id.btn_redraw_cut);
        angleSeekBar = findViewById(R.id.seekbar_sticker_motion_blur_angle);
        // Sticker edit: its container and option row, the header and footer tabs it hides, and
        // the sub-panels a new edit starts closed.
        stickerEditContainer = stickerEditFrame;
        stickerEditPanel = mainPanel;
        headerLayout = findViewById(R.id.pip_header);
        footerLayout = findViewById(R.id.square_footer_inner_container);
        subMenuLayout = blurEditPanel;
        optionsLayout = transparentEditPanel;
        opacitySeekBar = stickerOpacitySeekBar;
        eraserManualButton = eraserButton;
        eraserRestoreButton = redrawButton;
        eraserAutoButton = zoomButton;
        sizeCountText = eraserSizeText;
        circleSizePaint = brushSizePaint;
        setupSeekBarListeners();
        bindEraserListeners();
        CommonUtils.tintSeekBar(this, stickerOpacitySeekBar);
    }

    /**
     * Drops pending stickers. Image stickers are removed, saveFrame(false) brings the tool bar
     * back and restores the header without baking, and any open panel is closed.
     */
    public final void resetEditor() {
        removeAllStickers();
        saveFrame(false);
        hasSticker = false;
        if (toolFlipper.getDisplayedChild() != 10) {
            switchToPanel(10);
            selectedToolId = NO_SELECTION;
        }
        if (mainPanel.isShown() && stickerView != null) {
            stickerView.setViewSelected(false);
        }
    }

    /**
     * Binds the watermark views and builds their list.
     */
    public final void initWatermarkViews() {
        overlayView = findViewById(R.id.addTextWaterMarkView);
        stickerLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        frameOverlayView = findViewById(R.id.imvNone);
        pipView = findViewById(R.id.watermarkView);
        watermarkRecycler = findViewById(R.id.recyclerView_Watermark);
        watermarkRecycler.setLayoutManager(stickerLayoutManager);
        itemList = WatermarkProvider.buildWatermarks(hostActivity);
        initWatermarkList();
    }

    /**
     * Deselects every sticker in the container, then selects view, which may not be in the
     * container yet.
     */
    public void selectSticker(StickerView view) {
        FrameLayout container = stickerContainer2;
        if (container != null && container.getChildCount() > 0) {
            for (int i = 0; i < stickerContainer2.getChildCount(); i++) {
                View child = stickerContainer2.getChildAt(i);
                if (child != null && child instanceof StickerView) {
                    ((StickerView) child).setViewSelected(false);
                }
            }
        }
        view.setViewSelected(true);
    }

    /**
     * Binds the sticker and watermark containers above the canvas; each DecorateView added to the
     * sticker container gets the touch-up hook.
     */
    public final void initStickerContainer() {
        stickerContainer2 = findViewById(R.id.sticker_view_container);
        stickerContainer = stickerContainer2;
        stickerContainer2.bringToFront();
        stickerContainer2.setOnHierarchyChangeListener(new DecorateChildListener());
        overlayContainer = findViewById(R.id.watermark_view_container);
        overlayContainer.bringToFront();
    }

    /**
     * Creates a sticker view from an asset (type 0), a file (type 2) or the item's own bitmap (any
     * other type), and fits it to the screen at focalZoomValue. A load failure shows a toast. File
     * stickers stay unselected when currentMode is -1 or -2, and bitmap stickers when currentIndex
     * is -3.
     */
    @Override
    public void addSticker(FrameItem item, int type) {
        if (deleteIcon == null) {
            deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete);
        }
        if (zoomIcon == null) {
            zoomIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_zoom);
        }
        if (item.getType() == 0) {
            Bitmap bitmap = BitmapLoader.loadFromAssets(this, item.assetPath, -1);
            if (bitmap != null) {
                currentSticker = new StickerView(this, bitmap, null, deleteIcon, zoomIcon,
                        item.name, null);
                currentSticker.setTextAndStickerSelectedListner(FrameEditorContract.forContainer(stickerContainer2));
                currentSticker.setStickerViewEditModeListener(overlayListener);
                selectSticker(currentSticker);
                stickerContainer2.addView(currentSticker);
                fitSticker(currentSticker);
            } else {
                Toast.makeText(this, getString(R.string.sticker_loading_error_message),
                        Toast.LENGTH_LONG).show();
            }
        } else if (item.getType() == 2) {
            Bitmap bitmap = BitmapLoader.loadFromFile(item.filePath, -1);
            if (bitmap != null) {
                currentSticker = new StickerView(this, bitmap, null, deleteIcon, zoomIcon,
                        item.name, item.filePath);
                currentSticker.setTextAndStickerSelectedListner(FrameEditorContract.forContainer(stickerContainer2));
                currentSticker.setStickerViewEditModeListener(overlayListener);
                if (currentMode != -1 && currentMode != -2) selectSticker(currentSticker);
                stickerContainer2.addView(currentSticker);
                fitSticker(currentSticker);
            } else {
                Toast.makeText(this, getString(R.string.sticker_loading_error_message),
                        Toast.LENGTH_LONG).show();
            }
        } else {
            Bitmap bitmap = item.getBitmap();
            if (bitmap != null) {
                currentSticker = new StickerView(this, bitmap, null, deleteIcon, zoomIcon,
                        item.name, null);
                currentSticker.setTextAndStickerSelectedListner(FrameEditorContract.forContainer(stickerContainer2));
                currentSticker.setStickerViewEditModeListener(overlayListener);
                if (currentIndex != -3) {
                    selectSticker(currentSticker);
                }
                fitSticker(currentSticker);
                stickerContainer2.addView(currentSticker);
            } else {
                Toast.makeText(this, getString(R.string.sticker_loading_error_message),
                        Toast.LENGTH_LONG).show();
            }
        }
        hasSticker = true;
        toggleStickerMode();
    }

    /**
     * Builds a fresh adapter over items. The category level uses the item_frame_03 layout with the
     * category names and hides the back button; a pattern list uses item_frame_02 and hides the
     * add background button. Item taps go to onSelectFrameItem with the same level flag.
     */
    public final void showPatternFrames(List<FrameItem> items, final boolean isBackground) {
        patternContainer = findViewById(R.id.pattern_container);
        int layoutRes = isBackground ? R.layout.item_frame_03 : R.layout.item_frame_02;
        colorAdapter = new FrameAdapter(items, hostActivity, isBackground, layoutRes);
        if (isBackground) colorAdapter.setAssetNames(assetNames);
        colorAdapter.setOnItemClickListener((item, position) -> onSelectFrameItem(isBackground, item, position));
        colorAdapter.setOnSelectionChangedListener((oldPos, newPos) -> updateThumbnailSelection(oldPos, newPos));
        LinearLayoutManager manager = new LinearLayoutManager(appContext);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        LayoutAnimationController anim = AnimationUtils.loadLayoutAnimation(this,
                R.anim.layout_animation_fall_down);
        if (isBackground) {
            overlayView2.setVisibility(View.GONE);
        } else {
            findViewById(R.id.btnAddBackground).setVisibility(View.GONE);
        }
        frameRecycler = findViewById(R.id.recyclerView_pattern);
        frameRecycler.setLayoutManager(manager);
        frameRecycler.setLayoutAnimation(anim);
        frameRecycler.setAdapter(colorAdapter);
        frameRecycler.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Builds the overlay list. Taps go to onSelectCutItem, which opens a category or applies an
     * overlay depending on isFrame.
     */
    public final void initOverlayPatterns(List<FrameItem> items, final boolean isFrame) {
        patternContainer = findViewById(R.id.pattern_container);
        frameAdapter = new BaseItemAdapter(items, this, R.layout.item_overlay_pattern);
        frameAdapter.setOverlayMode(true);
        frameAdapter.setShowNoneItem(false);
        frameAdapter.setRoundCorners(true);
        frameAdapter.setShowTitle(false);
        frameAdapter.setOnItemClickListener((item, position) -> onSelectCutItem(isFrame, item, position));
        LayoutAnimationController anim = AnimationUtils.loadLayoutAnimation(this,
                R.anim.layout_animation_fall_down);
        frameLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        frameRecyclerView = findViewById(R.id.rcv_frame_overlay_list);
        frameRecyclerView.setLayoutAnimation(anim);
        frameRecyclerView.setLayoutManager(frameLayoutManager);
        frameRecyclerView.setAdapter(frameAdapter);
    }

    /**
     * Sets up the blend overlay list only when FrameRepository has overlay items. Its alpha slider
     * is applied on release, through the filter fragment's blend alpha.
     */
    public final void initOverlayEditor() {
        hasBackgroundFrame = FrameRepository.overlayItems != null && FrameRepository.overlayItems.size() > 0;
        if (!hasBackgroundFrame) return;
        Button btnOverlay = findViewById(R.id.button_overlay);
        btnOverlay.setVisibility(View.VISIBLE);
        final LinearLayout overlayLayout = findViewById(R.id.ll_editor_overlay_transparent);
        transparentOverlayAdapter = new BaseItemAdapter(FrameRepository.overlayItems,
                this, R.layout.item_overlay_pattern);
        transparentOverlayAdapter.setShowNoneItem(false);
        transparentOverlayAdapter.setShowTitle(false);
        transparentOverlayAdapter.setRoundCorners(true);
        transparentOverlayAdapter.setOnItemClickListener((item, position) ->
                applyEffectSelection(overlayLayout, item, position));
        frameLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        RecyclerView rv = findViewById(R.id.rcv_overlay_list);
        rv.setLayoutManager(frameLayoutManager);
        rv.setAdapter(transparentOverlayAdapter);
        SeekBar seekBar = findViewById(R.id.skb_overlay_transparent);
        CommonUtils.tintSeekBar(this, seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
                getEffectPanel(FrameEditorActivity.this).setBlendAlpha(seekBar.getProgress());
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
    }

    /**
     * Watermark picker with a none item at position 0, which starts selected. A tap marks the item
     * and leaves the watermark's edit mode, and the separate none view clears it.
     * applyFrameOverlay creates the first watermark view.
     */
    public final void initWatermarkList() {
        WatermarkAdapter wmAdapter = new WatermarkAdapter(itemList, this,
                R.layout.item_watermark);
        wmAdapter.setShowNoneItem(true);
        wmAdapter.setShowBorder(false);
        wmAdapter.setShowTitle(false);
        wmAdapter.setSelectedPosition(0);
        wmAdapter.setOnItemClickListener(new BaseItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(FrameItem item, int position) {
                wmAdapter.setSelectedPosition(position);
                getWatermarkView(FrameEditorActivity.this).setEditMode(false);
            }
        });
        watermarkRecycler.setAdapter(wmAdapter);
        watermarkRecycler.setItemAnimator(new DefaultItemAnimator());
        applyFrameOverlay();
        frameOverlayView.setOnClickListener(v -> clearWatermarkSelection(wmAdapter, v));
    }

    /**
     * Marks the item on the UI thread, then decodes it on a new thread; the result comes back
     * through applyFrame.
     */
    public final void downloadPattern(FrameItem item, int position) {
        colorAdapter.setSelectedPosition(position);
        new Thread(() -> loadFrameItem(item, position)).start();
    }

    /**
     * In custom frame mode, enters sticker mode: the tool bar slides out, the save button shows a
     * done icon, the header reads Sticker, and the watermark is highlighted.
     */
    public final void toggleStickerMode() {
        if (customFrameMode) {
            slideOutFooter();
            ImageButton saveBtn = findViewById(R.id.button_save_pip_image);
            saveBtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
            ((TextViewMainFont) findViewById(R.id.textView_header)).setText("Sticker");
            showWatermark();
        }
    }

    public final void bindEraserListeners() {
        backEraserButton.setOnClickListener(v -> onBackClick(v));
        eraserLayout.setOnClickListener(v -> onEraserManualClick(v));
        redrawLayout.setOnClickListener(v -> onRedrawModeClick(v));
        zoomLayout.setOnClickListener(v -> onZoomModeClick(v));
    }

    /**
     * Undoes toggleStickerMode's header changes in custom frame mode.
     */
    public final void restoreHeader() {
        if (customFrameMode) {
            ImageButton saveBtn = findViewById(R.id.button_save_pip_image);
            saveBtn.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_save));
            ((TextViewMainFont) findViewById(R.id.textView_header)).setText(headerTitle);
            clearWatermarkHighlight();
        }
    }

    /**
     * A frame asset that fails to decode gives null, and applyImageBitmap then drops to no-frame
     * mode.
     */
    public final void applyOverlay(FrameItem item, int position) {
        frameAdapter.setSelectedPosition(position);
        applyImageBitmap(decodeAssetBitmap(item.getAssetPath()), position);
    }

    /**
     * true hides the frame controls row and labels the panel transparent photo; false shows the
     * row with the transparent frame label.
     */
    public final void setTransparentMode(boolean isTransparent) {
        if (isTransparent) {
            bottomLayout.setVisibility(View.GONE);
            statusText.setText(getString(R.string.transparent_photo));
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            statusText.setText(getString(R.string.transparent_frame));
        }
    }

    /**
     * Registers one saved file with the media scanner. The constructor connects at once, and the
     * scan's completion callback disconnects.
     */
    public final class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
        /**
         * An instance of {@link MediaScannerConnection} to access the media content provider.
         */
        public MediaScannerConnection connection;

        /**
         * The "/"-separated path for the media file which needs to be scanned.
         */
        public String filePath;

        /**
         * The MIME type of the media file which needs to be scanned.
         */
        public String mimeType;

        /**
         * Instantiates a new instance with relevant parameters.
         *
         * @param context
         *            The {@link Context} which will be used to instantiate {@link #connection}
         *            being used by the scanner client.
         * @param file
         *            The instance of {@link File} which needs to be scanned.
         * @param mimeType
         *            The MIME type of the file specified by {@code filePath}.
         */
        public MediaScanClient(final Context context, final File file, final String mimeType) {
            this.filePath = file.getAbsolutePath();
            this.mimeType = mimeType;
            // get an instance of the Scanner connection using the specified context
            this.connection = new MediaScannerConnection(context, this);
            // connect the scanner to the Media Content provider.
            this.connection.connect();
        }

        /**
         * Called with the scan result; the path and Uri are not used.
         */
        private void disconnectScanner(final String path, final Uri uri) {
            this.connection.disconnect();
        }

        @Override
        public void onMediaScannerConnected() {
            /*
                The scanner is connected. Now, a new scan can be triggered.
            */

            MediaScannerConnection.scanFile(FrameEditorActivity.this, new String[]{filePath},
                    new String[]{mimeType}, (path, uri) -> disconnectScanner(path, uri));
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            this.connection.disconnect();
        }
    }

	/**
	 * Eraser size and hardness sliders. While the finger is down, a preview circle shows the
	 * brush. Changes reach the eraser view only while it is open, and each value is saved under
	 * the key showEraserSettings reads. The other sticker sliders use the shared listener.
	 */
	public final void setupSeekBarListeners() {
		sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (getEraserView(FrameEditorActivity.this) != null) {
					// Progress is a percentage of a fifth of the sticker's content width; 40 of
					// 1000 / 5 = 200 gives 80.
					getEraserView(FrameEditorActivity.this).setSizeEraser((int) interpolate(progress, 0, getStickerView(FrameEditorActivity.this).contentView.getWidth() / 5));
					getSizeLabel(FrameEditorActivity.this).setText("" + progress);
					getBrushSizePreview(FrameEditorActivity.this).setSize(progress);
					AppUtils.putInt(FrameEditorActivity.this, "sizeEraserSticker", progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				if (getEraserView(FrameEditorActivity.this) != null) {
					getBrushSizePreview(FrameEditorActivity.this).setShow(true);
					getBrushSizePreview(FrameEditorActivity.this).setHardness(getEraserView(FrameEditorActivity.this).getHardness());
					getBrushSizePreview(FrameEditorActivity.this).setSize(getEraserView(FrameEditorActivity.this).getSizeEraser());
				}
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				getBrushSizePreview(FrameEditorActivity.this).setShow(false);
			}
		});

		hardnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (getEraserView(FrameEditorActivity.this) != null) {
					getEraserView(FrameEditorActivity.this).setHardnessEraser(progress);
					getHardnessLabel(FrameEditorActivity.this).setText("" + progress);
					getBrushSizePreview(FrameEditorActivity.this).setHardness(progress);
					AppUtils.putInt(FrameEditorActivity.this, "hardnessEraser", progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				if (getEraserView(FrameEditorActivity.this) != null) {
					getBrushSizePreview(FrameEditorActivity.this).setShow(true);
					getBrushSizePreview(FrameEditorActivity.this).setHardness(getEraserView(FrameEditorActivity.this).getHardness());
					getBrushSizePreview(FrameEditorActivity.this).setSize(getEraserView(FrameEditorActivity.this).getSizeEraser());
				}
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				getBrushSizePreview(FrameEditorActivity.this).setShow(false);
			}
		});

		stickerOpacitySeekBar.setOnSeekBarChangeListener(seekBarListener);
		angleSeekBar.setOnSeekBarChangeListener(seekBarListener);
		stickerBlurSeekBar.setOnSeekBarChangeListener(seekBarListener);
	}

	/**
	 * Closes the editor with a toast when no photo was decoded; onCreate checks isFinishing right
	 * after.
	 */
	public final void showLoadErrorAndFinish() {
		if (sourceBitmap == null) {
			Toast toast = Toast.makeText(appContext, getString(R.string.save_image_lib_loading_error_message), Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
			toast.show();
			finish();
		}
	}

	/**
	 * Marks position in the overlay list and applies the frame decoded from resId.
	 */
	public final void applyResourceOverlay(int position, int resId) {
		if (frameAdapter != null) {
			frameAdapter.setSelectedPosition(position);
		}
		applyImageBitmap(BitmapFactory.decodeResource(getResources(), resId), position);
	}

	/**
	 * Puts each text sticker at its stored original matrix combined with matrix. A null matrix or
	 * an empty container does nothing.
	 */
	public void applyMatrixToDecorations(Matrix matrix) {
		if (matrix == null || stickerContainer2 == null || stickerContainer2.getChildCount() <= 0) {
			return;
		}
		final int len = stickerContainer2.getChildCount();
		for (int i = 0; i < len; i++) {
			// Image stickers share the container; only text stickers follow here.
			if (!(stickerContainer2.getChildAt(i) instanceof DecorateView)) continue;
			final DecorateView view = (DecorateView) stickerContainer2.getChildAt(i);
			BaseData data = view.getData();
			MyMatrix dataMatrix = data.getMatrix();
			if (dataMatrix != null) {
				view.setMatrix(dataMatrix);
				// Each pass starts again from the item's original matrix and post-concatenates
				// the given matrix, so repeated calls replace the transform instead of stacking it.
				MyMatrix newMatrix = new MyMatrix(data.getOriginalMatrix());
				newMatrix.postConcat(matrix);
				view.setMatrix(newMatrix);
				view.postInvalidate();
			}
		}
	}

	/**
	 * Closes any panel, then opens the blur tool on the preferred bitmap.
	 */
	public final void applyBlurEffect() {
		switchToPanel(10);

		if (workingBitmap != null && !workingBitmap.isRecycled() && (frameType == 0 || frameType == 2)) {
			showBlurFragment("blur", workingBitmap, null);
		} else {
			showBlurFragment("blur", sourceBitmap, null);
		}
		selectedToolId = NO_SELECTION;
	}

	/**
	 * Opens colour splash on the preferred bitmap without changing the open panel.
	 */
	public final void applyColorSplash() {
		if (workingBitmap != null && !workingBitmap.isRecycled() && (frameType == 0 || frameType == 2)) {
			showBlurFragment("colorSplash", workingBitmap, null);
		} else {
			showBlurFragment("colorSplash", sourceBitmap, null);
		}
	}

	/**
	 * True when assets/cut has at least one entry; a listing failure gives false.
	 */
	public final boolean hasCutAssets() {
		try {
			return getAssets().list("cut").length > 0;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	// Launch extras decide which tool is opened first
	public final void applyLaunchOptions() {
		int defaultTabId = 0;

		// Shop launches. Background loads the named category right after onCreate, frame opens the
		// frame tool and selects the package 100 ms later, and sticker opens the named pack after
		// 50 ms. defaultTabId only gates selectStickerTool below.
		if (arguments.getBoolean("shop", false)) {
			initShopFragment();
			String itemType = arguments.getString("typeItem");
			if (itemType.equals("background")) {
				defaultTabId = 0;
				new Handler().postDelayed(this::loadFrameFromPackage, 0);
			} else if (itemType.equals("frame")) {
				defaultTabId = 1;
				frameImageFragment = (FrameImageFragment) getSupportFragmentManager().findFragmentByTag("frameImageFragment");
				if (frameImageFragment == null || !frameImageFragment.isVisible()) {
					setupFrameFragment();
				}
				new Handler().postDelayed(this::restoreFrameFragment, 100);
			} else if (itemType.equals("sticker")) {
				defaultTabId = 0;
				isCropApplied = true;
				new Handler().postDelayed(this::loadEffectFromPackage, 50);
			}
		}

		// -3 launches open the PIP tool once onCreate has finished.
		if (currentIndex == -3) {
			new Handler().postDelayed(this::selectPipTool, 100);
		}
		if (isEditingSticker && defaultTabId == 0) {
			selectStickerTool();
		}
		// The open flags form one else-if chain, so at most one tool opens, with the priority in
		// the order below.
		boolean openMotion = arguments.getBoolean("openMotion", false);
		boolean openPIP = arguments.getBoolean("openPIP", false);
		boolean openGlitch = arguments.getBoolean("openGlitch", false);
		boolean openSplash = arguments.getBoolean("openSplash", false);
		boolean openBrush = arguments.getBoolean("openBrush", false);
		boolean openCrop = arguments.getBoolean("openCrop", false);
		boolean openBlur = arguments.getBoolean("openBlur", false);
		openOverlay = arguments.getBoolean("openOverlay", false);
		String assetName = arguments.getString("selectedSticker", null);
		if (openMotion) {
			resetToolSelection();
			initMotionFragment();
		} else if (openPIP) {
			findViewById(R.id.button_pip_pip).setVisibility(View.VISIBLE);
			showPipFragment();
		} else if (openGlitch) {
			findViewById(R.id.button_pip_glitch).setVisibility(View.VISIBLE);
			showGlitchFragment();
		} else if (openSplash) {
			findViewById(R.id.button_pip_color).setVisibility(View.VISIBLE);
			applyColorSplash();
		} else if (openBrush) {
			findViewById(R.id.button_pip_brush).setVisibility(View.VISIBLE);
			showBrushFragment();
		} else if (openCrop) {
			showCropFragment();
			selectStickerTool();
		} else if (openBlur) {
			applyBlurEffect();
		} else if (frameSelected) {
			if (!isCropApplied) {
				switchToPanel(0);
				selectFrameAt(0);
				selectFrameOverlay();
			}
		} else if (openOverlay) {
			showOverlayFragment();
		} else if (assetName != null && !assetName.equals("")) {
			// The default overlay opens panel 8 and starts the filter for the item at
			// selectedStickerPos, when that is a valid index into FrameRepository.items.
			if (assetName.equals("_default_overlay")) {
				if (transparentOverlayAdapter != null) {
					switchToPanel(8);
					int selectedStickerPos = arguments.getInt("selectedStickerPos", -1);
					if (selectedStickerPos >= 0 && FrameRepository.items != null && FrameRepository.items.size() > selectedStickerPos) {
						FrameItem item = FrameRepository.items.get(selectedStickerPos);
						editorFragment.setResourceModeAndId(true, item.effectId);
						editorFragment.startFilterTask();
						transparentOverlayAdapter.setSelectedPosition(selectedStickerPos);
						if (frameLayoutManager != null) {
							frameLayoutManager.scrollToPosition(selectedStickerPos);
						}
					}
				}
			} else {
				selectStickerTool();
			}
		} else {
			// Other launches pick a frame by type: 0 applies the frame at selectedFrameRes and
			// sets currentMode to -2, 2 opens the frame panel, and -2 closes the panels.
			int selectedFrameType = arguments.getInt("selectedFrameType", -1);
			arguments.getString("selectedPackFrame", null);
			if (selectedFrameType == 0) {
				selectFrameAt(arguments.getInt("selectedFrameRes", 0));
				selectFrameOverlay();
				if (selectedFrameType == 1) {
					currentMode = -1;
				} else if (selectedFrameType == 0) {
					currentMode = -2;
				}
			} else if (selectedFrameType == 2) {
				selectFrameOverlay();
			} else if (selectedFrameType == -2) {
				switchToPanel(10);
			}
		}

		boolean hideEffect = arguments.getBoolean("hideEffect", false);
		boolean hideBlur = arguments.getBoolean("hideBlur", false);
		boolean hideGlitch = arguments.getBoolean("hideGlitch", false);
		if (hideEffect) {
			findViewById(R.id.button_pip_blur_effect).setVisibility(View.GONE);
		}
		if (hideBlur) {
			findViewById(R.id.button_pip_blur).setVisibility(View.GONE);
		}
		if (hideGlitch) {
			findViewById(R.id.button_pip_glitch).setVisibility(View.GONE);
		}
		if (customFrameMode) {
			setPanelMargins(0, 0, 0, 0);
		}

		// On tablets the tool bar is scrolled by one child's width after 500 ms, then to its end
		// after 1500 ms.
		if (LayoutUtils.isTablet(this)) {
			LinearLayout layout = findViewById(R.id.square_footer_inner_container);
			int delay = 500;
			toolScroll.postDelayed(() -> scrollToChild(layout), delay);
			toolScroll.postDelayed(this::scrollToEnd, delay * 3);
		}
	}

	/**
	 * Shows the sticker tool when bundled stickers exist in either assets folder, or when a
	 * downloaded pack folder has a valid name and more than one file; otherwise the tool is
	 * hidden. A listing failure leaves the button as it was.
	 */
	public final void updateStickerButtonVisibility() {
		try {
			String[] stickerAssets = getAssets().list("stickers");
			String[] defaultStickers = getAssets().list("stickerDefault");
			File folder = new File(getFilesDir(), ShopActivity.folderOf("sticker"));
			File[] sdcardFiles = folder.listFiles();

			if (stickerAssets != null && stickerAssets.length > 0) {
				findViewById(R.id.button_pip_sticker).setVisibility(View.VISIBLE);
			} else if (defaultStickers != null && defaultStickers.length > 0) {
				findViewById(R.id.button_pip_sticker).setVisibility(View.VISIBLE);
			} else if (sdcardFiles != null && sdcardFiles.length > 0) {
				// A downloaded pack counts once its folder holds more than one file
				boolean hasPack = false;
				for (int i = 0; i < sdcardFiles.length; i++) {
					if (sdcardFiles[i].isDirectory() && CommonUtils.isValidName(sdcardFiles[i].getName()) && sdcardFiles[i].listFiles().length > 1) {
						hasPack = true;
						break;
					}
				}
				if (hasPack) {
					findViewById(R.id.button_pip_sticker).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.button_pip_sticker).setVisibility(View.GONE);
				}
			} else {
				findViewById(R.id.button_pip_sticker).setVisibility(View.GONE);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the first category whose name contains name, so flo matches flowers; no match does
	 * nothing. frameItems must stay index-aligned with assetNames.
	 */
	public final void selectAssetByName(String name) {
		int index = -1;

		for (int i = 0; i < assetNames.size(); i++) {
			if (assetNames.get(i).contains(name)) {
				index = i;
				break;
			}
		}

		if (index == -1) {
			return;
		}

		stickerItems = loadFrameItems(assetNames.get(index), frameItems.get(index).getType());
		showPatternFrames(stickerItems, false);
	}

	/**
	 * Click handler for the tool bar and panel buttons. It first closes the eraser without keeping
	 * its strokes and deselects the edited sticker. Tapping the tool that is already open closes
	 * its panel.
	 */
	public void myClickHandler(View v) {
		closeEraser(false);

		if (stickerView != null) {
			stickerView.setViewSelected(false);
		}

		int id = v.getId();
		if (selectedToolId == id) {
			switchToPanel(10);
			selectedToolId = NO_SELECTION;
		} else if (id == R.id.button_frame_overlay) {
			switchToPanel(0);
			selectedToolId = id;
		} else if (id == R.id.button_overlay) {
			switchToPanel(8);
			selectedToolId = id;
		} else if (id == R.id.button_pip_sticker) {
			// Opening stickers remembers the frame index and, in custom frame mode, removes the
			// frame. The image matrix is backed up so that save, cancel and back can restore it.
			lastPanel = activeIndex;
			if (customFrameMode) {
				setEditBitmaps(0, null, null);
			}
			switchToPanel(3);
			selectedToolId = id;

			Analytics.logEvent(this, "Frame-Sticker");

			canvasView.backupMatrix();
		} else if (id == R.id.button_pip_text) {
			switchToPanel(10);
			if (textHelper != null) {
				textHelper.addText(hostActivity, stickerContainer2, textFragmentContainerId);
			}
			selectedToolId = NO_SELECTION;
			Analytics.logEvent(this, "Frame-Text");
		} else if (id == R.id.button_pip_adj) {
			switchToPanel(10);
			openAdjustment();
			selectedToolId = NO_SELECTION;
			Analytics.logEvent(this, "Frame-Adjustment");
		} else if (id == R.id.button_pip) {
			switchToPanel(1);
			selectedToolId = id;
			Analytics.logEvent(this, "Frame-FrameBtn");
		} else if (id == R.id.button_save_pip_image) {
			// Save. With pending stickers in custom frame mode, the matrix is restored, the text
			// views are set aside and the image stickers are baked into the photo; otherwise the
			// saver runs with the normal action.
			if (!customFrameMode) {
				hasSticker = false;
			}
			if (hasSticker) {
				canvasView.restoreMatrix();
				hasSticker = false;
				removeStickerViews();
				saveFrame(true);
			} else {
				ImageSaver.save(this, saveActionNormal);
			}
		} else if (id == R.id.button_cancel_pip_image) {
			// Cancel. Pending stickers are dropped; with none, discarding the whole edit must be
			// confirmed.
			if (!customFrameMode) {
				hasSticker = false;
			}
			if (hasSticker) {
				canvasView.restoreMatrix();
				resetEditor();
			} else {
				confirmDiscard();
			}
		} else if (id == R.id.button_pip_layout) {
			switchToPanel(2);
			selectedToolId = id;
			Analytics.logEvent(this, "Frame-Tool");
		} else if (id == R.id.button_straighten_rotate_left) {
			// Rotations and flips are baked into a new photo by setScaleMatrix.
			canvasView.setScaleMatrix(EditCanvasView.ITEM_ROTATE_90_CCW);
		} else if (id == R.id.button_straighten_rotate_right) {
			canvasView.setScaleMatrix(EditCanvasView.ITEM_ROTATE_90_CW);
		} else if (id == R.id.button_straighten_flip_horizontal) {
			canvasView.setScaleMatrix(EditCanvasView.ITEM_FLIP_H);
		} else if (id == R.id.button_straighten_flip_vertical) {
			canvasView.setScaleMatrix(EditCanvasView.ITEM_FLIP_V);
		} else if (id == R.id.button_pip_crop) {
			switchToPanel(10);
			showCropFragment();
			selectedToolId = NO_SELECTION;
			Analytics.logEvent(this, "Frame-Crop");
		} else if (id == R.id.button_pip_blur) {
			applyBlurEffect();
		} else if (id == R.id.button_pip_brush) {
			showBrushFragment();
		} else if (id == R.id.btnFrameEditorBorderBitmap) {
			showBorderFragment();
		} else if (id == R.id.button_pip_blender) {
			switchToPanel(4);
			selectedToolId = id;
		} else if (id == R.id.btn_sticker_shop) {
			openShop(2311);
		} else if (id == R.id.button_pip_cut) {
			switchToPanel(10);
			selectedToolId = NO_SELECTION;
			openImagePicker(9);
		} else if (id == R.id.button_pip_dispersion) {
			switchToPanel(10);
			selectedToolId = NO_SELECTION;
			showEraserFragment();
		} else if (id == R.id.button_pip_motion) {
			resetToolSelection();
			initMotionFragment();
		} else if (id == R.id.button_pip_watermark) {
			switchToPanel(6);
			selectedToolId = id;
		} else if (id == R.id.button_pip_pip) {
			showPipFragment();
		} else if (id == R.id.button_pip_glitch) {
			showGlitchFragment();
		} else if (id == R.id.button_pip_color) {
			applyColorSplash();
		} else if (id == R.id.button_pip_blur_effect) {
			showEffectFragment();
		} else if (id == R.id.btn_sticker_echo) {
			switchToPanel(9);
			selectedToolId = id;
		} else {
			// Buttons not matched above are passed to the adjustment fragment while it is visible.
			if (adjustmentFragment != null && adjustmentFragment.isVisible()) {
				adjustmentFragment.myClickHandler(v);
			}
		}
	}

	/**
	 * Opaque black bitmap of the frame's size. As the mask it is fully opaque, so with SRC_IN the
	 * photo shows over the whole frame area.
	 */
	public Bitmap createBlackBackdrop(Bitmap frame) {
		Bitmap backdrop = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(backdrop);
		canvas.drawColor(Color.BLACK);
		return backdrop;
	}

	/**
	 * Gives the adjustment fragment the current photo and adjustParameter, then shows it.
	 */
	public void openAdjustment() {
		adjustmentFragment.updateImage(sourceBitmap, adjustParameter);
		setPipEffectVisible(true);
	}

	/**
	 * Reads the display size, creates the loading dialog and sets the header, then sizes the ad
	 * area: the banner height counts only when the device is online, and premium users get no ad
	 * container.
	 */
	public final void initViews() {
		customFrameMode = true;
		frameSettings = new PipHelper(this);
		frameSettings.setEnabled(false);
		loadingDialog = new LoadingDialog(this);
		headerOffset = (getResources().getDisplayMetrics().density * 140.0f);

		WindowManager windowManager = getWindowManager();
		// The size from getSize is used on API 13 and above; the width goes into viewWidth and the
		// height into viewHeight.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point size = new Point();
			Display display = windowManager.getDefaultDisplay();
			display.getSize(size);
			viewWidth = size.x;
			viewHeight = size.y;
		} else {
			Display display = windowManager.getDefaultDisplay();
			viewWidth = display.getWidth();
			viewHeight = display.getHeight();
		}

		canvasContainer = findViewById(R.id.layout_pip_main);

		if (NetworkUtils.isConnected()) {
			bannerHeight = AdSize.SMART_BANNER.getHeightInPixels(this);
		} else {
			bannerHeight = 0;
			findViewById(R.id.fml_frame_sponsored).getLayoutParams().height = 0;
		}

		if (PremiumUtils.isPremium(appContext)) {
			findViewById(R.id.fml_frame_sponsored).setVisibility(View.GONE);
		} else {
			AdLoader.loadBanner(this, (FrameLayout) findViewById(R.id.fml_frame_sponsored), 1);
		}

		headerTitle = "Face Emoji Editor";
		TextViewMainFont titleTextView = findViewById(R.id.textView_header);
		titleTextView.setText(headerTitle);
	}
	
	/**
	 * Closes one thing per press. Outside custom frame mode, the skew, eraser, hair colour,
	 * opacity and blur modes are closed first. With pending stickers, the matrix is restored and
	 * then either the open sub-panel is closed or the stickers are dropped. Otherwise open tool
	 * fragments are closed in a fixed order, then panels, popups and the sticker edit row, and
	 * only after all of those is discarding confirmed.
	 */
	@Override
	public void onBackPressed() {
		if (!customFrameMode) {
			hasSticker = false;
			if (frameSelected) {
				if (bitmapSticker != null) {
					removeBitmapSticker(false);
				}
				return;
			}
			if (eraserOpen) {
				eraserOpen = false;
				if (editorView != null) {
					closeEraser(false);
				}
				return;
			}
			if (hairColorOpen) {
				hairColorOpen = false;
				closeHairColorPanel();
				return;
			}
			if (opacityPanelOpen) {
				opacityPanelOpen = false;
				hideOpacityControls();
				return;
			}
			if (blurMode) {
				blurMode = false;
				closeBlurPanel();
				return;
			}
		}
		// In custom frame mode the eraser is checked before the skew, the reverse of the order
		// above. The hair colour, opacity and blur cases fall through, but nothing else runs after
		// this if/else, so each press still closes exactly one mode.
		if (hasSticker) {
			canvasView.restoreMatrix();
			if (eraserOpen) {
				eraserOpen = false;
				closeEraser(false);
				return;
			} else if (frameSelected) {
				removeBitmapSticker(false);
				return;
			} else if (hairColorOpen) {
				hairColorOpen = false;
				closeHairColorPanel();
			} else if (opacityPanelOpen) {
				opacityPanelOpen = false;
				hideOpacityControls();
			} else if (blurMode) {
				blurMode = false;
				closeBlurPanel();
			} else {
				resetEditor();
				return;
			}
		}
		else {
			if (dialogController == null) {
				dialogController = new FrameEditorContract();
			}
			if (backStackHelper == null) {
				backStackHelper = new TextController();
			}
			if (cropFragment != null && cropFragment.isVisible()) {
				cropFragment.cancel();
				return;
			}
			if (motionFragment != null && motionFragment.isVisible()) {
				motionFragment.notifySuccess();
				return;
			}
			if (pipFragment != null && pipFragment.isVisible()) {
				pipFragment.dismissPanel();
				return;
			}
			if (glitchFragment != null && glitchFragment.isVisible()) {
				glitchFragment.closePanel();
				return;
			}
			if (frameImageFragment != null && frameImageFragment.isVisible()) {
				frameImageFragment.handleBack();
				return;
			}
			if (blurFragment != null && blurFragment.isVisible()) {
				blurFragment.closeEditor();
				return;
			}
			if (backStackHelper != null && backStackHelper.handleBack(hostActivity)) {
				return;
			}
			if (effectFragment != null && effectFragment.isVisible()) {
				effectFragment.finishEditing();
				return;
			}
			if (borderFragment != null && borderFragment.isVisible()) {
				borderFragment.notifyCancelled();
				return;
			}
			if (brushFragment != null && brushFragment.isVisible()) {
				brushFragment.hidePanel();
				return;
			}
			if (adjustFragment != null) {
				adjustFragment.dismiss();
				return;
			}
			if (overlayEditor != null && overlayEditor.isVisible()) {
				overlayEditor.handleBack();
				return;
			}
			if (adjustmentFragment != null && adjustmentFragment.isVisible()) {
				if (!adjustmentFragment.isFilterListVisible()) {
					setPipEffectVisible(false);
					return;
				}
				if (adjustmentFragment != null && adjustmentFragment.isVisible()) {
					adjustmentFragment.dismissFilterList();
					return;
				}
			}
			if (shopFragment != null && shopFragment.isVisible()) {
				shopFragment.onBackPressed();
				return;
			}
			if (toolFlipper.getDisplayedChild() != 10) {
				switchToPanel(10);
				selectedToolId = NO_SELECTION;
				return;
			}
			if (backStackHelper != null && backStackHelper.dismissPopup(hostActivity)) {
				return;
			}
			if (dialogController != null && dialogController.isDialogShowing()) {
				return;
			}
			if (backStackHelper != null && stickerContainer2 != null && TextController.hasOverlay(stickerContainer2)) {
				if (mainPanel.getVisibility() == View.VISIBLE) {
					mainPanel.setVisibility(View.GONE);
					return;
				}
				return;
			}
			confirmDiscard();
		}
	}
	
	/**
	 * The setup order matters: extras are read before the photo is loaded, the canvas is built
	 * only after a photo was decoded, and launch options run last because the tools they open need
	 * everything before them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// FEATURE_NO_TITLE has to be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frame);
		initViews();
		initStickerViews();
		readIntentExtras();
		initMotionBlurControls();
		setupFrameButtons();
		loadEditedImage();
		if (isFinishing()) return; // the photo could not be read: the editor closes
		initPipView();
		initFilterFragment();
		initEffectFragment();
		initStickerContainer();
		initOverlayEditor();
		initBackgroundOverlay();
		initWatermarkViews();
		resetPanelState();
		initFooterAndControls(savedInstanceState);
		applyLaunchOptions();
	}
	
	/**
	 * Recycles the bitmaps the activity holds before the superclass teardown.
	 */
	@Override
	public void onDestroy() {
		if(originalBitmap != null) {
			originalBitmap.recycle();
			originalBitmap = null;
		}
		if(frameOverlayBitmap != null) {
			frameOverlayBitmap.recycle();
			frameOverlayBitmap = null;
		}
		if(sourceBitmap != null) {
			sourceBitmap.recycle();
			sourceBitmap = null;
		}
		if(cachedBitmap != null) {
			cachedBitmap.recycle();
		}
		super.onDestroy();
	}
	
	/**
	 * Buttons of the sticker edit panels. Each one opens a sub-panel in place of the option row,
	 * closes one, or acts on the sticker or eraser directly.
	 */
	public void onEditStickerBtnClick(View v) {
		switch (v.getId()) {
            case R.id.apply_skew:
                removeBitmapSticker(true);
                break;
            case R.id.btn_blur_sticker_done:
                closeBlurPanel();
                break;
            case R.id.btn_transparent_sticker_done:
                hideOpacityControls();
                break;
            case R.id.btn_eraser_undo:
                editorView.undo();
                break;
            case R.id.btn_eraser_sticker_done:
                closeEraser(true);
                break;
            case R.id.btn_eraser_redo:
                editorView.redo();
                break;
            case R.id.resetSkew:
                bitmapSticker.resetSkew();
                break;
            case R.id.btn_sticker_eraser:
                showEraser();
                break;
            case R.id.btn_sticker_blur:
                showBlurPanel();
                break;
            case R.id.btn_sticker_transparent:
                showOpacityControls();
                break;
            case R.id.btn_sticker_skew:
                showBitmapSticker();
                break;
            case R.id.btn_motion_blur_sticker_done:
            	mainPanel.setVisibility(View.VISIBLE);
            	motionEditPanel.setVisibility(View.GONE);
            	break;
            case R.id.btn_sticker_motion_blur:
            	mainPanel.setVisibility(View.GONE);
            	motionEditPanel.setVisibility(View.VISIBLE);
            	// The sliders are filled from the sticker: distance as it is, and angle divided by
            	// 3.6, so 180 degrees gives 50 on a 0..100 slider.
            	int distance = (int) (stickerView.getMotionBlurDistance() * 1f);
            	distanceSeekBar.setProgress(distance);
            	distanceSeekBar.setMax(100);
            	int angle = (int) (stickerView.getMotionBlurAngle() / 3.6f);
            	angleSeekBar.setProgress(angle);
            	angleSeekBar.setMax(100);
            	break;
            case R.id.btn_sticker_focal_zoom:
            	mainPanel.setVisibility(View.GONE);
            	focalEditPanel.setVisibility(View.VISIBLE);
            	// The focal zoom sliders start from the sticker's current values.
            	focalHorizontalSeek.setProgress(stickerView.getFocalZoomHorizontal());
            	focalVerticalSeekBar.setProgress(stickerView.getFocalZoomVertical());
            	break;
           case R.id.btn_focal_zoom_sticker_done:
           	mainPanel.setVisibility(View.VISIBLE);
           	focalEditPanel.setVisibility(View.GONE);
           	break;
           case R.id.btn_frame_hair_color:
           	showHairColorPanel();
           	break;
           case R.id.btn_frame_hair_color_back:
           	closeHairColorPanel();
           	break;
           case R.id.btn_frame_hair_color_none:
           	stickerView.setColorBitmap(null);
           	break;
           default:
           	break;
        }
	}
	
	/**
	 * Permission results go to ImageSaver, which continues or abandons the pending save.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		ImageSaver.onRequestResult(this, requestCode, grantResults);
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (backStackHelper == null) {
            backStackHelper = new TextController();
        }
        if (dialogController == null) {
            dialogController = new FrameEditorContract();
        }
        if(stickerContainer2 == null) {
        	stickerContainer2 = findViewById(R.id.sticker_view_container);
        	stickerContainer2.bringToFront();
        }
        if(overlayContainer == null) {
        	overlayContainer = findViewById(R.id.watermark_view_container);
        	overlayContainer.bringToFront();
        }
        if(backStackHelper != null) {
        	backStackHelper.restoreState(hostActivity, savedInstanceState, stickerContainer2, textFragmentContainerId, null);
        }
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Text stickers are written into the bundle before the superclass writes its own state.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		if(backStackHelper != null) {
			backStackHelper.saveState(outState, stickerContainer2, null);
		}
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Stops the interstitial task, when one is running, as the screen leaves view.
	 */
	@Override
	public void onStop() {
		super.onStop();
		AsyncTask task = this.interstitialAd;
		if (task != null) {
			task.cancel(true);
		}
	}
	
	/**
	 * Opens a chooser for any image; request code 9 leads on to the cut screen. When no app can
	 * pick images, a toast is shown instead.
	 */
	public void openImagePicker(int requestCode) {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		try {
			startActivityForResult(Intent.createChooser(intent, "Select Picture"), requestCode);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, getString(R.string.save_image_lib_no_gallery), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * The request code is also sent as the request extra, and onActivityResult routes the result
	 * by it.
	 */
	public void openShop(int requestCode) {
		Intent intent = new Intent(this, ShopActivity.class);
		intent.putExtra("request", requestCode);
		startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Routes results by request code, using only RESULT_OK results: 2311 is the sticker shop, 9 a
	 * picked image, 10 the cut result, 1 a picker copy, 216 a new photo, 2312 the frame shop, 2313
	 * the background shop, and 8181 and 8228 the overlay editor's frame and sticker.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 2311 && resultCode == RESULT_OK) {
			if(data == null) {
				return ;
			}
			String stickerName = data.getStringExtra("is_use_sticker");
			// After a finished download the pack list is refreshed and the pack selected;
			// otherwise the named pack is passed to downloadSticker.
			if(data.getBooleanExtra("is_download_completed", false)) {
				if(backgroundAdapter != null) {
					int position = backgroundAdapter.indexOfSticker(stickerName);
					backgroundAdapter.refreshList();
					backgroundAdapter.selectItem(position);
				}
			}
			else {//use sticker
				if(stickerName != null && !stickerName.equals("") && backgroundAdapter != null) {
					backgroundAdapter.downloadSticker(stickerName);
				}
			}
		}
		else if (requestCode == 9) {
			if(resultCode == RESULT_OK) {
					// The picked image is copied first, then handed to the cut screen together
					// with its orientation; request 10 brings the cut image back.
					int orientation = getExifOrientation(data.getData());
					final f.i.a.g.e.e.PickedImageCopier picker = new f.i.a.g.e.e.PickedImageCopier(FrameEditorActivity.this);
					imagePicker = picker;
					picker.setCallback(new f.i.a.g.e.e.PickedImageCopier.Callback() {
						@Override
						public void onReady() {
							Intent cutIntent = new Intent();
							cutIntent.setClass(getApplicationContext(),
									CutActivity.class);
							cutIntent.putExtra("path", picker.path);
							cutIntent.putExtra("orientationImage", orientation);
							cutIntent.putExtra("from", -2);
							startActivityForResult(cutIntent, 10);// request code
						}
						@Override
						public void onDone() {
							getLoadingDialog(FrameEditorActivity.this).dismissLoading();
						}
						@Override
						public void onFailed() {
							getLoadingDialog(FrameEditorActivity.this).showError();
						}
					});
					picker.copyFrom(data, 9);
			}
		} else if(requestCode == 10) {
			if(resultCode == RESULT_OK) {
				// The cut screen leaves its image in the internal file tmp191119, which becomes a
				// sticker here.
				try (InputStream in = openFileInput("tmp191119")) {
					addBitmapFrame(BitmapFactory.decodeStream(in), true);
				} 
				catch(IOException e) {
					e.printStackTrace();
				}
			}
		} 
		else if(requestCode == 1) {
			if(resultCode == RESULT_OK) {
				if(imagePicker != null) {
					imagePicker.copyFrom(data, 1);
				}
			}
		} else if(requestCode == 216 && resultCode == RESULT_OK) {
			// A newly picked photo replaces the current one. The latest sticker is fitted again,
			// the background selection is cleared, and the canvas is laid out again.
			Bitmap bitmap = loadBitmapFromIntent(data);
			setSourceBitmap(bitmap);
			if(currentSticker != null) {
				fitSticker(currentSticker);
			}
			if (colorAdapter != null) {
	            colorAdapter.setSelectedPosition(-1);
	        }
			if (canvasView != null) {
				canvasView.layoutImage();
				canvasView.invalidate();
			}
			setTransparentMode(true);
			setWaterMarkBitmap(bitmap);
		}
		else if(requestCode == 2312 && resultCode == RESULT_OK) {
			if(data == null) {
				return ;
			}
			// Frame shop results reach the frame tool only while it is showing.
			frameImageFragment = (FrameImageFragment) getSupportFragmentManager().findFragmentByTag("frameImageFragment");
			if(frameImageFragment == null || !frameImageFragment.isVisible()) {
				return ;
			}
			if(data.getBooleanExtra("is_download_completed", false)) {
				frameImageFragment.reloadFrames();
			}
			String sticker = data.getStringExtra("is_use_sticker");
			if(sticker != null && !sticker.equals("")) {
				frameImageFragment.useSticker(sticker);
			}
		}
		else if(requestCode == 2313 && resultCode == RESULT_OK) {
			if(data == null) {
				return ;
			}
			// Background shop. After a download the category list is rebuilt, and a chosen pack
			// opens its patterns.
			if(data.getBooleanExtra("is_download_completed", false)) {
				frameItems = loadBackgroundItems();
			}
			String sticker = data.getStringExtra("is_use_sticker");
			if(sticker != null && !sticker.equals("")) {
				selectAssetByName(sticker);
			}
		}
		else if(requestCode == 8181 && resultCode == RESULT_OK) {
			if(overlayEditor != null) {
				overlayEditor.showFrame(loadBitmapFromIntent(data));
			}
		} 
		else if(requestCode == 8228 && resultCode == RESULT_OK) {
			if(overlayEditor != null) {
				overlayEditor.addSticker(loadBitmapFromIntent(data), null);
			}
		}
	}

	/**
	 * Replaces the photo and rebuilds the canvas for it. The filter fragment gets the new photo,
	 * the stored parameter and the stored tool, and restarts its filter at lastPosition when that
	 * is above 0. The new canvas goes in at child 0, below the other children of its container,
	 * and keeps canvasAlpha. The watermark is then rebuilt against the new canvas's offsets.
	 */
	public final void updateSourceBitmap(Bitmap bitmap) {
		setSourceBitmap(bitmap);
		if (editorFragment != null) {
			editorFragment.setBitmap(sourceBitmap);
			// The parameter is applied only when textureIndex or overlayIndex is non-zero. The filter task restarts only
			// for a stored position above 0.
			if (frameParameter.textureIndex != 0 || frameParameter.overlayIndex != 0) {
				editorFragment.applyParameter(frameParameter);
			}
			editorFragment.applyEffect(currentTool, frameParameter);
			if (lastPosition > 0) {
				editorFragment.setResourceModeAndId(editorFragment.isResourcePreview(), lastPosition);
				editorFragment.startFilterTask();
			}
		}
		canvasContainer.removeView(canvasView);
		canvasView = new EditCanvasView(hostActivity);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		canvasView.bitmapPaint.setAlpha(canvasAlpha);
		canvasContainer.addView(canvasView, 0, params);
		applyFrameOverlay();
	}
	
	/**
	 * Opens the overlay editor in the blur container; replace removes whatever fragment that
	 * container held. A new editor gets the photo, and its result replaces the photo and rebuilds
	 * the canvas. A reused editor keeps its callback.
	 */
	public final void showOverlayFragment() {
		findViewById(R.id.blur_fragment_container).bringToFront();
		overlayEditor = (CollageView) getSupportFragmentManager().findFragmentByTag("overlayFragment");
		if (overlayEditor == null) {
			overlayEditor = new CollageView();
			overlayEditor.setSourceBitmap(sourceBitmap);
			overlayEditor.setReturnToActivity(isLoading);
			overlayEditor.setResultCallback(new EditorHost.ResultCallback() {
				// Both outcomes run the same transaction; only onApply applies the bitmap first.
				@Override
				public void onApply(Bitmap result) {
					applyBitmap(FrameEditorActivity.this, result);
					getSupportFragmentManager().beginTransaction().remove(getShapeController(FrameEditorActivity.this)).commit();
				}
				@Override
				public void onCancel(boolean changed) {
					getSupportFragmentManager().beginTransaction().remove(getShapeController(FrameEditorActivity.this)).commit();
				}
			});
		}
		getSupportFragmentManager().beginTransaction().replace(R.id.blur_fragment_container, overlayEditor, "overlayFragment").commit();
	}
	
	/**
	 * Index order matches TAB_ICONS and the panel numbers 0 to 9 that switchToPanel highlights.
	 */
	public final void bindToolButtons() {
		toolButtons = new Button[10];
		toolButtons[0] = findViewById(R.id.button_frame_overlay);
		toolButtons[1] = findViewById(R.id.button_pip);
		toolButtons[2] = findViewById(R.id.button_pip_layout);
		toolButtons[3] = findViewById(R.id.button_pip_sticker);
		toolButtons[4] = findViewById(R.id.button_pip_blender);
		toolButtons[5] = findViewById(R.id.button_pip_blur);
		toolButtons[6] = findViewById(R.id.button_pip_watermark);
		toolButtons[7] = findViewById(R.id.button_pip_cartoon);
		toolButtons[8] = findViewById(R.id.button_overlay);
		toolButtons[9] = findViewById(R.id.btn_sticker_echo);
	}

	/**
	 * Closes the sticker blur panel and shows the option row again.
	 */
	public final void closeBlurPanel() {
		blurMode = false;
		mainPanel.setVisibility(View.VISIBLE);
		blurEditPanel.setVisibility(View.GONE);
	}

	/**
	 * Selects the named pack in the list when both the list and the name exist, then opens the
	 * sticker panel.
	 */
	public final void openStickerPanel(String stickerName) {
		if (backgroundAdapter != null && !TextHelper.isNullOrEmpty(stickerName)) {
			int position = backgroundAdapter.indexOfSticker(stickerName);
			backgroundAdapter.refreshList();
			backgroundAdapter.selectItem(position);
		}
		switchToPanel(3);
		selectedToolId = R.id.button_pip_sticker;
		Analytics.logEvent(this, "Frame-Sticker");
	}

	public final void closeHairColorPanel() {
		hairColorOpen = false;
		mainPanel.setVisibility(View.VISIBLE);
		hairColorLayout.setVisibility(View.GONE);
	}

    /**
     * Saves the edit on a background thread, where getStatePath renders the image and writes the
     * file. The progress bar replaces the save button meanwhile, and afterwards the action decides
     * between quit, share and the result screen.
     */
    public class SaveImageTask extends AsyncTask<Object, Object, Object> {

        public long startTime;
        public String savedPath = null;
        public int saveAction = 0;

        public SaveImageTask() {
            super();
        }

        @Override
        public void onPreExecute() {
            findViewById(R.id.pgb_frame_save).setVisibility(View.VISIBLE);
            findViewById(R.id.button_save_pip_image).setVisibility(View.GONE);
            startTime = System.currentTimeMillis();
        }


        @Override
        public Object doInBackground(Object... params) {

            // saveImage passes the save action as params[0].
            if (params != null)
                saveAction = (int) params[0];
            savedPath = canvasView.getStatePath();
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
        public void onPostExecute(Object result) {
            // When saving took under 1 s, the button comes back 1 s after completion, so 400 ms of
            // saving keeps the progress bar for about 1.4 s.
            long elapsedTime = System.currentTimeMillis() - startTime;
            if (elapsedTime < 1000L) {
                new Handler(Looper.getMainLooper()).postDelayed(() -> restoreSaveButtons(), 1000L);
            } else {
                findViewById(R.id.pgb_frame_save).setVisibility(View.GONE);
                findViewById(R.id.button_save_pip_image).setVisibility(View.VISIBLE);
            }
            // A file that could not be written is reported, and the editor stays open on the image.
            if (savedPath == null) {
                Toast.makeText(appContext, getString(R.string.save_image_error_message), Toast.LENGTH_LONG).show();
                return;
            }

            // Quit shows where the file went and closes the editor.
            if (saveAction == saveActionQuit) {
                super.onPostExecute(result);
                Toast toast = Toast.makeText(appContext,
                        String.format(getString(R.string.save_image_message), getString(R.string.directory)), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                toast.show();

                finish();
            } else if (saveAction == saveActionShare) {

                // Share sends the file to one fixed app package. If that fails, a toast says so
                // and the result screen opens instead.
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    shareIntent.putExtra(Intent.EXTRA_STREAM, CommonUtils.getUriForFile(FrameEditorActivity.this,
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
            // its file extension as the image MIME subtype.
            String extension = CommonUtils.getFileExtension(savedPath);
            new MediaScanClient(FrameEditorActivity.this, new File(savedPath), "image/" + extension).onMediaScannerConnected();
        }
    }

    /**
     * Brings the tool bar back and restores the header; with blur, BlurBitmapTask also bakes the
     * image stickers into the photo.
     */
    public final void saveFrame(boolean blur) {
        slideInFooter();

        if (blur) {
            new BlurBitmapTask().execute();
        }
        restoreHeader();
    }

    /**
     * Closes the sticker eraser. With replaceBitmap, the erased bitmap becomes the sticker's and
     * its offset is reset. Either way the eraser commits, its alpha goes back to the sticker, and
     * its view is removed so that the sticker takes touches again.
     */
    public final void closeEraser(boolean replaceBitmap) {
        if (editorView == null) {
            return;
        }
        if (replaceBitmap) {
            stickerView.setBitmapSticker(editorView.getSourceBitmap());
            stickerView.setOffset(0f, 0f, 0, 0, 0);
        }
        editorView.commit();
        refreshStickerViews();
        stickerView.setBitmapAlpha(editorView.getBitmapAlpha());
        eraserStickerLayout.removeView(editorView);
        editorView = null;
        eraserOpen = false;
        stickerView.editEnabled = true;
        eraserEditPanel.setVisibility(View.GONE);
        mainPanel.setVisibility(View.VISIBLE);
        if (!customFrameMode) {
            clearWatermarkHighlight();
        }

    }

    /**
     * Closes the skew editor, adopting the skewed bitmap when keepResult is true. The sticker is
     * made opaque again because showBitmapSticker hid it.
     */
    public final void removeBitmapSticker(boolean keepResult) {
        if (bitmapSticker == null) {
            return;
        }
        // the sticker whose skew is open, though another may have been touched since
        StickerView sticker = bitmapSticker.sticker;
        if (keepResult) {
            sticker.setStickerSource(bitmapSticker.getSourceBitmap());
            sticker.setOffset(0f, 0f, 0, 0, 0);
        }

        sticker.setBitmapAlpha(255);
        sticker.editEnabled = true;
        eraserStickerLayout.removeView(bitmapSticker);
        bitmapSticker = null;
        skewEditPanel.setVisibility(View.GONE);
        mainPanel.setVisibility(View.VISIBLE);
        frameSelected = false;
    }

    /**
     * Collects the image stickers first and removes them afterwards, so removal does not shift the
     * indices being walked; text stickers stay.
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
            stickerContainer2.removeView(overlayViews.get(i));
        }

    }

    /**
     * Closes the opacity panel and shows the option row again.
     */
    public final void hideOpacityControls() {
        opacityPanelOpen = false;
        mainPanel.setVisibility(View.VISIBLE);
        transparentEditPanel.setVisibility(View.GONE);
    }

    /**
     * Builds the watermark over what is being framed: the photo when there is no frame, or the
     * frame decoded from its resource. Frame items without a resource id (-1) leave the watermark
     * as it was.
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
     * Linear blend with t as a percentage: t 25 from 0 to 200 gives 50, and a t above 100 goes
     * past v2.
     */
    public float interpolate(int t, float v1, float v2) {
        return v1 + (t * (v2 - v1)) / 100;
    }

    /**
     * Opens the sticker blur panel with the slider set from the sticker's current blur.
     */
    public final void showBlurPanel() {
        blurMode = true;
        mainPanel.setVisibility(View.GONE);
        blurEditPanel.setVisibility(View.VISIBLE);
        stickerBlurSeekBar.setProgress(CommonUtils.blurToProgress(stickerView.getBlurSticker()));
    }

    /**
     * Recreates the watermark view for bitmap at the canvas's offset and scale, keeping whether it
     * was shown. canvasView must exist, and the old view is removed first.
     */
    public final void setWaterMarkBitmap(Bitmap bitmap) {
        boolean shown = waterMarkView == null ? false : waterMarkView.isWatermarkShown();
        overlayContainer.removeView(waterMarkView);
        waterMarkView = null;
        waterMarkView = new WaterMarkView(hostActivity, bitmap, canvasView.offsetX, canvasView.offsetY, canvasView.currentScale, shown, () -> togglePipWatermark());
        overlayContainer.addView(waterMarkView);
        waterMarkView.invalidate();
    }

    /**
     * Opens the hair colour panel in place of the option row.
     */
    public final void showHairColorPanel() {
        hairColorOpen = true;
        mainPanel.setVisibility(View.GONE);
        hairColorPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Fits the sticker to the screen and scales it by focalZoomValue about its centre.
     */
    public final void fitSticker(StickerView sticker) {
        fitStickerWithScale(sticker, focalZoomValue);
    }

    /**
     * Opens the sticker eraser over the edited sticker. The eraser view takes the sticker's alpha,
     * the history listener, the canvas matrix and the canvas view; the sticker is hidden under it,
     * and sizes are applied 50 ms later. Outside custom frame mode the watermark is highlighted.
     */
    public final void showEraser() {
        eraserShown = true;
        imageEdited = true;
        editorView = null;
        editorView = new EraserView(this, stickerView);
        eraserView = editorView;
        // Back closes the eraser through this flag (closeEraser).
        eraserOpen = true;
        editorView.setBitmapAlpha(stickerView.getBitmapAlpha());
        editorView.setUndoRedoStageChangeListener(eraserListener);
        editorView.setPipMatrix(imageMatrix);
        editorView.setPipView(canvasView);
        editorView.postDelayed(() -> fitEraserView(), 50L);
        eraserStickerLayout.addView(editorView);
        hideStickerViews();
        eraserEditPanel.setVisibility(View.VISIBLE);
        eraserEditPanel.bringToFront();
        mainPanel.setVisibility(View.INVISIBLE);
        if (!customFrameMode) {
            showWatermark();
        }
    }

    /**
     * Fits the sticker bitmap to the screen, then scales it by scale about its mapped centre; a
     * fit that puts the centre at (540, 800) with scale 0.4 shrinks the sticker to 40% around that
     * point.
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
     * Opens the skew editor on the edited sticker's saved bitmap and hides the sticker beneath it.
     */
    public final void showBitmapSticker() {
        frameSelected = true;
        bitmapSticker = new BitmapStickerView(this, stickerView, stickerView.getSavedStickerBitmap());
        stickerView.setBitmapAlpha(0);
        // Touches on the sticker go to the skew view under it.
        stickerView.editEnabled = false;
        eraserStickerLayout.addView(bitmapSticker);
        skewEditPanel.setVisibility(View.VISIBLE);
        mainPanel.setVisibility(View.INVISIBLE);
    }

    /**
     * Canvas view for the photo. It lays out the photo alone or masked inside a frame, handles
     * drag, pinch and twist, draws dashed guides near right angles, and renders the result at
     * output size for saving and for baking stickers. It reads and writes the activity's bitmaps
     * and matrices directly.
     */
    public class EditCanvasView extends View {
        /**
         * Midpoint of the last two-finger touch in PIP mode, used as the pinch pivot.
         */
        public float pinchCenterX;
        /**
         * The photo's fitted scale, or baseScale in frame mode; the watermark is laid out with it.
         */
        public float currentScale;
        public float pinchCenterY;
        /**
         * Scale that fits the frame, or the photo when there is no frame, into the canvas.
         */
        public float baseScale;
        public float lastTouchX;
        public float lastTouchY;
        /**
         * Top-left of the fitted frame or photo on the canvas; output rendering in frame mode
         * starts from it.
         */
        public float offsetX;
        public float offsetY;
        /**
         * Height of the area used by fitMatrix and by the frame output scale.
         */
        public float fitHeight;
        public float fitWidth;
        public float endY;
        public int maxSize = 1280;
        public RectF imageBounds = new RectF();
        public RectF imageRect = new RectF();
        public int selectedIndex = -1;
        /**
         * On-screen bounds of the mask; touches that start inside it drag the photo in frame mode.
         */
        public RectF cropRect = new RectF();
        public float snapRatio = 0.05F;
        public Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        /**
         * SRC_IN keeps photo pixels only where the mask drawn just before is opaque.
         */
        public Paint maskedPhotoPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        public float[] centerPoint = new float[2];
        public RectF layerBounds = new RectF();
        /**
         * True when the touch began outside cropRect; that touch's moves are then not handled.
         */
        public boolean enabled = true;
        public float[] points = new float[9];
        /**
         * Draws the mask layer; the background slider sets its alpha.
         */
        public Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        public float[] imageCenter = new float[2];
        public PointF centerPoint2 = new PointF();
        public Path rotatedPath = new Path();
        public Path rotatedPathDst = new Path();
        /**
         * Whether the dashed guides are drawn. Twists near a right angle set it, and finger lifts
         * clear it.
         */
        public boolean showGuides = false;
        public RectF clipRect = new RectF();
        /**
         * Angle the rotation detector reported last, so each callback turns the photo only by the
         * change.
         */
        public float gestureOffset = 0.0F;
        /**
         * Degrees from a right angle within which the guides appear.
         */
        public float snapThreshold = 4.0F;
        public RotationGestureDetector.OnRotationListener rotationListener;
        public Paint borderPaint = new Paint();
        /**
         * Radius of the blur behind the current workingBitmap, 0 for none.
         */
        public int blurLevel = 0;
        /**
         * Degrees turned by the 90-degree buttons since the last layoutImage, which resets it to
         * 0.
         */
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
         * Height left for the image once header, banner, padding and footer are taken off.
         */
        public float availableHeight;
        public float imageOffsetY;
        public float imageOffsetX;
        /**
         * Pointer that drives the drag, or -1 when there is none.
         */
        public int activePointerId = -1;
        public float[] matrixValues = new float[9];
        public float[] mappedPoint = new float[2];
        public float centroidX = 0.0F;
        public Path verticalGuide = new Path();
        /**
         * Actions accepted by setScaleMatrix.
         */
        public static final int ITEM_SCALE = 0;
        public static final int ITEM_SCALE_FIT = 1;
        public static final int ITEM_ROTATE_90_CW = 2;
        public static final int ITEM_ROTATE_90_CCW = 3;
        public static final int ITEM_FLIP_H = 4;
        public static final int ITEM_FLIP_V = 5;
        public float downX;
        public float downY;
        /**
         * Requested output size, passed to DisplayUtils.getMaxDimension.
         */
        public int outputSize = 1280;
        /**
         * Optional overlay that is turned and flipped along with the photo; every use checks it
         * for null.
         */
        public CanvasOverlay overlay;
        // The blend panel's alphas: the frame (or the photo without one), and the photo's mask.
        public Paint foregroundPaint = bitmapPaint, backgroundPaint = overlayPaint;

        /**
         * Needs a decoded sourceBitmap and the display size. Layout runs before the gesture
         * detectors are created.
         */
        public EditCanvasView(Context context) {
            super(context);
            maskedPhotoPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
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

                                    // While the photo sits exactly on 0, 90, 180, -180 or -90
                                    // degrees and the finger angle has moved less than 4 from
                                    // gestureOffset, the guides show and nothing turns. With an
                                    // offset of 10, an angle of 12 is held there, while an angle
                                    // of 15 turns the photo by 10 - 15 = -5 degrees about its
                                    // centre.
                                    float angle = detector.getAngle();
                                    float degrees = getRotationFromMatrix(imageMatrix);

                                    // Show the dashed guides when the rotation is close to a right angle
                                    if ((degrees == 0 || degrees == 90 || degrees == 180 || degrees == -180 || degrees == -90) && Math.abs(gestureOffset - angle) < snapThreshold) {
                                        showGuides = true;
                                        return;
                                    }

                                    // showGuides controls whether drawLayers shows the dashed
                                    // guides near right angles.
                                    if (Math.abs(degrees - gestureOffset + angle) < snapThreshold) {
                                        showGuides = true;
                                    } else if (Math.abs(90 - (degrees - gestureOffset + angle)) < snapThreshold) {
                                        showGuides = true;
                                    } else if (Math.abs(180 - (degrees - gestureOffset + angle)) < snapThreshold) {
                                        showGuides = true;
                                    } else if (Math.abs(-180 - (degrees - gestureOffset + angle)) < snapThreshold) {
                                        showGuides = true;
                                    } else if (Math.abs(-90 - (degrees - gestureOffset + angle)) < snapThreshold) {
                                        showGuides = true;
                                    } else {
                                        showGuides = false;
                                    }

                                    PointF center = getCenterOfImage();
                                    float rotation = gestureOffset - angle;
                                    imageMatrix.postRotate(rotation, center.x, center.y);

                                    gestureOffset = angle;
                                    invalidate();
                                }
                            });

            // Clip bounds start as the whole bitmap.
            this.clipRect.set(0.0F, 0.0F, this.bitmapWidth, this.bitmapHeight);


            // Dash and gap are a fortieth of the display width, 27 px on a 1080 px screen, with a
            // stroke a sixth of that (4.5 px); non-positive values fall back to 5.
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


        public float getOffsetX() {
            return offsetX;
        }

        public float getOffsetY() {
            return offsetY;
        }

        /**
         * Angle from MSCALE_X and MSKEW_X via atan2, converted to degrees and rounded to a whole
         * number, so the exact right-angle checks can match.
         */
        public float getRotationFromMatrix(Matrix matrix) {
            float[] points = new float[9];
            matrix.getValues(points);
            return (float) Math.round(Math.atan2(points[1], points[0]) * 57.29577951308232d);
        }


        /**
         * The photo's centre mapped to canvas coordinates; the returned PointF is shared and
         * overwritten on the next call.
         */
        public PointF getCenterOfImage() {
            if (centerPoint2 == null) {
                centerPoint2 = new PointF();
            }
            if (imageCenter == null) {
                imageCenter = new float[2];
            }
            imageCenter[0] = bitmapWidth / 2;
            imageCenter[1] = bitmapHeight / 2;
            imageMatrix.mapPoints(imageCenter);
            centerPoint2.set(imageCenter[0], imageCenter[1]);
            return centerPoint2;
        }

        /**
         * Maps the mask centre through maskMatrix. The returned array is shared and is
         * overwritten on the next call.
         */
        public float[] getCenterOfMask() {
            centerPoint[0] = (float) maskBitmap.getWidth() / 2;
            centerPoint[1] = (float) maskBitmap.getHeight() / 2;
            maskMatrix.mapPoints(centerPoint);
            return centerPoint;
        }

        /**
         * True when the bitmap, scaled to canvas width, still fits the free height. A 1000 x 1500
         * bitmap at width 1080 needs 1620 px, which does not fit in 1220, so layout fits it by
         * height.
         */
        public boolean isHeightFitting(Bitmap bitmap) {
            return availableHeight >= canvasWidth / ((float) bitmap.getWidth()) * ((float) bitmap.getHeight());
        }

        /**
         * Returns the photo to the matrix saved by backupMatrix.
         */
        public void restoreMatrix() {
            imageMatrix.set(savedMatrix);
            updateBounds();
            invalidate();
        }

        /**
         * Bakes matrix into a new photo of the transformed size; updateSourceBitmap then replaces
         * canvasView with a new view laid out for it.
         */
        public void applyMatrixToBitmap(Matrix matrix) {
            applyBitmap(FrameEditorActivity.this, Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true));
        }

        /**
         * Renders the image, stickers, text and watermark into a new bitmap whose longer side is
         * maxDimension, writes it to external storage and returns the file path, or null when the
         * file could not be written. For example, an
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
            // No frame: the output covers the photo's on-screen rectangle, whose top-left is found
            // the same way layoutImage finds it.
            if (FrameEditorActivity.this.activeIndex == -1) {
                float width = sourceBitmap.getWidth();
                float height = sourceBitmap.getHeight();
                float scale;
                if (isHeightFitting(sourceBitmap)) {
                    scale = canvasWidth / sourceBitmap.getWidth();
                    targetWidthScaled = (float) ((int) ((((float) FrameEditorActivity.this.viewWidth) - this.fitWidth) / 2));
                } else {
                    scale = availableHeight / sourceBitmap.getHeight();
                    targetWidthScaled = (((float) FrameEditorActivity.this.viewWidth) / 2) - (scale * (((float) sourceBitmap.getWidth()) / 2));
                }
                // Vertical offset that centres the scaled image on the midpoint of getBannerHeight
                // and viewHeight.
                targetHeightScaled = (getBannerHeight(FrameEditorActivity.this) + FrameEditorActivity.this.viewHeight) / 2 - (scale * (((float) sourceBitmap.getHeight()) / 2));
                int targetWidth = (int) (width * scale);
                int targetHeight = (int) (height * scale);
                float maxSize = Math.max(targetHeight, targetWidth);
                // scaleFactor makes the longer side equal maxDimension.
                scaleFactor = ((float) maxDimension) / maxSize;
                int finalWidth = (int) (((float) targetWidth) * scaleFactor);
                int finalHeight = (int) (((float) targetHeight) * scaleFactor);
                // A size that scales to zero falls back to the on-screen size.
                outputBitmap = Bitmap.createBitmap(finalWidth > 0 ? finalWidth : targetWidth, finalHeight > 0 ? finalHeight : targetHeight, Bitmap.Config.ARGB_8888);
                outputCanvas = new Canvas(outputBitmap);
                Matrix canvasMatrix = new Matrix();
                canvasMatrix.reset();
                // Translating and then scaling maps screen coordinates into the output, so the
                // same screen-space matrices draw everything.
                canvasMatrix.postTranslate(-targetWidthScaled, -targetHeightScaled);
                canvasMatrix.postScale(scaleFactor, scaleFactor);
                outputCanvas.setMatrix(canvasMatrix);
            } else {
                // Frame mode: the output covers the fitted frame, starting at offsetX/offsetY.
                targetWidthScaled = offsetX;
                targetHeightScaled = offsetY;
                float width = frameOverlayBitmap.getWidth();
                float height = frameOverlayBitmap.getHeight();
                float scale;
                if (isHeightFitting(frameOverlayBitmap)) {
                    // Takes the smaller of the two ratios so that both dimensions fit; width is
                    // compared with fitWidth and height with fitHeight.
                    scale = Math.min(this.fitWidth / width, this.fitHeight / height);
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
                Matrix canvasMatrix = new Matrix();
                canvasMatrix.reset();
                canvasMatrix.postTranslate(-targetWidthScaled, -targetHeightScaled);
                canvasMatrix.postScale(scaleFactor, scaleFactor);
                outputCanvas.setMatrix(canvasMatrix);
            }
            // drawLayers uses the screen-space matrices, which the canvas matrix now maps into the
            // output.
            drawLayers(outputCanvas);
            // Saved so that the output mapping can be restored after each sticker has set its own
            // matrix.
            outputCanvas.save();
            for (int i = 0; i < FrameEditorActivity.this.stickerContainer2.getChildCount(); i++) {
                Bitmap stickerBitmap;
                Matrix matrix = new Matrix();
                View child = FrameEditorActivity.this.stickerContainer2.getChildAt(i);
                if (child instanceof StickerView) {
                    StickerView stickerView = (StickerView) child;
                    StickerData stickerData = stickerView.getStickerData();
                    matrix.set(stickerData.getMatrix());
                    matrix.postTranslate(-targetWidthScaled, -targetHeightScaled);
                    matrix.postScale(scaleFactor, scaleFactor);
                    outputCanvas.setMatrix(matrix);
                    stickerBitmap = stickerView.getSavedStickerBitmap();
                    if (stickerBitmap != null && !stickerBitmap.isRecycled()) {
                        outputCanvas.drawBitmap(stickerBitmap, stickerData.offsetX, stickerData.offsetY, stickerView.paint);
                    }
                } else if (child instanceof DecorateView) {
                    DecorateView textStickerView = (DecorateView) child;
                    TextData textData = textStickerView.getTextData();
                    // A locked text matrix is left as the identity, so that text is placed by the
                    // output mapping alone.
                    if (!textData.isMatrixLocked()) {
                        matrix.set(textData.getMatrix());
                    }
                    matrix.postTranslate(-targetWidthScaled, -targetHeightScaled);
                    matrix.postScale(scaleFactor, scaleFactor);
                    outputCanvas.setMatrix(matrix);
                    TextController.draw(outputCanvas, textData, FrameEditorActivity.this.viewWidth);
                }
            }

            // Restores the output mapping, so the watermark text is placed by its screen
            // coordinates.
            outputCanvas.restore();
            if (FrameEditorActivity.getWatermarkView(FrameEditorActivity.this) != null && !FrameEditorActivity.getWatermarkView(FrameEditorActivity.this).isHidden()) {
                outputCanvas.drawText(FrameEditorActivity.getWatermarkView(FrameEditorActivity.this).getWaterMarkText(), FrameEditorActivity.getWatermarkView(FrameEditorActivity.this).getWaterMarkPositionX(), FrameEditorActivity.getWatermarkView(FrameEditorActivity.this).getWaterMarkPositionY(), FrameEditorActivity.getWatermarkView(FrameEditorActivity.this).getWaterMarkTextPaint());
            }
            // A translucent foreground or mask forces PNG, so the transparency is kept.
            if (FrameEditorActivity.this.canvasView.bitmapPaint.getAlpha() < 255 || FrameEditorActivity.this.canvasView.overlayPaint.getAlpha() < 255) {
                FrameEditorActivity.setPreviewLoaded(FrameEditorActivity.this, true);
            }
            // The file name is the current time in milliseconds, inside the external storage
            // directory given by the directory string.
            String basePath = Environment.getExternalStorageDirectory().toString() + FrameEditorActivity.this.getString(R.string.directory) + String.valueOf(System.currentTimeMillis());
            String path = basePath + ((FrameEditorActivity.isPreviewLoaded(FrameEditorActivity.this)) ? ".png" : ".jpg");
            new File(path).getParentFile().mkdirs();
            try (FileOutputStream fileOutputStream = new FileOutputStream(path)) {
                boolean written;
                if (FrameEditorActivity.isPreviewLoaded(FrameEditorActivity.this)) {
                    written = outputBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                } else {
                    written = outputBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                }

                fileOutputStream.flush();
                // A failed compress also counts as a failed save.
                if (!written) path = null;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                path = null;
            } catch (IOException e) {
                e.printStackTrace();
                path = null;
            }

            // The output bitmap is needed only for writing.
            outputBitmap.recycle();

            return path;
        }

        /**
         * Same rendering as getStatePath, but it returns the bitmap and draws only the photo or
         * frame and the image stickers, without text or watermark. For item code -6 the output
         * gets 850 px on each side: 1280 x 960 becomes 2980 x 2660, and with a scaleFactor of 1.28
         * the origin moves about 664 screen px up and left. That bitmap then goes through
         * BitmapUtils.prepareOutput.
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
                    targetWidthScaled = (float) ((int) ((((float) FrameEditorActivity.this.viewWidth) - this.fitWidth) / 2));
                } else {
                    scale = this.availableHeight / (float) sourceBitmap.getHeight();
                    targetWidthScaled = (float) FrameEditorActivity.this.viewWidth / 2.0F - (float) sourceBitmap.getWidth() * scale / 2.0F;
                }

                targetHeightScaled = (FrameEditorActivity.getBannerHeight(FrameEditorActivity.this) + (float) FrameEditorActivity.this.viewHeight) / 2.0F - (float) sourceBitmap.getHeight() * scale / 2.0F;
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
                    float padding = 850.0F / scaleFactor;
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
                float width = (float) frameOverlayBitmap.getWidth();
                float height = (float) frameOverlayBitmap.getHeight();
                float scale;
                if (isHeightFitting(frameOverlayBitmap)) {
                    scale = Math.min(this.fitWidth / width, this.fitHeight / height);
                } else {
                    scale = this.baseScale;
                }
                int targetWidth = (int) (width * scale);
                int targetHeight = (int) (height * scale);
                float maxSize = Math.max((float) targetHeight, (float) targetWidth);
                scaleFactor = (float) maxDimension / maxSize;
                targetWidth = (int) ((float) targetWidth * scaleFactor);
                targetHeight = (int) ((float) targetHeight * scaleFactor);
                int finalWidth = targetWidth > 0 ? targetWidth : (int) (width * scale);
                int finalHeight = targetHeight > 0 ? targetHeight : (int) (height * scale);
                if (FrameEditorActivity.getItemCode(FrameEditorActivity.this) == -6) {
                    outputBitmap = Bitmap.createBitmap(finalWidth + 1700, finalHeight + 1700, Bitmap.Config.ARGB_8888);
                    float padding = 850.0F / scaleFactor;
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
            }
            this.drawLayers(outputCanvas);
            outputCanvas.save();
            for (int i = 0; i < FrameEditorActivity.this.stickerContainer2.getChildCount(); ++i) {
                Matrix matrix = new Matrix();
                View child = FrameEditorActivity.this.stickerContainer2.getChildAt(i);
                if (child instanceof StickerView) {
                    StickerView stickerView = (StickerView) child;
                    StickerData info = stickerView.getStickerData();
                    matrix.set(info.getMatrix());
                    matrix.postTranslate(-targetWidthScaled, -targetHeightScaled);
                    matrix.postScale(scaleFactor, scaleFactor);
                    outputCanvas.setMatrix(matrix);
                    Bitmap stickerBitmap = stickerView.getSavedStickerBitmap();
                    if (stickerBitmap != null && !stickerBitmap.isRecycled()) {
                        outputCanvas.drawBitmap(stickerBitmap, info.offsetX, info.offsetY, stickerView.paint);
                    }
                }
            }

            outputCanvas.restore();
            if (FrameEditorActivity.getItemCode(FrameEditorActivity.this) == -6) {
                outputBitmap = BitmapUtils.prepareOutput(outputBitmap);
            }

            return outputBitmap;
        }

        /**
         * Cuts the photo to a rectangle in source pixels. Right and bottom are clamped to the
         * bitmap, and an empty or negative width or height does nothing; left 200 and right 1200
         * on a 1000 px photo keep 800 px. The cut becomes both source and workingBitmap, the
         * filters are applied again, the old bitmap is recycled when it is a different object, and
         * the view is laid out again.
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
            if (FrameEditorActivity.getEffectPanel(FrameEditorActivity.this) != null) {
                getEffectPanel(FrameEditorActivity.this).setBitmap(sourceBitmap);
                // The crop parameter is re-applied only when it carries a non-zero texture or overlay index.
                if (FrameEditorActivity.getCropParameter(FrameEditorActivity.this).textureIndex != 0 || FrameEditorActivity.getCropParameter(FrameEditorActivity.this).overlayIndex != 0) {
                    FrameEditorActivity.getEffectPanel(FrameEditorActivity.this).applyParameter(FrameEditorActivity.getCropParameter(FrameEditorActivity.this));
                }
                getEffectPanel(FrameEditorActivity.this).applyEffect(getCurrentTool(FrameEditorActivity.this), FrameEditorActivity.getCropParameter(FrameEditorActivity.this));
                if (getLastPosition(FrameEditorActivity.this) > 0) {
                    getEffectPanel(FrameEditorActivity.this).setResourceModeAndId(getEffectPanel(FrameEditorActivity.this).isResourcePreview(), getLastPosition(FrameEditorActivity.this));
                    getEffectPanel(FrameEditorActivity.this).startFilterTask();
                }
            }

            canvasView.bitmapPaint.setAlpha(foregroundAlpha);
            if (bitmap != sourceBitmap) bitmap.recycle();

            bitmapHeight = sourceBitmap.getHeight();
            bitmapWidth = sourceBitmap.getWidth();
            clipRect.set(0f, 0f, bitmapWidth, bitmapHeight);
            updateSize();
            updateGuides();
            setScaleMatrix(ITEM_SCALE);
        }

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
            // When a frame is applied, the mask's size replaces the photo's as the size to cover.
            if (cropBitmap == null) {
                src_img_w = sourceBitmap.getWidth();
                src_img_h = sourceBitmap.getHeight();
            } else {
                src_img_w = cropBitmap.getWidth();
                src_img_h = cropBitmap.getHeight();
            }
            // Scale at which the photo covers the mask: a 1000 x 500 photo in an 800 x 800 mask
            // gives max(0.8, 1.6) = 1.6. With no mask the scale is 1.
            float scale = Math.max(src_img_w / (float) sourceBitmap.getWidth(), src_img_h / (float) sourceBitmap.getHeight());
            float footerSpace = FrameEditorActivity.getFooterHeight(FrameEditorActivity.this) == 0 ? getResources().getDimension(R.dimen.header_height) : (float) FrameEditorActivity.getFooterHeight(FrameEditorActivity.this);
            // Height left for the image. When getFooterHeight returns 0, footerSpace falls back to
            // the header height, so the header is subtracted twice. For example, viewHeight 1600,
            // padding 40, banner 100 and header 120 give 1600-40-100-120-120 = 1220.
            availableHeight = ((float) viewHeight - getResources().getDimension(R.dimen.frame_editor_padding_bitmap)) - FrameEditorActivity.getBannerHeight(FrameEditorActivity.this) - getResources().getDimension(R.dimen.header_height) - footerSpace;
            int scale_w;
            int scale_h;
            boolean heightFirst;
            // When there is a frame, its size decides the fitting and the offsets.
            if (frameOverlayBitmap == null) {
                heightFirst = isHeightFitting(sourceBitmap);
                scale_w = sourceBitmap.getWidth();
                scale_h = sourceBitmap.getHeight();
            } else {
                heightFirst = isHeightFitting(frameOverlayBitmap);
                scale_w = frameOverlayBitmap.getWidth();
                scale_h = frameOverlayBitmap.getHeight();
            }
            // updateSize has just set fitWidth to viewWidth, so this offset is always (viewWidth -
            // viewWidth) / 2 = 0 and the image starts at the left edge.
            if (heightFirst) {
                baseScale = canvasWidth / scale_w;
                offsetX = (viewWidth - fitWidth) / 2.0f;
                offsetX = (int) offsetX;
            } else {
                baseScale = availableHeight / scale_h;
                offsetX = (float) viewWidth / 2.0f - (scale_w * baseScale) / 2.0f;
            }
            // Centres vertically in (viewHeight + banner height) rather than in availableHeight.
            offsetY = ((float) viewHeight + FrameEditorActivity.getBannerHeight(FrameEditorActivity.this)) / 2.0f - (scale_h * baseScale) / 2.0f;
            // No frame: the photo is fitted from its own size and centred, and imageMatrix maps it
            // directly.
            if (activeIndex == -1) {
                if (imageMatrix == null) {
                    imageMatrix = new Matrix();
                }
                imageMatrix.reset();
                if (isHeightFitting(sourceBitmap)) {
                    currentScale = canvasWidth / sourceBitmap.getWidth();
                    imageOffsetX = (viewWidth - fitWidth) / 2.0f;
                    imageOffsetX = (int) imageOffsetX;
                } else {
                    currentScale = availableHeight / sourceBitmap.getHeight();
                    imageOffsetX = (float) viewWidth / 2.0f - (sourceBitmap.getWidth() * currentScale) / 2.0f;
                }
                imageOffsetY = ((float) viewHeight + FrameEditorActivity.getBannerHeight(FrameEditorActivity.this)) / 2.0f - (sourceBitmap.getHeight() * currentScale) / 2.0f;
                imageMatrix.postScale(currentScale, currentScale);
                imageMatrix.postTranslate(imageOffsetX, imageOffsetY);
            } else {
                // Frame mode: the photo is scaled to cover the mask, then by baseScale, and is
                // moved further down.
                if (imageMatrix == null) {
                    imageMatrix = new Matrix();
                }
                currentScale = baseScale;
                imageMatrix.reset();
                imageMatrix.postScale(scale, scale);
            }
            // Centring shift for the cover scale. In the 1000 x 500 photo and 800 x 800 mask
            // example it is -400 across and 0 down.
            float centerOffsetX = -(sourceBitmap.getWidth() * scale - src_img_w) / 2.0f;
            float centerOffsetY = -(sourceBitmap.getHeight() * scale - src_img_h) / 2.0f;
            // displayMatrix and maskMatrix both map frame-sized bitmaps with baseScale and the
            // frame offset.
            displayMatrix = new Matrix();
            displayMatrix.reset();
            displayMatrix.postScale(baseScale, baseScale);
            displayMatrix.postTranslate(offsetX, offsetY);
            maskMatrix = new Matrix();
            maskMatrix.reset();
            maskMatrix.postScale(baseScale, baseScale);
            if (activeIndex != -1) {
                imageMatrix.postScale(baseScale, baseScale);
            }
            maskMatrix.postTranslate(offsetX, offsetY);
            if (activeIndex != -1) {
                imageMatrix.postTranslate(offsetX + centerOffsetX, offsetY + centerOffsetY);
                // cropRect becomes the mask's on-screen rectangle, the area in which drags move
                // the photo.
                cropRect.set(0, 0, cropBitmap.getWidth(), cropBitmap.getHeight());
                maskMatrix.mapRect(cropRect);
            }
            applyMatrixToDecorations(computeDisplayMatrix());
            // Until a sticker edit backs it up, the laid-out matrix is what restoreMatrix returns to.
            backupMatrix();
        }

        @Override
        public void onDraw(Canvas canvas) {
            drawLayers(canvas);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            scaleDetector.onTouchEvent(event);
            gestureDetector.onTouchEvent(event);
            // In ready PIP mode this only records the two-finger midpoint and consumes the event.
            // A twist turns the photo too; dragging is left to the scroll detector.
            if ((FrameEditorActivity.isPipActive(FrameEditorActivity.this)) && (FrameEditorActivity.isReady(FrameEditorActivity.this))) {
                this.rotationDetector.onTouchEvent(event);
                if (event.getActionMasked() == MotionEvent.ACTION_UP) showGuides = false;
                if (event.getPointerCount() == 2) {
                    pinchCenterX = (event.getX(0) + event.getX(1)) / 2;
                    pinchCenterY = (event.getY(0) + event.getY(1)) / 2;
                }
                return true;
            }
            // Twists are still tracked here. Before editorReady is set, a canvas with no frame
            // declines the event.
            this.rotationDetector.onTouchEvent(event);
            int action = event.getAction();
            if (activeIndex == -1)
                return false;
            int pointerIndex;
            float x, y;
            int newPointerIndex;
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    x = event.getX();
                    y = event.getY();
                    lastTouchX = x;
                    lastTouchY = y;
                    activePointerId = event.getPointerId(0);
                    // A touch that starts outside the mask does not move the photo.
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
                    pointerIndex = event.findPointerIndex(activePointerId);
                    x = event.getX(pointerIndex);
                    y = event.getY(pointerIndex);
                    // Drags by the finger's movement since the last event.
                    imageMatrix.postTranslate(x - lastTouchX, y - lastTouchY);
                    updateBounds();
                    lastTouchX = x;
                    lastTouchY = y;
                    invalidate();
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                    gestureOffset = 0;
                    showGuides = false;
                    // If the lifted finger was driving the drag, the other finger takes over, so
                    // the photo does not jump.
                    pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    if (event.getPointerId(pointerIndex) == activePointerId) {
                        newPointerIndex = 0;
                        if (pointerIndex == 0) {
                            newPointerIndex = 1;
                        }
                        lastTouchX = event.getX(newPointerIndex);
                        lastTouchY = event.getY(newPointerIndex);
                        activePointerId = event.getPointerId(newPointerIndex);
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    activePointerId = -1;
                    showGuides = false;
                    break;

                case MotionEvent.ACTION_CANCEL:
                    activePointerId = -1;
                    showGuides = false;
                    break;
            }
            // Text stickers follow the photo after every event.
            applyMatrixToDecorations(computeDisplayMatrix());
            postInvalidate();
            return true;
        }

        /**
         * Fills the fitWidth x fitHeight area (view width x height under the header) while keeping
         * aspect, centred on offsetX/offsetY. For example, w 500, h 800 in 1080x1400 gives scale
         * max(2.16, 1.75) = 2.16, x shift 0 and y shift (1400-1728)/2 = -164. w and h must be
         * non-zero.
         */
        public void fitMatrix(Matrix matrix, float w, float h) {
            matrix.reset();
            float scale = Math.max(fitWidth / w, fitHeight / h);
            w = offsetX + (fitWidth - w * scale) / 2.0f;
            h = offsetY + (fitHeight - h * scale) / 2.0f;
            matrix.postScale(scale, scale);
            matrix.postTranslate(w, h);
        }

        /**
         * Guide lines through the photo's centre, reaching a fifth of the photo's size beyond it
         * on each side; for 1000 x 500, the vertical one runs from y -100 to y 600 at x 500.
         */
        public final void updateGuides() {
            verticalGuide.reset();
            horizontalGuide.reset();
            verticalGuide.moveTo(bitmapWidth / 2.0f, -bitmapHeight / 5.0f);
            verticalGuide.lineTo(bitmapWidth / 2.0f, bitmapHeight * 6.0f / 5.0f);
            horizontalGuide.moveTo(-bitmapWidth / 5.0f, bitmapHeight / 2.0f);
            horizontalGuide.lineTo(bitmapWidth * 6.0f / 5.0f, bitmapHeight / 2.0f);
        }

        /**
         * Saves imageMatrix for restoreMatrix; layoutImage and the sticker tool button call it.
         */
        public void backupMatrix() {
            savedMatrix.set(imageMatrix);
        }

        /** Ends any twist in progress: no guides, the next one starts afresh. */
        public void resetState() {
            gestureOffset = rotationDetector.getAngle();
            showGuides = false;
            activePointerId = -1;
        }

        /**
         * fitWidth is the view's width and fitHeight its height under the header; layoutImage and
         * fitMatrix fit the image into that area.
         */
        public void updateSize() {
            fitWidth = viewWidth;
            fitHeight = viewHeight - headerOffset;
            updateGuides();
        }

        /**
         * Builds a blurred workingBitmap at the photo's size with radius level, but only when the
         * level changes. Negative levels count as 0, and because blurLevel starts at 0, a first
         * call with 0 does nothing.
         */
        public void setBlurBitmap(int level) {
            if (level < 0) {
                level = 0;
            }
            if (blurLevel != level) {
                BlurFactor blurFactor = new BlurFactor();
                blurFactor.width = sourceBitmap.getWidth();
                blurFactor.height = sourceBitmap.getHeight();
                blurFactor.radius = level;
                workingBitmap = Blur.of(appContext, sourceBitmap, blurFactor);
                blurLevel = level;
                postInvalidate();
            }
        }

        /**
         * Common entry for tool results. The bitmap becomes the photo, the filter fragment is
         * given it, and setScaleMatrix(ITEM_SCALE) lays the canvas out again and refreshes the
         * watermark. The filter fragment must exist.
         */
        public void setBlurEraserBitmap(Bitmap sourceBitmap) {
            // Drops the blurred copy made from the previous source so it is not drawn over the new
            // one; its level goes with it, so the next setBlurBitmap blurs the new source.
            FrameEditorActivity.this.workingBitmap = null;
            blurLevel = 0;
            FrameEditorActivity.this.sourceBitmap = sourceBitmap;
            FrameEditorActivity.getEffectPanel(FrameEditorActivity.this).setBitmap(FrameEditorActivity.this.sourceBitmap);
            bitmapHeight = FrameEditorActivity.this.sourceBitmap.getHeight();
            bitmapWidth = FrameEditorActivity.this.sourceBitmap.getWidth();
            setScaleMatrix(ITEM_SCALE);
        }

        /**
         * Like setBlurEraserBitmap, but it keeps workingBitmap and clears the filter fragment's
         * filters.
         */
        public void setBrushesBitmap(Bitmap sourceBitmap) {
            FrameEditorActivity.this.sourceBitmap = sourceBitmap;
            FrameEditorActivity.getEffectPanel(FrameEditorActivity.this).setBitmap(FrameEditorActivity.this.sourceBitmap);
            FrameEditorActivity.getEffectPanel(FrameEditorActivity.this).resetFilters();
            bitmapHeight = FrameEditorActivity.this.sourceBitmap.getHeight();
            bitmapWidth = FrameEditorActivity.this.sourceBitmap.getWidth();
            setScaleMatrix(ITEM_SCALE);
        }

        /**
         * The same steps as setBrushesBitmap.
         */
        public void setDispersionBitmap(Bitmap sourceBitmap) {
            FrameEditorActivity.this.sourceBitmap = sourceBitmap;
            FrameEditorActivity.getEffectPanel(FrameEditorActivity.this).setBitmap(FrameEditorActivity.this.sourceBitmap);
            FrameEditorActivity.getEffectPanel(FrameEditorActivity.this).resetFilters();
            bitmapHeight = FrameEditorActivity.this.sourceBitmap.getHeight();
            bitmapWidth = FrameEditorActivity.this.sourceBitmap.getWidth();
            setScaleMatrix(ITEM_SCALE);
        }

        /**
         * Applies one ITEM_ action. ITEM_SCALE turns the overlay back by endOffset, lays the
         * canvas out again and refreshes the watermark. ITEM_SCALE_FIT fills the view with the
         * mask's size and needs a frame. Rotations and flips bake into a new photo; rotations turn
         * the overlay the opposite way, and flips flip it. Text stickers then follow the display
         * matrix.
         */
        public void setScaleMatrix(int type) {
            getCenterOfImage();

            Matrix localMatrix = new Matrix();
            if (type == ITEM_SCALE) {
                if (FrameEditorActivity.getStickerOverlay(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.getStickerOverlay(FrameEditorActivity.this).rotate(-endOffset);
                }
                layoutImage();
                FrameEditorActivity.getWatermarkView(FrameEditorActivity.this).refresh();
            } else if (type == ITEM_SCALE_FIT) {
                fitMatrix(imageMatrix, cropBitmap.getWidth(), cropBitmap.getHeight());
            } else if (type == ITEM_ROTATE_90_CCW) {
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

        /**
         * Stores a copy of parameter, so later changes to the caller's object do not reach
         * frameParameter.
         */
        public void applyParameter(Parameter parameter) {
            FrameEditorActivity.setCropParameter(FrameEditorActivity.this, new Parameter(parameter));
        }


        /**
         * Recomputes the photo's on-screen bounds and moves the text stickers with it.
         */
        public final void updateBounds() {
            imageBounds.set(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
            imageMatrix.mapRect(imageBounds);


            this.imageRect.set(0f, 0f, (float) sourceBitmap.getWidth(), (float) sourceBitmap.getHeight());
            FrameEditorActivity.this.applyMatrixToDecorations(FrameEditorActivity.this.computeDisplayMatrix());
        }

        public final void drawLayers(Canvas canvas) {
            // A frame is selected: draw the photo inside the frame mask, then the frame on top
            if (activeIndex != -1) {
                int saveCount;
                // Frame mode clips the layer to viewWidth by viewHeight. The photo is drawn only
                // when underlayBitmap, the mask, exists.
                layerBounds.set(0, 0, viewWidth, viewHeight);
                if (underlayBitmap != null && !underlayBitmap.isRecycled()) {
                    // The mask and the photo go into their own layer, so SRC_IN sees only the mask
                    // and not what is already on the canvas.
                    saveCount = canvas.saveLayer(layerBounds, null, Canvas.ALL_SAVE_FLAG);
                    canvas.drawBitmap(underlayBitmap, maskMatrix, overlayPaint);

                    if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                        if (workingBitmap != null && !workingBitmap.isRecycled()) {
                            if (frameType == 0 || frameType == 2)
                                canvas.drawBitmap(workingBitmap, imageMatrix, maskedPhotoPaint);
                            else
                                canvas.drawBitmap(sourceBitmap, imageMatrix, maskedPhotoPaint);
                        } else {
                            canvas.drawBitmap(sourceBitmap, imageMatrix, maskedPhotoPaint);
                        }

                    }

                    // Merges the masked photo back onto the canvas.
                    canvas.restoreToCount(saveCount);

                }


                if (frameOverlayBitmap != null && !frameOverlayBitmap.isRecycled()) {
                    // The frame is drawn last, over the photo, with the foreground alpha.
                    canvas.drawBitmap(frameOverlayBitmap, displayMatrix, bitmapPaint);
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
            if (showGuides) {
                // The guide paths are mapped by imageMatrix, so they turn with the photo.
                rotatedPath2.transform(imageMatrix, rotatedPath);
                horizontalGuide.transform(imageMatrix, rotatedPathDst);
                canvas.drawPath(rotatedPath, borderPaint);
                canvas.drawPath(rotatedPathDst, borderPaint);
            }
        }

        /**
         * One-finger drag. It moves the photo by the scroll distance in every mode, because this
         * detector runs before the mode checks in onTouchEvent.
         */
        public class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {

            public ScrollGestureListener() {}

            @Override
            public boolean onDoubleTap(MotionEvent ev) {

                return super.onDoubleTap(ev);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

                imageMatrix.postTranslate(-distanceX, -distanceY);
                updateBounds();

                invalidate();
                return true;
            }
        }

        public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();
                if (FrameEditorActivity.isPipActive(FrameEditorActivity.this) && FrameEditorActivity.isReady(FrameEditorActivity.this)) {
                    imageMatrix.postScale(scaleFactor, scaleFactor, pinchCenterX, pinchCenterY);

                    updateBounds();
                    EditCanvasView.this.invalidate();
                    return true;
                }
                float scale;
                if (detector.isInProgress()) {
                    float[] mapPoints = getCenterOfMask();
                    scale = Math.max(0.1F, Math.min(scaleFactor, 5.0f));
                    imageMatrix.postScale(scale, scale, mapPoints[0], mapPoints[1]);
                } else {
                    float[] mapPoints = getCenterOfMask();
                    scale = scaleFactor;
                    float clamped = Math.max(0.1F, Math.min(scale, 5.0f));
                    imageMatrix.postScale(clamped, clamped, mapPoints[0], mapPoints[1]);
                }
                updateBounds();
                EditCanvasView.this.invalidate();
                return true;
            }

            public ScaleListener() {
            }
        }}

    public void saveImage(int action) {
        // execute(action) starts the save with the action as params[0]. Analytics records only the
        // normal and quit saves; share is not logged.
        new SaveImageTask().execute(action);
        if (action == saveActionNormal) {
            Analytics.logEvent(this, "Frame-SaveNormal");
        } else if (action == saveActionQuit) {
            Analytics.logEvent(this, "Frame-SaveQuit");
        }
    }

    public static StickerView getEditingSticker(FrameEditorActivity activity) {
        return activity.editingSticker;
    }

    public static StickerView setEditingSticker(FrameEditorActivity activity, StickerView sticker) {
        activity.editingSticker = sticker;
        return sticker;
    }

    public static StickerView getNewSticker(FrameEditorActivity activity) {
        return activity.newSticker;
    }

    public static StickerView setNewSticker(FrameEditorActivity activity, StickerView sticker) {
        activity.newSticker = sticker;
        return sticker;
    }

    /** A canvas rebuilt later (updateSourceBitmap) keeps this alpha as canvasAlpha. */
    public static int setForegroundAlpha(FrameEditorActivity activity, int alpha) {
        activity.foregroundAlpha = activity.canvasAlpha = alpha;
        return alpha;
    }

    public static SeekBar getMotionBlurDistanceSeekBar(FrameEditorActivity activity) {
        return activity.motionBlurDistanceSeekBar;
    }

    public static SeekBar getMotionBlurAngleSeekBar(FrameEditorActivity activity) {
        return activity.motionBlurAngleSeekBar;
    }

    /** The edit panel's buttons act on stickerView: the sticker now being edited. */
    public static void onEnterStickerEdit(FrameEditorActivity activity) {
        setStickerView(activity, getEditingSticker(activity));
        setStickerMode(activity, true);
        activity.syncColorPicker();
    }

    /** The header and footer that sticker edit hid come back. */
    public static void onExitStickerEdit(FrameEditorActivity activity) {
        getHeaderLayout(activity).setVisibility(View.VISIBLE);
        getFooterLayout(activity).setVisibility(View.VISIBLE);
    }

    /** A tool panel is open while the flipper is off child 10 (no panel). */
    public static boolean isPanelOpen(FrameEditorActivity activity) {
        return activity.toolFlipper.getDisplayedChild() != 10;
    }

    public static boolean setStickerMode(FrameEditorActivity activity, boolean mode) {
        activity.stickerMode = mode;
        return mode;
    }

    public static boolean setStickerActive(FrameEditorActivity activity, boolean active) {
        activity.editingActive = active;
        return active;
    }

    public static EditorHost getEraserController(FrameEditorActivity activity) {
        return activity.blurFragment;
    }

    public static GlitchFragment getGlitchFragment(FrameEditorActivity activity) {
        return activity.glitchFragment;
    }

    public static PipFragment getPipFragment(FrameEditorActivity activity) {
        return activity.pipFragment;
    }

    public static CollageView getShapeController(FrameEditorActivity activity) {
        return activity.overlayEditor;
    }

    public static GPUImage getGpuImage(FrameEditorActivity activity) {
        return activity.gpuImage;
    }

    public static int setFooterHeight(FrameEditorActivity activity, int height) {
        activity.footerHeight = height;
        return height;
    }

    /** The footer's height, which the canvas leaves free below the photo. */
    public static int getFooterHeight(FrameEditorActivity activity) {
        return activity.footerHeight;
    }

    public static boolean isPipActive(FrameEditorActivity activity) {
        return activity.pipMode;
    }

    public static boolean isReady(FrameEditorActivity activity) {
        return activity.editorReady;
    }

    public static CanvasOverlay getStickerOverlay(FrameEditorActivity activity) {
        return activity.canvasView.overlay;
    }

    /** The overlay editor opened on its own (openOverlay) goes back to the screen that opened the editor. */
    public void returnFromOverlay() {
        exitEditor();
    }

    public static void onFrameImageApplied(FrameEditorActivity activity) {
        activity.refreshPreview();
    }

    /** The editor's first state, once the photo is on the canvas: no frame, no panel, gestures on. */
    private void resetPanelState() {
        setEditBitmaps(0, null, null);
        editorReady = true;
        resetToolSelection();
    }

    private void resetToolState() {
        selectedToolIndex = NO_SELECTION;
    }

    private void refreshToolbar() {
        highlightTab(selectedToolIndex);
    }

    /** After a tool's result: the watermark is laid out on the new photo and the canvas redrawn. */
    private void refreshCanvas() {
        applyFrameOverlay();
        canvasView.invalidate();
    }

    private void refreshPreview() {
        refreshCanvas();
    }

    private void refreshEditor() {
        canvasView.layoutImage();
        canvasView.invalidate();
    }

    /** A chosen background becomes the photo the canvas shows. */
    private void setFrameBitmap(Bitmap bitmap) {
        updateSourceBitmap(bitmap);
    }

    private void onFrameApplied(boolean applied) {
        frameApplied = applied;
        canvasView.invalidate();
    }

    private void selectFrameItem(int index) {
        downloadPattern(stickerItems.get(index), index);
    }

    private void setPanelVisibility(boolean visible) {
        setPipEffectVisible(visible);
    }

    /** Runs once the photo is read: a photo that could not be read ends the editor. */
    private void updateLayout() {
        showLoadErrorAndFinish();
    }

    private void resetOverlayState() {
        resetToolSelection();
    }

    /** Off the UI thread: the filter paints the editors share. */
    private void resetEditors() {
        EffectFilterFragment.initFilters();
    }

    private void scrollToEnd() {
        toolScroll.fullScroll(View.FOCUS_RIGHT);
    }

    /** Runs once the eraser is laid out: its size is read from the sticker's width. */
    private void fitEraserView() {
        showEraserSettings();
    }

    /** The sticker under the eraser is hidden and lets touches through to it; closeEraser undoes both. */
    private void hideStickerViews() {
        stickerView.setBitmapAlpha(0);
        stickerView.editEnabled = false;
    }

    public final void noOpAction() {}

    public final void noOpCallback() {}
}
