package art.luxury.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import art.luxury.widgets.customview.CircleSizePaint;
import art.luxury.widgets.textsticker.DecorateView;
import art.luxury.widgets.textview.TextViewMainFont;
import com.photo.frame.collageFunction.textsticker.BaseData;

import editor.core.adapter.BaseItemAdapter;
import editor.core.adapter.ColorPicker;
import editor.core.adapter.FrameAdapter;
import editor.core.data.FrameRepository;
import editor.core.dialog.DialogHelper;
import editor.core.effect.EffectsFragment;
import editor.core.tools.blend.BlendFragment;
import editor.core.tools.frame.FrameOverlayController;
import editor.core.tools.sticker.EraserView;
import editor.core.tools.sticker.FrameEditorContract;
import editor.core.tools.sticker.FrameEditorHost;
import editor.core.tools.sticker.FrameItem;
import editor.core.tools.sticker.StickerView;
import app.watermark.WatermarkAdapter;
import app.watermark.WatermarkProvider;
import editor.core.util.BitmapUtils2;
import luxury.art.face.emoji.photo.editor.R;
import shared.media.image.bitmap.loader.util.BitmapLoader;

import java.io.File;
import java.util.List;

@TargetApi(13)
public class FrameEditorActivity extends c.n.a.c_2 implements FrameEditorHost {

    public static final String TAG = FrameEditorActivity.class.getSimpleName();
    public static final int[] SIZES;
    public static final int[] OFFSETS;

    public final int TAB_TEXT;
    public final int TAB_MASK;
    public Bitmap previewBitmap;
    public Bitmap overlayBitmap;
    public Bitmap previewBitmap2;
    public Bitmap maskBitmap;
    public EditCanvasView canvasView;
    public StickerView stickerView;
    public ViewFlipper toolFlipper;
    public SeekBar sizeSeekBar;
    public ImageButton undoButton;
    public RecyclerView frameRecycler;
    public FrameLayout blurContainer;
    public LinearLayout bottomLayout;
    public TextView hardnessCountText;
    public SeekBar hardnessSeekBar;
    public RelativeLayout canvasContainer;
    public SeekBar blurSeekBar;
    public FrameAdapter colorAdapter;
    public ColorPicker colorPicker;
    public TextView blurValueText;
    public int selectedToolId;
    public boolean frameEnabled;
    public int exifOrientation;
    public FrameOverlayController frameOverlayController;
    public FrameLayout stickerContainer2;
    public FrameLayout overlayContainer;
    public FrameLayout eraserStickerLayout;
    public View frameOverlayView;
    public LinearLayout mainPanel;
    public LinearLayout blurLayout2;
    public SeekBar blurSeekBar3;
    public TextView statusText;
    public LinearLayout patternContainer;
    public StickerView currentSticker;
    public CircleSizePaint brushSizePaint;
    public ImageButton stickerContainer;
    public int currentIndex;
    public int currentMode;
    public List<String> assetNames;
    public LinearLayout eraserLayout;
    public LinearLayout maskLayout;
    public LinearLayout bottomPanel;
    public ImageButton backButton;
    public ImageButton eraserButton;
    //watermark
    public RecyclerView blendRecycler;
    public View overlayView;
    public View pipView;
    public LinearLayoutManager stickerLayoutManager;
    public List<FrameItem> itemList;
    public BaseItemAdapter frameAdapter;
    public LinearLayout blurOptionsLayout;
    public RecyclerView frameRecyclerView;
    public LinearLayoutManager frameLayoutManager;
    public EraserView editorView;
    public LinearLayout backgroundLayout;
    public RelativeLayout blurLayout;
    public Context appContext;
    public c.n.a.c_2 hostActivity;
    public Matrix baseMatrix2;
    public int activeIndex;
    public boolean hasSticker;
    public boolean customFrameMode;
    public List<FrameItem> overlayFrameList;
    public List<FrameItem> blendItems;
    public EffectsFragment effectsFragment;
    public BlendFragment blendFragment;
    public View overlayView2;
    public boolean hasBackgroundFrame;
    public BaseItemAdapter transparentOverlayAdapter;
    public String headerTitle;
    public StickerView.StickerListener overlayListener;
    public LinearLayout bottomBar;
    public Matrix baseMatrix3;

