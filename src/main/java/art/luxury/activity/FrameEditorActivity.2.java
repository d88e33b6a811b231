package art.luxury.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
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
import art.luxury.feature.watermark.WaterMarkView;
import art.luxury.widgets.customview.CircleSizePaint;
import art.luxury.widgets.textsticker.DecorateView;
import c.n.a.c_2;
import com.photo.frame.collageFunction.helper.Parameter;
import com.photo.frame.collageFunction.textsticker.BaseData;
import editor.core.adapter.EffectAdapter;
import editor.core.adapter.FrameAdapter;
import app.effects.EffectFilterFragment;
import editor.core.fragment.EffectFragment;
import editor.core.fragment.FilterFragment;
import app.effects.FrameImageFragment;
import editor.core.fragment.FrameToolsFragment;
import editor.core.frame.adjust.EditorHost;
import editor.core.frame.blur.BlurFragment;
import editor.core.frame.canvas.EraserView;
import editor.core.frame.canvas.FrameEditorContract;
import editor.core.frame.canvas.FrameEditorHost;
import editor.core.frame.canvas.FrameItem;
import editor.core.frame.canvas.StickerView;
import app.crop.CropFragment;
import eraser.EraserFragment;
import app.effects.FullFilterFragment;
import app.overlay.OverlayFragment;
import app.watermark.WatermarkAdapter;
import editor.core.text.sticker.StickerLayerView;
import editor.core.text.sticker.TextController;
import editor.core.util.BitmapUtils;
import editor.core.util.LoadingDialog;
import editor.core.util.MediaHelper;
import editor.core.util.PreferenceUtils;
import editor.core.util.UriUtils;
import f.i.a.e.e_2;
import i.a.a.a.a.a_2;
import luxury.art.face.emoji.photo.editor.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity hosting the frame editor: canvas, stickers, eraser, overlays and tool panels. The
 * static get/set helpers below expose fields to inner and outer callers, and each setter returns
 * the value it stored.
 */
@TargetApi(13)
public class FrameEditorActivity extends c_2 implements FrameEditorHost {

    public static final int[] SIZES;
    public WaterMarkView waterMarkView;
    public View overlayView;
    public View pipView;
    public HorizontalScrollView toolScroll;
    public int selectedToolId;
    public LoadingDialog loadingDialog;
    public FrameImageFragment frameImageFragment;
    public FullFilterFragment adjustmentFragment;
    public CropFragment cropFragment;
    public FrameToolsFragment frameToolsFragment;
    public BlurFragment blurFragment;
    public float scaleFactor;
    public int lastPosition;
    public int viewWidth;
    public EditorHost editorHost;
    public Bitmap previewBitmap;
    public Bitmap previewBitmap2;
    public Parameter frameParameter;
    public int itemCode;
    public Bitmap sourceBitmap;
    public SeekBar sizeSeekBar;
    public SeekBar hardnessSeekBar;
    public Bitmap workingBitmap;
    public RecyclerView frameRecycler;
    public TextView sizeCountText;
    public TextView hardnessCountText;
    public CircleSizePaint circleSizePaint;
    public LinearLayout backgroundLayout;
    public LinearLayout eraserLayout;
    public RelativeLayout canvasContainer;
    public LinearLayout bottomPanel;
    public RelativeLayout mainPanel;
    public LinearLayout eraserTools;
    public Matrix baseMatrix;
    public ImageButton eraserButton;
    public Matrix tempMatrix;
    public ImageButton undoButton;
    public ImageButton backButton;
    public int exifOrientation;
    public EraserView editorView;
    public Bundle arguments;
    public EditCanvasView canvasView;
    public StickerView stickerView;
    public LinearLayoutManager frameLayoutManager;
    public Animation showAnimation;
    public LinearLayout eraserPanel;
    public RecyclerView blendRecycler;
    public Animation hideAnimation;
    public SeekBar brushSizeBar;
    public boolean hideFrameFlag;
    public FrameEditorContract editPanelController;
    public SeekBar intensitySeekBar;
    public Button[] buttonViews;
    public boolean frameSelected;
    public FrameLayout stickerContainer;
    public SeekBar blurSeekBar;
    public FrameLayout overlayContainer;
    public View overlayView2;
    public TextController backStackHelper;
    public a_2 stickerDrawer;
    public ViewFlipper toolFlipper;
    public String[] overlayFolders;
    public FilterFragment filterFragment;
    public OverlayFragment frameFragment;
    public EffectFragment effectPanel;
    public ImageView previewImage;
    public EffectFilterFragment editorFragment;
    public boolean backgroundSelected;
    public EffectAdapter effectAdapter;
    public StickerView currentSticker;
    public final int maxColumns;
    public int defaultColumns;
    public int defaultSpan;
    public int currentMode;
    public c_2 hostActivity;
    public Context appContext;
    public int frameType;
    public final int maxAlpha;
    public Matrix displayMatrix;
    public Matrix baseMatrix2;
    public int canvasWidth;
    public int canvasHeight;
    public int maskMode;
    public int activeIndex;
    public int toolIndex;
    public int currentIndex;
    public List<String> assetNames;
    public boolean hasBackgroundFrame;
    public boolean hasSingleFrame;
    public boolean isOpacityMode;
    public boolean customFrameMode;
    public List<FrameItem> frameItems;
    public List<FrameItem> patternItems;
    public List<FrameItem> overlayItems;
    public int currentTool;
    public boolean isEditingSticker;
    public boolean eraserMode;
    public ArrayList<View> stickerViews;
    public int selectedEffectId;
    public boolean previewLoaded;
    public StickerView.StickerListener overlayListener;
    public EraserFragment.Callback eraserFragmentCallback;