    /**
     * Swaps in a new original/mask pair. Both bitmaps must be non-null to be accepted; if either
     * is null, both fields are cleared and activeIndex becomes -1. A negative index is raised to
     * 0, but only on the accepting path.
     */
    public final void setEditBitmaps(int index, Bitmap original, Bitmap mask) {
        if (index < 0) index = 0;
        if (original != null && mask != null) {
            activeIndex = index;
            // The previous bitmaps are recycled before the fields are overwritten, so their pixel
            // memory is freed now and not left to the garbage collector. The clearing branch below
            // only drops the references and does not recycle.
            if (previewBitmap2 != null) {
                previewBitmap2.recycle();
            }
            previewBitmap2 = original;
            if (maskBitmap != null) {
                maskBitmap.recycle();
            }
            maskBitmap = mask;
            if (canvasView != null) {
                // The image is laid out again before invalidate, so the redraw uses the new
                // bitmap's bounds. Both branches do this, so the canvas shows an empty state after
                // clearing.
                canvasView.layoutImage();
                canvasView.invalidate();
            }
            BitmapUtils2.notifyChanged(appContext);
        } else {
            previewBitmap2 = null;
            maskBitmap = null;
            activeIndex = -1;
            if (canvasView != null) {
                canvasView.layoutImage();
                canvasView.invalidate();
            }
        }
    }

    /**
     * The dialog's confirm action is routed to onExitConfirmed.
     */
    public void confirmDiscard() {
        DialogHelper.showConfirmDialog(this, null, getString(R.string.discard_unsave_change),
                getString(R.string.discard), true, true, (dialog, which) -> onExitConfirmed(dialog, which));
    }