    /**
     * Renders the canvas off the main thread, then hands the result to the canvas as the
     * blur-eraser bitmap. A loading dialog covers the whole run.
     */
    public class BlurBitmapTask extends AsyncTask<Void, Void, Bitmap> {

        @Override
        public Bitmap doInBackground(Void... voidArr) {
            // Runs on a worker thread, so renderBitmap must not touch views.
            return canvasView.renderBitmap();
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            getLoadingDialog(FrameEditorActivity.this).dismiss();
            // Clears every child of the sticker container, not only sticker layers. Views
            // collected earlier in stickerViews are put back just after.
            stickerContainer.removeAllViews();
            // Re-attach only when removeStickerViews collected something; an empty list leaves the
            // container empty.
            if (!getStickerViews(FrameEditorActivity.this).isEmpty()) {
                refreshRender(FrameEditorActivity.this);
            }
            // Any sticker selected before the render is dropped, so nothing stays selected
            // afterwards.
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
     * Scans one file into the media store. It connects in the constructor and starts the scan only
     * once connected.
     */
    public final class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
        public MediaScannerConnection connection;
        public String filePath;
        public String mimeType;

        public MediaScanClient(Context wrap, File file, String str) {
            this.filePath = file.getAbsolutePath();
            this.mimeType = str;
            // The connection needs this client, so it is created here rather than passed in.
            this.connection = new MediaScannerConnection(wrap, this);
            this.connection.connect();
        }

        private void disconnectScanner(String str, Uri uri) {
            this.connection.disconnect();
        }

        @Override
        public void onMediaScannerConnected() {
            // The scan listener disconnects this client's connection once the file is scanned,
            // which ends the connection's use.
            MediaScannerConnection.scanFile(FrameEditorActivity.this, new String[]{this.filePath}, new String[]{this.mimeType}, (str, uri) -> this.disconnectScanner(str, uri));
        }

        @Override
        public void onScanCompleted(String str, Uri uri) {
            this.connection.disconnect();
        }
    }

    /**
     * Gives each added DecorateView a touch-up hook. Other child types are ignored, and removals
     * need no cleanup.
     */
    public class DecorateChildListener implements ViewGroup.OnHierarchyChangeListener {

        @Override
        public void onChildViewAdded(View parent, View child) {
            if (child instanceof DecorateView) {
                ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.OnDecorateViewTouchUpListener() {

                    @Override
                    public void onTouchUp(BaseData baseData) {
                        // Each touch-up pushes the current display matrix into the view's data, so
                        // its stored transform follows the canvas.
                        baseData.applyDisplayMatrix(computeDisplayMatrix());
                    }
                });
            }
        }

        @Override
        public void onChildViewRemoved(View view, View view2) {
        }
    }

    /**
     * The eraser view may not exist yet. Button selection is updated either way so the toolbar
     * stays consistent.
     */
    private void onEraserModeClicked(View view) {
        if (editorView != null) {
            editorView.setMode(3);
        }
        eraserButton.setSelected(false);
        backButton.setSelected(false);
        undoButton.setSelected(true);
    }

    public static void reloadEditor(FrameEditorActivity frameEditorActivity) {
        frameEditorActivity.refreshEditor();
    }

    public static StickerView getStickerView(FrameEditorActivity frameEditorActivity) {
        return frameEditorActivity.stickerView;
    }

    private void showFrameMode(View view) {
        eraserButton.setSelected(false);
        backButton.setSelected(true);
        undoButton.setSelected(false);
        if (editorView != null) {
            editorView.setMode(4);
        }
    }

    public static boolean hasPendingChanges(FrameEditorActivity frameEditorActivity) {
        return frameEditorActivity.hasStickerView();
    }

    public static StickerView setStickerView(FrameEditorActivity frameEditorActivity, StickerView stickerView2) {
        frameEditorActivity.stickerView = stickerView2;
        return stickerView2;
    }

    /**
     * Selects the asset named by the "package" argument and then its first item.
     */
    private void loadFrameFromPackage() {
        selectAssetByName(arguments.getString("package"));
        selectFrameItem(0);
    }

    public static void setPanelVisible(FrameEditorActivity frameEditorActivity, boolean z) {
        frameEditorActivity.setPanelVisibility(z);
    }

    public static void refreshPreview2(FrameEditorActivity frameEditorActivity) {
        frameEditorActivity.refreshPreview();
    }

    /**
     * Acts only when a fragment tagged "frameImageFragment" exists and h0() is true; otherwise
     * nothing changes.
     */
    private void restoreFrameFragment() {
        String string = arguments.getString("package");
        frameImageFragment = (FrameImageFragment) s().d("frameImageFragment");
        if (frameImageFragment != null && frameImageFragment.h0()) {
            frameImageFragment.selectPackage(string);
            frameImageFragment.selectItem(0);
        }
    }

    public static StickerView getCurrentSticker(FrameEditorActivity frameEditorActivity) {
        return frameEditorActivity.currentSticker;
    }

    public static StickerView setCurrentSticker(FrameEditorActivity frameEditorActivity, StickerView stickerView2) {
        frameEditorActivity.currentSticker = stickerView2;
        return stickerView2;
    }

    private void loadEffectFromPackage() {
        applyFrameSticker(arguments.getString("package"));
    }

    public static StickerView.StickerListener getOverlayListener(FrameEditorActivity frameEditorActivity) {
        return frameEditorActivity.overlayListener;
    }

    public static a_2 getStickerDrawer(FrameEditorActivity frameEditorActivity) {
        return frameEditorActivity.stickerDrawer;
    }

    private void selectPipTool() {
        switchToPanel(1);
        selectedToolId = R.id.button_pip;
    }

    public static boolean isCustomFrameMode(FrameEditorActivity frameEditorActivity) {
        return frameEditorActivity.customFrameMode;
    }

    public static int getImageIndex(FrameEditorActivity frameEditorActivity) {
        return frameEditorActivity.currentIndex;
    }

    private void scrollToChild(LinearLayout linearLayout) {
        // Scrolls by the measured width of child 1, or child 0 when hideFrameFlag is set. Before
        // layout that width is 0, so no scroll happens.
        toolScroll.scrollTo(linearLayout.getChildAt(!hideFrameFlag ? 1 : 0).getMeasuredWidth(), 0);
    }