    public final void initStickerViews() {
        blurContainer = (FrameLayout) findViewById(R.id.fl_sticker_edit);
        eraserStickerLayout = (FrameLayout) findViewById(R.id.fl_eraser_sticker);
        mainPanel = (LinearLayout) findViewById(R.id.ll_sticker_edit_option);
        blurLayout = (RelativeLayout) findViewById(R.id.ll_sticker_edit_eraser);
        blurOptionsLayout = (LinearLayout) findViewById(R.id.ll_sticker_edit_transparent);
        backgroundLayout = (LinearLayout) findViewById(R.id.ll_sticker_skew);
        blurLayout2 = (LinearLayout) findViewById(R.id.ll_sticker_edit_blur);
        bottomBar = (LinearLayout) findViewById(R.id.ll_sticker_hair_color);
        blurValueText = (TextView) findViewById(R.id.tvSizeCount);
        hardnessCountText = (TextView) findViewById(R.id.tvHardnessCount);
        sizeSeekBar = (SeekBar) findViewById(R.id.seekbar_size_cut);
        hardnessSeekBar = (SeekBar) findViewById(R.id.seekbar_hardness_cut);
        // The default progress values are set before setupSeekBarListeners runs. Any listener that
        // call attaches is not invoked for these starting values.
        sizeSeekBar.setProgress(25);
        hardnessSeekBar.setProgress(75);
        blurSeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_opacity);
        blurSeekBar3 = (SeekBar) findViewById(R.id.seekbar_sticker_blur);
        brushSizePaint = (CircleSizePaint) findViewById(R.id.circleSize);
        brushSizePaint.setShow(false);
        stickerContainer = (ImageButton) findViewById(R.id.btnBackEraser);
        eraserLayout = (LinearLayout) findViewById(R.id.layout_eraser);
        maskLayout = (LinearLayout) findViewById(R.id.layout_redraw);
        bottomPanel = (LinearLayout) findViewById(R.id.layout_zoom);
        backButton = (ImageButton) findViewById(R.id.btn_zoom_cut);
        eraserButton = (ImageButton) findViewById(R.id.btn_eraser_cut);
        eraserButton.setSelected(true);
        undoButton = (ImageButton) findViewById(R.id.btn_redraw_cut);
        setupSeekBarListeners();
        bindEraserListeners();
        BitmapUtils2.tintSeekBar(this, blurSeekBar);
    }

    /**
     * Clears all stickers and calls saveFrame(false) before returning the flipper to child 10.
     * selectedToolId is reset only when the panel actually changes.
     */
    public final void resetEditor() {
        removeAllStickers();
        saveFrame(false);
        hasSticker = false;
        if (toolFlipper.getDisplayedChild() != 10) {
            switchToPanel(10);
            selectedToolId = -1;
        }
        // Only a visible main panel with a current sticker needs that sticker deselected.
        if (mainPanel.isShown() && stickerView != null) {
            stickerView.setViewSelected(false);
        }
    }

    public final void initWatermarkViews() {
        overlayView = findViewById(R.id.addTextWaterMarkView);
        stickerLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        frameOverlayView = findViewById(R.id.imvNone);
        pipView = findViewById(R.id.watermarkView);
        blendRecycler = (RecyclerView) findViewById(R.id.recyclerView_Watermark);
        blendRecycler.setLayoutManager(stickerLayoutManager);
        itemList = WatermarkProvider.buildWatermarks(hostActivity);
        initWatermarkList();
    }

    /**
     * Deselects every StickerView child of the sticker container, then selects the given one. In
     * addSticker the new view is passed in before it is added, so the loop never reaches it. The
     * view must not be null, while the container may be.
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
     * Both containers are brought to the front so stickers and watermarks draw above the canvas.
     * The hierarchy listener is set before any sticker is added.
     */
    public final void initStickerContainer() {
        stickerContainer2 = (FrameLayout) findViewById(R.id.sticker_view_container);
        stickerContainer2.bringToFront();
        stickerContainer2.setOnHierarchyChangeListener(new DecorateChildListener());
        overlayContainer = (FrameLayout) findViewById(R.id.watermark_view_container);
        overlayContainer.bringToFront();
    }

    @Override
    public void addSticker(FrameItem item, int type) {
        // Both handle bitmaps are decoded once and shared by every StickerView made here. Later
        // calls reuse them.
        if (previewBitmap == null) {
            previewBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete);
        }
        if (overlayBitmap == null) {
            overlayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_zoom);
        }
        // Type 0 loads from assets, type 2 loads from a file and keeps the path on the sticker,
        // and any other type uses the item's own bitmap. A failed load shows a toast and adds
        // nothing.
        if (item.getType() == 0) {
            Bitmap btm = BitmapLoader.loadFromAssets(this, item.assetPath, -1);
            if (btm != null) {
                currentSticker = new StickerView(this, btm, null, previewBitmap, overlayBitmap,
                        item.name, null);
                currentSticker.setTextAndStickerSelectedListner(FrameEditorContract.forContainer(stickerContainer2));
                currentSticker.setStickerViewEditModeListener(overlayListener);
                selectSticker(currentSticker);
                stickerContainer2.addView(currentSticker);
                applyStickerScale(currentSticker);
            } else {
                Toast.makeText(this, getString(R.string.sticker_loading_error_message),
                        Toast.LENGTH_LONG).show();
            }
        } else if (item.getType() == 2) {
            Bitmap btm = BitmapLoader.loadFromFile(item.filePath, -1);
            if (btm != null) {
                currentSticker = new StickerView(this, btm, null, previewBitmap, overlayBitmap,
                        item.name, item.filePath);
                currentSticker.setTextAndStickerSelectedListner(FrameEditorContract.forContainer(stickerContainer2));
                currentSticker.setStickerViewEditModeListener(overlayListener);
                // File stickers are added without being selected when currentMode is -1 or -2.
                if (currentMode != -1 && currentMode != -2) selectSticker(currentSticker);
                stickerContainer2.addView(currentSticker);
                applyStickerScale(currentSticker);
            } else {
                Toast.makeText(this, getString(R.string.sticker_loading_error_message),
                        Toast.LENGTH_LONG).show();
            }
        } else {
            Bitmap btm = item.getBitmap();
            if (btm != null) {
                currentSticker = new StickerView(this, btm, null, previewBitmap, overlayBitmap,
                        item.name, null);
                currentSticker.setTextAndStickerSelectedListner(FrameEditorContract.forContainer(stickerContainer2));
                currentSticker.setStickerViewEditModeListener(overlayListener);
                // When currentIndex is -3 the sticker is added without being selected. In this
                // branch the scale is applied before the view joins the container; the other
                // branches add the view first.
                if (currentIndex != -3) {
                    selectSticker(currentSticker);
                }
                applyStickerScale(currentSticker);
                stickerContainer2.addView(currentSticker);
            } else {
                Toast.makeText(this, getString(R.string.sticker_loading_error_message),
                        Toast.LENGTH_LONG).show();
            }
        }
        // This runs after every branch, including those where loading failed, so hasSticker is set
        // and sticker mode is entered either way.
        hasSticker = true;
        toggleStickerMode();
    }

    /**
     * isBackground picks the item layout, passes assetNames to the adapter, and decides which of
     * the two header controls is hidden.
     */
    public final void showPatternFrames(List<FrameItem> items, final boolean isBackground) {
        patternContainer = (LinearLayout) findViewById(R.id.pattern_container);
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
        frameRecycler = (RecyclerView) findViewById(R.id.recyclerView_pattern);
        frameRecycler.setLayoutManager(manager);
        frameRecycler.setLayoutAnimation(anim);
        frameRecycler.setAdapter(colorAdapter);
        frameRecycler.setItemAnimator(new DefaultItemAnimator());
    }

    public final void initOverlayPatterns(List<FrameItem> items, final boolean isFrame) {
        patternContainer = (LinearLayout) findViewById(R.id.pattern_container);
        frameAdapter = new BaseItemAdapter(items, this, R.layout.item_overlay_pattern);
        frameAdapter.setOverlayMode(true);
        frameAdapter.setShowNoneItem(false);
        frameAdapter.setRoundCorners(true);
        frameAdapter.setShowTitle(false);
        frameAdapter.setOnItemClickListener((item, position) -> onSelectCutItem(isFrame, item, position));
        LayoutAnimationController anim = AnimationUtils.loadLayoutAnimation(this,
                R.anim.layout_animation_fall_down);
        frameLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        frameRecyclerView = (RecyclerView) findViewById(R.id.rcv_frame_overlay_list);
        frameRecyclerView.setLayoutAnimation(anim);
        frameRecyclerView.setLayoutManager(frameLayoutManager);
        frameRecyclerView.setAdapter(frameAdapter);
    }

    public final void initOverlayEditor() {
        // The overlay tools are set up only when the repository holds at least one overlay item.
        // Otherwise the method returns with the overlay button left in its layout state.
        hasBackgroundFrame = FrameRepository.overlayItems != null && FrameRepository.overlayItems.size() > 0;
        if (!hasBackgroundFrame) return;
        Button btnOverlay = (Button) findViewById(R.id.button_overlay);
        btnOverlay.setVisibility(View.VISIBLE);
        final LinearLayout overlayLayout = (LinearLayout) findViewById(R.id.ll_editor_overlay_transparent);
        transparentOverlayAdapter = new BaseItemAdapter(FrameRepository.overlayItems,
                this, R.layout.item_overlay_pattern);
        transparentOverlayAdapter.setShowNoneItem(false);
        transparentOverlayAdapter.setShowTitle(false);
        transparentOverlayAdapter.setRoundCorners(true);
        transparentOverlayAdapter.setOnItemClickListener((item, position) ->
                applyEffectSelection(overlayLayout, item, position));
        // frameLayoutManager is replaced with a fresh instance here and in initOverlayPatterns,
        // because a LayoutManager can serve only one RecyclerView. The field keeps whichever was
        // made last.
        frameLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        RecyclerView rv = (RecyclerView) findViewById(R.id.rcv_overlay_list);
        rv.setLayoutManager(frameLayoutManager);
        rv.setAdapter(transparentOverlayAdapter);
        SeekBar seekBar = (SeekBar) findViewById(R.id.skb_overlay_transparent);
        BitmapUtils2.tintSeekBar(this, seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Opacity is applied once, when the thumb is released, not on every progress change
            // while dragging.
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                getEffectPanel(FrameEditorActivity.this).setOverlayOpacity(progress);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
    }

    public final void initWatermarkList() {
        WatermarkAdapter wmAdapter = new WatermarkAdapter(itemList, this,
                R.layout.item_watermark);
        wmAdapter.setShowNoneItem(true);
        wmAdapter.setShowBorder(false);
        wmAdapter.setShowTitle(false);
        // With the none item shown, position 0 starts out selected.
        wmAdapter.setSelectedPosition(0);
        wmAdapter.setOnItemClickListener(new BaseItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(FrameItem item, int position) {
                // Picking a watermark moves the selection and takes the watermark view out of edit
                // mode.
                wmAdapter.setSelectedPosition(position);
                getWatermarkView(FrameEditorActivity.this).setEditMode(false);
            }
        });
        blendRecycler.setAdapter(wmAdapter);
        blendRecycler.setItemAnimator(new DefaultItemAnimator());
        applyFrameOverlay();
        frameOverlayView.setOnClickListener(v -> clearEraserSelection(wmAdapter, v));
    }

    /**
     * The selection is marked at once on the calling thread, and the bitmap is loaded on a new
     * thread so decoding does not block it.
     */
    public final void downloadPattern(FrameItem item, int position) {
        colorAdapter.setSelectedPosition(position);
        new Thread(() -> loadFrameBitmap(item, position)).start();
    }

    /**
     * This has an effect only in custom frame mode. It swaps the save icon and header to sticker
     * state, and restoreHeader reverses this.
     */
    public final void toggleStickerMode() {
        if (customFrameMode) {
            slideOutFooter();
            ImageButton saveBtn = (ImageButton) findViewById(R.id.button_save_pip_image);
            saveBtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
            ((TextViewMainFont) findViewById(R.id.textView_header)).setText("Sticker");
            showWatermark();
        }
    }

    public final void bindEraserListeners() {
        stickerContainer.setOnClickListener(v -> onBackClicked(v));
        eraserLayout.setOnClickListener(v -> selectModeTab(v));
        maskLayout.setOnClickListener(v -> onEraserModeClicked(v));
        bottomPanel.setOnClickListener(v -> showFrameMode(v));
    }

    /**
     * This is the counterpart of toggleStickerMode. It puts back the save icon and headerTitle,
     * again only in custom frame mode.
     */
    public final void restoreHeader() {
        if (customFrameMode) {
            ImageButton saveBtn = (ImageButton) findViewById(R.id.button_save_pip_image);
            saveBtn.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_save));
            ((TextViewMainFont) findViewById(R.id.textView_header)).setText(headerTitle);
            clearWatermarkHighlight();
        }
    }

    /**
     * The selection is marked before the asset is decoded and applied.
     */
    public final void applyOverlay(FrameItem item, int position) {
        frameAdapter.setSelectedPosition(position);
        applyImageBitmap(decodeAssetBitmap(item.getAssetName()), position);
    }

    /**
     * Transparent mode hides the bottom layout, and the status text names the opposite of the
     * current choice.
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
     * Renders the canvas off the main thread. The progress dialog is shown in onPreExecute and
     * hidden when the result arrives.
     */
    public class BlurBitmapTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        public Bitmap doInBackground(Void... params) {
            return canvasView.renderBitmap();
        }

        @Override
        public void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            FrameEditorActivity.getLoadingDialog(FrameEditorActivity.this).hideProgress();
            // Sticker views are removed from the container before the rendered bitmap is handed to
            // the canvas. refreshRender runs only while the sticker list is not empty.
            stickerContainer2.removeAllViews();
            if (!getStickerViews(FrameEditorActivity.this).isEmpty()) {
                refreshRender(FrameEditorActivity.this);
            }
            setOverlayView(FrameEditorActivity.this, null);
            canvasView.setBlurEraserBitmap(result);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            FrameEditorActivity.getLoadingDialog(FrameEditorActivity.this).showProgress();
        }
    }

    /**
     * Each DecorateView added to the sticker container gets a touch-up callback, so its data takes
     * the current display matrix whenever a touch ends. Removal needs no cleanup.
     */
    public class DecorateChildListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View parent, View child) {
            if (child instanceof DecorateView) {
                ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.OnDecorateViewTouchUp() {
                    @Override
                    public void onTouchUp(BaseData baseData) {
                        baseData.applyMatrix(computeDisplayMatrix());
                    }
                });
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
        }
    }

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
            // Path and MIME type are stored before connect(), because the connected callback reads
            // both to start the scan.
            this.filePath = file.getAbsolutePath();
            this.mimeType = mimeType;
            // get an instance of the Scanner connection using the specified context
            this.connection = new MediaScannerConnection(context, this);
            // connect the scanner to the Media Content provider.
            this.connection.connect();
        }

        /**
         * The path and uri are ignored. The connection is closed once the scan callback fires, and
         * onScanCompleted closes it as well.
         */
        private void disconnectScanner(final String p, final Uri u) {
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

}