    public static int setImageIndex(FrameEditorActivity frameEditorActivity, int i) {
        frameEditorActivity.currentIndex = i;
        return i;
    }

    public static Parameter getCropParameter(FrameEditorActivity frameEditorActivity) {
        return frameEditorActivity.frameParameter;
    }

    private void scrollToStart() {
        // 17 is View.FOCUS_LEFT
        toolScroll.fullScroll(17);
    }

    public static Parameter setCropParameter(FrameEditorActivity frameEditorActivity, Parameter parameter) {
        frameEditorActivity.frameParameter = parameter;
        return parameter;
    }

    public static EffectFilterFragment getEffectPanel(FrameEditorActivity frameEditorActivity) {
        return frameEditorActivity.editorFragment;
    }

    private void bringPipContainerToFront() {
        findViewById(R.id.pip_effect_fragment_container).bringToFront();
    }

    /**
     * Does nothing while overlayView is showing. Otherwise it toggles the pip view and its panel.
     */
    private void togglePipWatermark() {
        if (overlayView != null && overlayView.getVisibility() == View.VISIBLE) {
            return;
        }
        if (pipView.getVisibility() == View.VISIBLE) {
            pipView.setVisibility(View.INVISIBLE);
            switchToPanel(10);
            // Panel 10 with tool id -1 is the "no tool selected" state, the same one
            // resetToolSelection sets.
            selectedToolId = -1;
        } else {
            pipView.setVisibility(View.VISIBLE);
            switchToPanel(6);
            selectedToolId = R.id.button_pip_watermark;
        }
    }

    public static int getCurrentTool(FrameEditorActivity frameEditorActivity) {
        return frameEditorActivity.currentTool;
    }

    public static int setCurrentTool(FrameEditorActivity frameEditorActivity, int i) {
        frameEditorActivity.currentTool = i;
        return i;
    }

    private void exitEditor() {
        // Media resources are released before the activity finishes.
        MediaHelper.release(this);
        finish();
    }

    private void openSaveAndShare(String str) {
        Intent intent = new Intent(appContext, SaveAndShareActivity.class);
        // With a null choice nothing is started.
        if (str != null) {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_CHOOSE", str);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    public static int getSelectedEffectId(FrameEditorActivity frameEditorActivity) {
        return frameEditorActivity.selectedEffectId;
    }

    public static WaterMarkView getWatermarkView(FrameEditorActivity frameEditorActivity) {
        return frameEditorActivity.waterMarkView;
    }

    private void onExitConfirmed(DialogInterface dialogInterface, int i) {
        e_2.w(this, this::exitEditor, false);
    }

    public static void applyBitmap(FrameEditorActivity frameEditorActivity, Bitmap bitmap) {
        frameEditorActivity.applyEditedBitmap(bitmap);
    }

    public static int getLastPosition(FrameEditorActivity frameEditorActivity) {
        return frameEditorActivity.lastPosition;
    }

    /**
     * When z is true, index i names a category in assetNames, and its items are loaded and shown.
     * Otherwise the item itself is fetched. i must be valid for the assetNames list built by
     * loadBackgroundItems.
     */
    private void onSelectFrameItem(boolean z, FrameItem frameItem, int i) {
        if (z) {
            patternItems = loadFrameItems(assetNames.get(i), frameItem.getItemCount());
            showPatternFrames(patternItems, false);
            return;
        }
        downloadPattern(frameItem, i);
    }

    public static int setLastPosition(FrameEditorActivity frameEditorActivity, int i) {
        frameEditorActivity.lastPosition = i;
        return i;
    }

    public static float getZoomLevel(FrameEditorActivity frameEditorActivity) {
        return frameEditorActivity.scaleFactor;
    }

    /**
     * Moves the selection marker from position i to i2. A position whose holder comes back null is
     * skipped.
     */
    private void updateThumbnailSelection(int i, int i2) {
        FrameAdapter.ViewHolder oldThumbnail = (FrameAdapter.ViewHolder) frameRecycler.Y(i);
        if (oldThumbnail != null) {
            oldThumbnail.selectedIndicator.setVisibility(View.INVISIBLE);
        }
        FrameAdapter.ViewHolder newThumbnail = (FrameAdapter.ViewHolder) frameRecycler.Y(i2);
        if (newThumbnail != null) {
            newThumbnail.selectedIndicator.setVisibility(View.VISIBLE);
        }
    }

    public static SeekBar getBrushSizeBar(FrameEditorActivity frameEditorActivity) {
        return frameEditorActivity.brushSizeBar;
    }

    public static boolean isPreviewLoaded(FrameEditorActivity frameEditorActivity) {
        return frameEditorActivity.previewLoaded;
    }

    /**
     * When z is true, index i opens overlay folder overlayFolders[i] and shows the preview image.
     * Otherwise the item is applied as the overlay.
     */
    private void onSelectCutItem(boolean z, FrameItem frameItem, int i) {
        if (z) {
            previewImage.setVisibility(View.VISIBLE);
            overlayItems = loadOverlayItems(overlayFolders[i]);
            initOverlayPatterns(overlayItems, false);
            return;
        }
        applyOverlay(frameItem, i);
    }

    public static boolean setPreviewLoaded(FrameEditorActivity frameEditorActivity, boolean z) {
        frameEditorActivity.previewLoaded = z;
        return z;
    }

    public static int getItemCode(FrameEditorActivity frameEditorActivity) {
        return frameEditorActivity.itemCode;
    }

    /**
     * Reselecting the current position does nothing. Position 0 clears the effect result and hides
     * the controls; any other position applies that item's effect.
     */
    private void applyEffectSelection(LinearLayout linearLayout, FrameItem frameItem, int i) {
        if (effectAdapter.getSelectedPosition() != i) {
            if (i == 0) {
                // Dropping workingBitmap makes the canvas redraw from the source image.
                workingBitmap = null;
                if (canvasView != null) {
                    canvasView.postInvalidate();
                }
                linearLayout.setVisibility(View.GONE);
            } else {
                selectedEffectId = frameItem.effectId;
                editorFragment.selectEffect(true, selectedEffectId);
                editorFragment.applyEffect();
                linearLayout.setVisibility(View.VISIBLE);
            }
            effectAdapter.setSelectedPosition(i);
        }
    }

    public static LoadingDialog getLoadingDialog(FrameEditorActivity frameEditorActivity) {
        return frameEditorActivity.loadingDialog;
    }

    public static ArrayList getStickerViews(FrameEditorActivity frameEditorActivity) {
        return frameEditorActivity.stickerViews;
    }

    private void clearWatermarkSelection(WatermarkAdapter watermarkAdapter, View view) {
        watermarkAdapter.setSelectedPosition(-1);
        waterMarkView.clearWatermark();
    }

    public static void refreshRender(FrameEditorActivity frameEditorActivity) {
        frameEditorActivity.attachStickerViews();
    }

    public static HorizontalScrollView getToolScroll(FrameEditorActivity frameEditorActivity) {
        return frameEditorActivity.toolScroll;
    }

    private void showEraserSettings() {
        eraserButton.setSelected(true);
        backButton.setSelected(false);
        undoButton.setSelected(false);
        // Stored progress defaults to 50 for both size and hardness when nothing is saved.
        int sizeProgress = PreferenceUtils.getInt(this, "sizeEraserSticker", 50);
        int hardnessProgress = PreferenceUtils.getInt(this, "hardnessEraser", 50);
        sizeSeekBar.setProgress(sizeProgress);
        hardnessSeekBar.setProgress(hardnessProgress);
        // The size is scaled from 0 up to one fifth of the content width, using integer division.
        // For example, a 1003 px wide content gives an upper bound of 200. An unlaid-out view has
        // width 0, so the bound is 0.
        editorView.setSizeEraser((int) interpolate(sizeProgress, 0.0f, stickerView.contentView.getWidth() / 5));
        editorView.setHardnessEraser(hardnessProgress);
    }

    public static EraserView getEraserView(FrameEditorActivity frameEditorActivity) {
        return frameEditorActivity.editorView;
    }

    public static TextView getSizeLabel(FrameEditorActivity frameEditorActivity) {
        return frameEditorActivity.sizeCountText;
    }

    private void showBitmap(Bitmap bitmap) {
        loadBitmap(bitmap, true);
    }

    public static CircleSizePaint getBrushSizePreview(FrameEditorActivity frameEditorActivity) {
        return frameEditorActivity.circleSizePaint;
    }

    public static SeekBar getIntensitySeekBar(FrameEditorActivity frameEditorActivity) {
        return frameEditorActivity.intensitySeekBar;
    }

    private void onShopClicked(View view) {
        openShop(2313);
    }

    public static TextView getHardnessLabel(FrameEditorActivity frameEditorActivity) {
        return frameEditorActivity.hardnessCountText;
    }

    public static EffectFragment getEffectFragment(FrameEditorActivity frameEditorActivity) {
        return frameEditorActivity.effectPanel;
    }

    private void onBackgroundTabClicked(View view) {
        backgroundSelected = true;
        showPatternFrames(loadBackgroundItems(), true);
    }

    public static FrameImageFragment getFrameImageFragment(FrameEditorActivity frameEditorActivity) {
        return frameEditorActivity.frameImageFragment;
    }

    public static FullFilterFragment getAdjustmentFragment(FrameEditorActivity frameEditorActivity) {
        return frameEditorActivity.adjustmentFragment;
    }

    private void onOverlayTabClicked(View view) {
        initOverlayPatterns(loadOverlayCategories(), true);
    }

    public static FrameToolsFragment getFrameToolsFragment(FrameEditorActivity frameEditorActivity) {
        return frameEditorActivity.frameToolsFragment;
    }

    public final void showOpacityControls() {
        isOpacityMode = true;
        backgroundLayout.setVisibility(View.GONE);
        opacityLayout.setVisibility(View.VISIBLE);
        // The slider starts at the sticker's current bitmap alpha, so opening the controls does
        // not change the sticker.
        opacitySeekBar.setProgress(stickerView.getBitmapAlpha());
    }

    public void shareAfterSave(String str) {
        e_2.v(this, () -> openSaveAndShare(str));
    }

    /**
     * Returns a path relative to "cut". It is the first top-level image whose name contains str,
     * else the first entry inside folder "cut/str". It returns null when neither exists or listing
     * fails.
     */
    public final String findCutAsset(String str) {
        try {
            String[] list = getAssets().list("cut");
            for (int i = 0; i < list.length; i++) {
                // This is a substring match, so the first name in list order that contains str
                // wins.
                if (BitmapUtils.isImageFile(list[i]) && list[i].contains(str)) {
                    return list[i];
                }
            }
            String[] list2 = getAssets().list("cut/" + str);
            if (list2.length > 0) {
                return str + "/" + list2[0];
            }
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Collects every StickerLayerView child first and removes them after. Removing inside the
     * first loop would shift the child indices being walked. stickerViews keeps the removed views
     * so they can be attached again later.
     */
    public final void removeStickerViews() {
        stickerViews.clear();
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            View childAt = stickerContainer.getChildAt(i);
            if (childAt instanceof StickerLayerView) {
                stickerViews.add(childAt);
            }
        }
        for (int i2 = 0; i2 < stickerViews.size(); i2++) {
            View view = stickerViews.get(i2);
            for (int i3 = 0; i3 < stickerContainer.getChildCount(); i3++) {
                if (view == stickerContainer.getChildAt(i3)) {
                    stickerContainer.removeView(view);
                }
            }
        }
    }

    /**
     * Rebuilds assetNames in the same order as the returned list, so index i in both refers to one
     * entry. onSelectFrameItem relies on this pairing.
     */
    public final List<FrameItem> loadBackgroundItems() {
        patternPreviewImage.setVisibility(View.GONE);
        assetNames.clear();
        List<FrameItem> arrayList = new ArrayList<>();
        try {
            String[] list = getAssets().list("cut");
            if (list != null && list.length > 0) {
                for (int i = 0; i < list.length; i++) {
                    // Only non-image names are treated as subfolders; loose images at the top of
                    // "cut" are not listed as entries.
                    if (!BitmapUtils.isImageFile(list[i])) {
                        try {
                            if (getAssets().list("cut/" + list[i]) != null) {
                                String cutAsset = findCutAsset(list[i]);
                                FrameItem frameItem = new FrameItem(-1, "cut/" + cutAsset);
                                // Folders from assets become type 3 items. Folders from the files
                                // directory below become type 0.
                                frameItem.setType(3);
                                arrayList.add(frameItem);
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
        File file = new File("/data/data/luxury.art.face.emoji.photo.editor/files/bg/");
        String[] list2 = file.list();
        if (list2 != null && list2.length > 0) {
            for (int i2 = 0; i2 < list2.length; i2++) {
                if (new File(file, list2[i2]).list() != null) {
                    // The item path is the folder name with ".dat" appended, not a file inside the
                    // folder.
                    FrameItem frameItem2 = new FrameItem(-1, file.getAbsolutePath() + "/" + list2[i2] + ".dat");
                    frameItem2.setType(0);
                    arrayList.add(frameItem2);
                    assetNames.add(list2[i2]);
                }
            }
        }
        return arrayList;
    }

    public final void applyImageBitmap(Bitmap bitmap, int i) {
        // A null bitmap clears the slot and switches to transparent mode, then reapplies the frame
        // overlay. A non-null bitmap also gets a black backdrop derived from it and becomes the
        // watermark bitmap.
        if (bitmap == null) {
            setEditBitmaps(i, null, null);
            setTransparentMode(true);
            applyFrameOverlay();
            return;
        }
        setEditBitmaps(i, bitmap, createBlackBackdrop(bitmap));
        setTransparentMode(false);
        setWaterMarkBitmap(bitmap);
    }

    public final Bitmap decodeAssetBitmap(String str) {
        AssetManager assets = appContext.getAssets();
        Bitmap bitmap = null;
        try {
            // Returns null when the asset cannot be opened or decoded.
            bitmap = BitmapFactory.decodeStream(assets.open(str));
        } catch (IOException ignored) {
        }
        return bitmap;
    }

    public final void selectFrameOverlay() {
        selectedToolId = R.id.button_frame_overlay;
        switchToPanel(0);
    }

    public final Bitmap loadBitmapFromIntent(Intent intent) {
        String path = UriUtils.getPath(this, intent.getData());
        int orientation = 0;
        try {
            // If the orientation cannot be read, it stays 0 and the bitmap is only decoded, not
            // turned.
            orientation = BitmapUtils.getExifOrientation(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return BitmapUtils.rotateBitmap(f.i.a.g.e.e.b_2.e(path, 1000), path, orientation);
    }

    public final void resetToolSelection() {
        switchToPanel(10);
        selectedToolId = -1;
        resetPanels();
    }

    public final void loadEditedImage() {
        hasDecorations = hasCutAssets();
        // typeItem is read only when "shop" is true, because of the short-circuit.
        boolean z = arguments.getBoolean("shop", false) && arguments.getString("typeItem").equals("background");
        // Codes -3 and -6 load the image from private file "tmp191119"; any other code decodes
        // imagePath.
        if (itemCode == -3 || itemCode == -6) {
            if (hasDecorations) {
                // A shop background starts from a blank 500 x 500 ARGB bitmap instead of the first
                // cut image.
                setSourceBitmap(z ? Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888) : loadFirstCutBitmap());
                customFrameMode = false;
                findViewById(R.id.button_pip).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.button_pip).setVisibility(View.GONE);
            }
            hideFrame = true;
            try {
                Bitmap decodeStream = BitmapFactory.decodeStream(openFileInput("tmp191119"));
                // For -6 the decoded image becomes the source directly. For -3 it is shown through
                // a posted message, so it runs after the current one finishes.
                if (itemCode == -6) {
                    sourceBitmap = decodeStream;
                    previewLoaded = true;
                } else {
                    new Handler().post(() -> showBitmap(decodeStream));
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decoded mutable so later steps can draw into it.
                options.inMutable = true;
                Bitmap decodeFile = BitmapFactory.decodeFile(imagePath, options);
                // Widths under 500 are scaled up and widths over 1500 are scaled down before
                // rotation. A 400 px wide image is scaled up; a 2000 px one is scaled down.
                if (decodeFile.getWidth() < 500) {
                    decodeFile = BitmapUtils.scaleUp(decodeFile);
                }
                if (decodeFile.getWidth() > 1500) {
                    decodeFile = BitmapUtils.scaleDown(decodeFile);
                }
                sourceBitmap = BitmapUtils.rotateBitmap(decodeFile, imagePath, exifOrientation);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        // Layout is updated on every path, including after a failed load.
        updateLayout();
    }

    public final void selectStickerTool() {
        canvasView.resetState();
        switchToPanel(3);
        selectedToolId = R.id.button_pip_sticker;
    }

    /**
     * Returns the same Matrix object on every call and overwrites it each time. Callers must copy
     * it if they need to keep it.
     */
    public Matrix computeDisplayMatrix() {
        displayMatrix.reset();
        baseMatrix2.reset();
        displayMatrix.set(imageMatrix);
        displayMatrix.postConcat(baseMatrix2);
        return displayMatrix;
    }

    /**
     * Reuses the fragment found by tag if one exists. Otherwise it creates and adds one. The
     * callback and bitmap are set again either way.
     */
    public final void setupFrameFragment() {
        FrameImageFragment.Callback callback = new FrameImageFragment.Callback() {

            @Override
            public void onBitmapReady(Bitmap bitmap) {
                canvasView.setBlurEraserBitmap(bitmap);
                // Both callbacks remove the fragment. Only a ready bitmap also updates the canvas
                // and reports the applied frame.
                s().a().n(getFrameImageFragment(FrameEditorActivity.this)).g();
                onFrameImageApplied(FrameEditorActivity.this);
            }

            @Override
            public void onClose(boolean z) {
                s().a().n(getFrameImageFragment(FrameEditorActivity.this)).g();
            }
        };
        ((FrameLayout) findViewById(R.id.frame_image_fragment_container)).bringToFront();
        frameImageFragment = (FrameImageFragment) s().d("frameImageFragment");
        if (frameImageFragment == null) {
            frameImageFragment = new FrameImageFragment();
            // workingBitmap is used only when it exists, is not recycled and frameType is 0 or 2.
            // Every other case falls back to sourceBitmap.
            if (workingBitmap == null || workingBitmap.isRecycled()) {
                frameImageFragment.setBitmap(sourceBitmap);
            } else if (frameType == 0 || frameType == 2) {
                frameImageFragment.setBitmap(workingBitmap);
            } else {
                frameImageFragment.setBitmap(sourceBitmap);
            }
            frameImageFragment.setCallback(callback);
            // The new fragment gets the intent extras before it is added.
            frameImageFragment.w1(getIntent().getExtras());
            s().a().c(R.id.frame_image_fragment_container, frameImageFragment, "frameImageFragment").h();
            return;
        }
        // An existing fragment may still hold a callback from an earlier instance, so the callback
        // is replaced here.
        frameImageFragment.setCallback(callback);
        if (workingBitmap == null || workingBitmap.isRecycled()) {
            frameImageFragment.setBitmap(sourceBitmap);
        } else if (frameType == 0 || frameType == 2) {
            frameImageFragment.setBitmap(workingBitmap);
        } else {
            frameImageFragment.setBitmap(sourceBitmap);
        }
    }
}
