/*
 * A bottom sheet that lays asset images from the "overlay" folder under the user's picture, lets
 * the user place, tune and erase picture stickers, and exports the composite. onViewCreated binds
 * views, lists the assets into frames and calls initFrameList. That loads the first asset through
 * setCanvasBitmap, which turns the current sourceBitmap into a sticker and shows the asset in a
 * new CanvasView. Stickers share one listener and one selectedSticker that the opacity, blur and
 * eraser tools act on. exportImage maps each sticker's screen matrix back into sourceBitmap pixels
 * and hands the result to resultCallback.
 */
package studio.talrolor.editor.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import art.luxury.activity.FrameEditorActivity;
import art.luxury.widgets.constraint.MenuConstrainLayout;
import art.luxury.widgets.customview.CircleSizePaint;

import luxury.art.face.emoji.photo.editor.R;

import app.editor.adapter.FrameAdapter;
import app.base.BaseBottomSheet;
import app.editor.tools.blur.EditorHost;
import app.editor.tools.sticker.EraserView;
import app.editor.tools.sticker.FrameItem;
import app.editor.tools.sticker.StickerView;
import common.app.util.MatrixFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CollageView extends BaseBottomSheet {

    /**
     * The background that exportImage draws first, at full size. It must be set through
     * setSourceBitmap before the view is created, because setCanvasBitmap copies it into a sticker
     * when the first overlay asset loads. setCanvasBitmap and showFrame replace it later.
     */
    public Bitmap sourceBitmap;
    /**
     * Shows sourceBitmap through a fit matrix, and exportImage inverts that matrix to map stickers
     * back to bitmap pixels. It stays null until setCanvasBitmap receives a decodable bitmap.
     */
    public CanvasView frameCanvas;
    /**
     * loadOverlayFrames fills this list before initFrameList gives the same list object to the
     * adapter, so the order of those two calls in onViewCreated matters.
     */
    public List<FrameItem> frames = new ArrayList<>();
    public FrameAdapter frameAdapter;
    public RecyclerView backgroundList;
    public int screenWidth, screenHeight;

    public RelativeLayout backgroundPanel;

    public EditorHost.ResultCallback resultCallback;

    public boolean returnToActivity;

    public ImageButton backButton, saveButton;
    public ImageButton undoButton, redoButton, backEraserButton, eraserDoneButton;
    public ImageButton eraserCutButton, redrawCutButton, zoomCutButton;

    public LinearLayout canvasLayout;
    public LinearLayout eraserLayout, redrawLayout, zoomLayout;

    public RelativeLayout eraserPanel;

    public RelativeLayout stickerContainer;

    public SeekBar sizeSeekBar, hardnessSeekBar;
    public CircleSizePaint circleSizePaint;
    public LinearLayout adjustPanel;
    public SeekBar opacitySeekBar, blurSeekBar;

    public MenuConstrainLayout backgroundMenu, photoMenu, adjustMenu, eraserMenu;

    /**
     * Decoded on the first addSticker and reused for every later sticker.
     */
    public Bitmap deleteIcon, zoomIcon;

    public StickerView.StickerListener stickerListener;
    /**
     * The sticker that the opacity and blur bars change. It is set by selectSticker and
     * onEnterEditMode and cleared by onStickerRemoved. The adjust and eraser menus show a toast
     * instead of acting while it is null.
     */
    public StickerView selectedSticker;
    /**
     * Each startEraser creates a new instance, and finishEraser removes it from the container. The
     * undo and redo lambdas read whichever instance this field holds when tapped.
     */
    public EraserView eraserView;

    @Override
    public int getLayoutResId() {
        return R.layout.overlay_fragment;
    }

    @Override
    public void onViewCreated(View v) {
        // Eraser views are bound and assets are listed first. initFrameList runs last because it
        // needs frames filled, stickerContainer bound, the screen size read and stickerListener
        // created: loading the first asset pushes the old background through addSticker.
        bindEraserViews(v);
        loadOverlayFrames();

        backgroundPanel = v.findViewById(R.id.llExtendsBackground);
        backButton = v.findViewById(R.id.btnBack);
        saveButton = v.findViewById(R.id.btnSave);

        canvasLayout = v.findViewById(R.id.layout);
        adjustPanel = v.findViewById(R.id.llExtendsAdjust);
        stickerContainer = v.findViewById(R.id.llStickerContainer);

        backgroundMenu = v.findViewById(R.id.llBackground);
        photoMenu = v.findViewById(R.id.llPhoto);
        adjustMenu = v.findViewById(R.id.llAdjust);
        eraserMenu = v.findViewById(R.id.llEraser);

        backgroundMenu.setResDrawableImv(R.drawable.ic_background_overlay);
        backgroundMenu.setResDrawableSelect(R.drawable.ic_background_select_overlay);
        backgroundMenu.setColorText(ContextCompat.getColor(getActivity(), R.color.main_title_text));
        backgroundMenu.setColorTextSelect(ContextCompat.getColor(getActivity(), R.color.red_main));
        backgroundMenu.setSelected(true);

        adjustMenu.setResDrawableImv(R.drawable.ic_adjust_overlay);
        adjustMenu.setResDrawableSelect(R.drawable.ic_adjust_select_overlay);
        adjustMenu.setColorText(ContextCompat.getColor(getActivity(), R.color.main_title_text));
        adjustMenu.setColorTextSelect(ContextCompat.getColor(getActivity(), R.color.red_main));

        opacitySeekBar = v.findViewById(R.id.sbOpacity);
        blurSeekBar = v.findViewById(R.id.sbBlur);

        eraserPanel = v.findViewById(R.id.ll_sticker_edit_eraser);
        sizeSeekBar = v.findViewById(R.id.seekbar_size_cut);
        hardnessSeekBar = v.findViewById(R.id.seekbar_hardness_cut);
        circleSizePaint = v.findViewById(R.id.circleSize);
        // The preview circle is shown only while the size or hardness bar is dragged.
        circleSizePaint.setShow(false);

        backgroundList = v.findViewById(R.id.reBackground);

        backButton.setOnClickListener(this::onBackClick);
        saveButton.setOnClickListener(this::onSaveClick);

        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each change updates both the preview circle and eraserView. startEraser sets
                // this bar's progress only after creating eraserView, so that programmatic change
                // already has a target.
                circleSizePaint.setSize(progress);
                eraserView.setSizeEraser(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // At drag start the preview is seeded from eraserView's current size and hardness,
                // so it matches before the first progress change arrives.
                circleSizePaint.setShow(true);
                circleSizePaint.setSize(eraserView.getSizeEraser());
                circleSizePaint.setHardness(eraserView.getHardness());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                circleSizePaint.setShow(false);
            }
        });

        hardnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                circleSizePaint.setHardness(progress);
                eraserView.setHardnessEraser(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                circleSizePaint.setShow(true);

                circleSizePaint.setSize(eraserView.getSizeEraser());
                circleSizePaint.setHardness(eraserView.getHardness());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                circleSizePaint.setShow(false);
            }
        });

        // Set before the listener is attached, so no sticker changes here. Through mapProgress, 39
        // would give 39*255/100 = 99.45, truncated to 99.
        opacitySeekBar.setProgress(39);
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (selectedSticker != null) {
                    // Progress is scaled onto 0..255, so a progress of 100 gives 255.
                    selectedSticker.setBitmapAlpha((int) mapProgress(progress, 0, 255));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Set before the listener is attached. addSticker gives each new sticker the same blur of
        // 50.
        blurSeekBar.setProgress(50);
        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (selectedSticker != null) {
                    // Blur takes the raw progress without scaling, unlike opacity.
                    selectedSticker.setSizeBlur(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        backgroundMenu.setOnClickListener(this::onBackgroundClick);
        photoMenu.setOnClickListener(this::onPhotoClick);
        adjustMenu.setOnClickListener(this::onAdjustClick);
        eraserMenu.setOnClickListener(this::onEraserMenuClick);

        // These are full display pixels. The canvas fit box subtracts 106 dp from the height,
        // while selectSticker fits to the full display.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        // One listener serves every sticker. Entering edit mode makes that sticker the target of
        // the adjust and eraser tools, exiting goes through onStickerRemoved, and a copy request
        // adds a new sticker from the given bitmap and matrix.
        stickerListener = new StickerView.StickerListener() {
            @Override
            public void onEnterEditMode(StickerView stickerView) {
                selectedSticker = stickerView;
            }

            @Override
            public void onExitEditMode(StickerView stickerView) {
                CollageView.this.onStickerRemoved(stickerView);
            }

            @Override
            public void onCopySticker(Bitmap bitmap, Matrix matrix) {
                addSticker(bitmap, matrix);
            }
        };

        initFrameList();
    }

    /**
     * Builds a sticker with the shared delete and zoom icons and adds it on top of the existing
     * children. It then deselects all others and calls selectSticker, which gives it the fitted
     * and shrunk placement, alpha 100 and the selectedSticker role.
     */
    public void addSticker(Bitmap bitmap, Matrix matrix) {
        if (deleteIcon == null) {
            deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete);
        }
        if (zoomIcon == null) {
            zoomIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_zoom);
        }

        StickerView sticker = new StickerView(getContext(), bitmap,
                null, deleteIcon, zoomIcon, "", null);
        sticker.setStickerViewEditModeListener(stickerListener);
        sticker.editEnabled = true;
        sticker.initView();

        if (matrix != null) {
            // postTranslate changes the caller's matrix object itself, shifting it 100 px to the
            // right in screen space.
            matrix.postTranslate(100, 0);
            sticker.setMatix(matrix);
        }

        sticker.setSizeBlur(50);
        stickerContainer.addView(sticker);
        selectStickerView(sticker);
        selectSticker(sticker);
    }

    /**
     * Keeps a single selection: every StickerView child is deselected before the given one is
     * selected. Other child views are skipped, and an empty container skips the loop.
     */
    public void selectStickerView(StickerView sticker) {

        if (stickerContainer != null && stickerContainer.getChildCount() > 0) {
            for (int i = 0; i < stickerContainer.getChildCount(); i++) {
                View view = stickerContainer.getChildAt(i);
                if (view != null && view instanceof StickerView) {
                    StickerView st = (StickerView) view;
                    st.setViewSelected(false);
                }
            }
        }

        sticker.setViewSelected(true);
    }

    public void onStickerRemoved(StickerView sticker) {
        // Only exiting the selected sticker clears the selection. The adjust panel is hidden as
        // well, since its bars would have no target.
        if (selectedSticker != null && selectedSticker.equals(sticker)) {
            selectedSticker = null;
            if (adjustPanel.getVisibility() == View.VISIBLE) {
                adjustPanel.setVisibility(View.INVISIBLE);
                adjustMenu.setSelected(false);
            }
        }
    }

    /**
     * A null bitmap, for example from a failed decodeStream, leaves everything unchanged.
     * Otherwise the old background is copied into a new sticker so it stays as a movable layer
     * above the new background, and the new bitmap becomes sourceBitmap in a new CanvasView.
     */
    public final void setCanvasBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }

        // The current background is kept as a sticker before it is replaced.
        Bitmap backGr = Bitmap.createBitmap(sourceBitmap);
        addSticker(backGr, null);

        sourceBitmap = bitmap;
        frameCanvas = new CanvasView(getContext(), bitmap);
        // The fit box is screenWidth by screenHeight minus 106 dp in pixels. At density 2.0 on a
        // 1080x1920 display, 106 dp is 212 px, giving a 1080 by 1708 box.
        frameCanvas.setCanvasMatrix(MatrixFactory.createFitMatrix(bitmap, screenWidth,
                (int) (screenHeight - TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        106,
                        getResources().getDisplayMetrics()
                ))));
        // Each call adds another CanvasView to canvasLayout, and frameCanvas refers only to the
        // newest one.
        canvasLayout.addView(frameCanvas);
    }


    public final void initFrameList() {
        frameAdapter = new FrameAdapter(frames, getActivity(), false, R.layout.item_frame_02);
        frameAdapter.setOnItemClickListener((frame,  position) -> {
            loadFrame(frame, position);
        });

        backgroundList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        backgroundList.setAdapter(frameAdapter);

        if (frames != null && frames.size() > 0) {
            // Only the first asset is loaded at start. Try-with-resources closes the stream, and
            // an IOException is only logged, so no CanvasView is created.
            try (InputStream in = getActivity().getAssets().open(frames.get(0).getAssetPath())) {
                setCanvasBitmap(BitmapFactory.decodeStream(in));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True once onViewCreated has assigned the listener. The eraser tool handlers check it before
     * calling eraserView.
     */
    public final boolean isStickerListenerSet() {
        return stickerListener != null;
    }

    private void onBackClick(View v) {
        handleBack();
    }

    private void onBackEraserClick(View v) {
        finishEraser(false);
    }

    private void onEraserDoneClick(View view) {
        finishEraser(true);
    }

    /**
     * Ends the eraser session. With isDone true the erased bitmap replaces the sticker's bitmap;
     * with false the sticker keeps its own. Both paths re-enable editing, call commit, copy the
     * alpha back (startEraser set the sticker's alpha to 0), hide the panel and remove the eraser
     * view. It returns early only when no eraser was ever started; otherwise it needs
     * selectedSticker to be non-null.
     */
    public final void finishEraser(boolean isDone) {
        if (eraserView == null) {
            return;
        }
        if (isDone) {
            selectedSticker.setBitmapSticker(eraserView.getSourceBitmap());
        }
        selectedSticker.editEnabled = true;
        eraserView.commit();
        selectedSticker.setBitmapAlpha(eraserView.getBitmapAlpha());
        eraserPanel.setVisibility(View.INVISIBLE);
        stickerContainer.removeView(eraserView);
    }

    /**
     * Requires selectedSticker to be non-null, which onEraserMenuClick checks. The sticker's alpha
     * is copied into the eraser before the sticker is set to 0, so only the eraser view shows
     * while erasing and finishEraser can restore the value.
     */
    public final void startEraser() {
        selectedSticker.editEnabled = false;
        eraserView = new EraserView(getActivity(), selectedSticker);
        eraserView.setBitmapAlpha(selectedSticker.getBitmapAlpha());
        eraserView.setUndoRedoStageChangeListener(new EraserView.UndoRedoListener() {
            @Override
            public void onRedoEnabled() {
                redoButton.setEnabled(true);
            }

            @Override
            public void onRedoDisabled() {
                redoButton.setEnabled(false);
            }

            @Override
            public void onUndoEnabled() {
                undoButton.setEnabled(true);
            }

            @Override
            public void onUndoDisabled() {
                undoButton.setEnabled(false);
            }
        });

        hideEditPanels();
        selectedSticker.setBitmapAlpha(0);

        stickerContainer.addView(eraserView);
        // setProgress can fire onProgressChanged, which writes the same value back into
        // eraserView.
        sizeSeekBar.setProgress(eraserView.getSizeEraser());
        hardnessSeekBar.setProgress(eraserView.getHardness());
        eraserPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Binds the eraser toolbar, with the eraser tool button preselected.
     */
    public final void bindEraserViews(View view) {
        undoButton = view.findViewById(R.id.btn_eraser_undo);
        redoButton = view.findViewById(R.id.btn_eraser_redo);
        backEraserButton = view.findViewById(R.id.btnBackEraser);
        eraserDoneButton = view.findViewById(R.id.btn_eraser_sticker_done);

        eraserLayout = view.findViewById(R.id.layout_eraser);
        redrawLayout = view.findViewById(R.id.layout_redraw);
        zoomLayout = view.findViewById(R.id.layout_zoom);

        eraserCutButton = view.findViewById(R.id.btn_eraser_cut);
        eraserCutButton.setSelected(true);
        redrawCutButton = view.findViewById(R.id.btn_redraw_cut);
        zoomCutButton = view.findViewById(R.id.btn_zoom_cut);

        eraserLayout.setOnClickListener(this::onEraserCutClick);
        redrawLayout.setOnClickListener(this::onRedrawCutClick);
        zoomLayout.setOnClickListener(this::onZoomCutClick);
        backEraserButton.setOnClickListener(this::onBackEraserClick);
        eraserDoneButton.setOnClickListener(this::onEraserDoneClick);
        undoButton.setOnClickListener(v -> eraserView.undo());
        redoButton.setOnClickListener(v -> eraserView.redo());
    }

    /**
     * Each of the three tool handlers clears all three buttons, selects its own and passes its
     * mode code (2, 3 or 4 here) unchanged to eraserView.
     */
    private void onEraserCutClick(View view) {
        resetCutButtons();
        eraserCutButton.setSelected(true);

        if (isStickerListenerSet()) {
            eraserView.setMode(2);
        }
    }

    private void onRedrawCutClick(View view) {
        resetCutButtons();
        redrawCutButton.setSelected(true);

        if (isStickerListenerSet()) {
            eraserView.setMode(3);
        }
    }

    private void onZoomCutClick(View view) {
        resetCutButtons();
        zoomCutButton.setSelected(true);

        if (isStickerListenerSet()) {
            eraserView.setMode(4);
        }
    }

    public final void resetCutButtons() {
        eraserCutButton.setSelected(false);
        redrawCutButton.setSelected(false);
        zoomCutButton.setSelected(false);
    }

    /**
     * The request code 8228 is passed straight to the host activity's picker.
     */
    private void onPhotoClick(View view) {
        openPhotoPicker(8228);
    }

    private void onSaveClick(View view) {
        exportImage();
    }

    private void onAdjustClick(View view) {
        // Adjust needs a selected sticker. The background menu is deselected because
        // toggleAdjustPanel also hides the background panel.
        if (selectedSticker == null) {
            Toast.makeText(context, getString(R.string.choose_sticker_confirm), Toast.LENGTH_SHORT).show();
        } else {
            backgroundMenu.setSelected(false);
            toggleAdjustPanel();
        }
    }

    private void onEraserMenuClick(View view) {
        if (selectedSticker == null) {
            Toast.makeText(context, getString(R.string.choose_sticker_confirm), Toast.LENGTH_SHORT).show();
        } else {
            startEraser();
        }
    }

    private void onBackgroundClick(View view) {
        toggleBackgroundPanel();
    }

    /**
     * Uses GONE, and the toggles compare only with VISIBLE, so GONE counts as hidden and the next
     * toggle shows the panel.
     */
    public final void hideEditPanels() {
        adjustPanel.setVisibility(View.GONE);
        backgroundPanel.setVisibility(View.GONE);
    }

    public final void openPhotoPicker(int resultId) {
        // The host must be a FrameEditorActivity. When the sheet is detached, getActivity gives
        // null and nothing happens.
        FrameEditorActivity activity = (FrameEditorActivity) getActivity();
        if (activity != null) {
            activity.openImagePicker(resultId);
        }
    }

    /**
     * The item is marked selected before decoding, so an IOException leaves the old background
     * with the new selection. showFrame needs frameCanvas, which exists once initFrameList has
     * decoded the first asset.
     */
    private void loadFrame(FrameItem frame, int position) {
        frameAdapter.setSelectedPosition(position);
        try (InputStream in = getActivity().getAssets().open(frame.getAssetPath())) {
            showFrame(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each name returned for the "overlay" asset folder becomes a FrameItem with path
     * "overlay/<name>", id -1 and type 3, in listing order. An IOException leaves the list empty,
     * so no frames are shown and no canvas is created.
     */
    public final void loadOverlayFrames() {
        String[] list = new String[0];
        try {
            list = getActivity().getAssets().list("overlay");
        } catch (IOException e) {
            e.printStackTrace();
        }

        for (int i = 0; i < list.length; i++) {
            FrameItem item = new FrameItem(-1, "overlay/" + list[i]);
            item.setType(3);
            frames.add(item);
        }
    }

    /**
     * Draws sourceBitmap at its own size, then draws each sticker on top of it. Each sticker's
     * screen matrix is moved into bitmap pixels by undoing the canvas matrix's translation and
     * scale.
     */
    public final void exportImage() {
        Bitmap result = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(),
                sourceBitmap.getConfig());
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(sourceBitmap, 0, 0, null);

        // Sticker matrices are in screen space; undo the canvas translation and scale
        // to draw them onto the full-size bitmap.
        float[] values = new float[9];
        frameCanvas.getMatrixValues(values);
        // Indices 2, 5, 0 and 4 are MTRANS_X, MTRANS_Y, MSCALE_X and MSCALE_Y of Android's 3x3
        // matrix. Inverting only these assumes the canvas matrix has no rotation or skew.
        float tX = values[2];
        float tY = values[5];
        float sX = values[0];
        float sY = values[4];
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            View view = stickerContainer.getChildAt(i);
            if (view instanceof StickerView) {
                StickerView sticker = (StickerView) view;
                Matrix matrix = new Matrix(sticker.getStickerData().matrix);
                // Example: with scale 0.5 and translation (0, 200), the screen point (300, 400)
                // becomes ((300-0)/0.5, (400-200)/0.5) = (600, 400) in bitmap pixels.
                matrix.postTranslate(-tX, -tY);
                matrix.postScale(1 / sX, 1 / sY);

                // setMatrix replaces rather than concatenates the canvas matrix, so no sticker
                // inherits the previous one's transform. Stickers are drawn in child order, so
                // later children land on top.
                canvas.setMatrix(matrix);
                Paint paint = new Paint();
                // The paint alpha carries each sticker's opacity into the export.
                paint.setAlpha(sticker.getBitmapAlpha());
                canvas.drawBitmap(sticker.getSavedStickerBitmap() , 0, 0, paint);
            }
        }
        // Unlike handleBack, this call does not check resultCallback for null, so it must be set
        // first.
        resultCallback.onApply(result);
    }

    /**
     * Fits the sticker bitmap to the full display, maps the bitmap's center through that matrix,
     * and then scales by 0.4 about the mapped point. The sticker keeps the center the fit gave it
     * while shrinking to 40 percent: a center mapped to (540, 960) stays at (540, 960).
     */
    public final void selectSticker(StickerView sticker) {
        Matrix matrix = MatrixFactory.createFitMatrix(sticker.getSavedStickerBitmap(),
                getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);

        float[] point = new float[]{
                sticker.getSavedStickerBitmap().getWidth() / 2f,
                sticker.getSavedStickerBitmap().getHeight() / 2f
        };

        matrix.mapPoints(point);

        float scale = 0.4f;

        matrix.postScale(scale, scale, point[0], point[1]);
        sticker.setMatix(matrix);
        sticker.setBitmapAlpha(100);

        sticker.setViewSelected(true);
        selectedSticker = sticker;
    }

    // Maps a 0..100 progress linearly onto [start, end].
    public float mapProgress(int progress, float start, float end) {
        // Example: mapProgress(50, 0, 255) = 50*255/100 + 0 = 127.5.
        return progress * (end - start) / 100 + start;
    }

    /**
     * The adjust and background panels are exclusive. Showing adjust always hides background
     * first, and the menu's selected state follows the adjust panel's visibility.
     */
    public final void toggleAdjustPanel() {
        backgroundPanel.setVisibility(View.INVISIBLE);

        if (adjustPanel.getVisibility() == View.VISIBLE) {
            adjustPanel.setVisibility(View.INVISIBLE);
            adjustMenu.setSelected(false);
        } else {
            adjustPanel.setVisibility(View.VISIBLE);
            adjustMenu.setSelected(true);
        }
    }

    /**
     * The mirror of toggleAdjustPanel: the adjust panel and its menu are always cleared, then the
     * background panel flips.
     */
    public final void toggleBackgroundPanel() {
        adjustMenu.setSelected(false);
        adjustPanel.setVisibility(View.INVISIBLE);
        if (backgroundPanel.getVisibility() == View.VISIBLE) {
            backgroundPanel.setVisibility(View.INVISIBLE);
            backgroundMenu.setSelected(false);
        } else {
            backgroundPanel.setVisibility(View.VISIBLE);
            backgroundMenu.setSelected(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    public void setSourceBitmap(Bitmap bitmap) {
        this.sourceBitmap = bitmap;
    }

    /**
     * Unlike setCanvasBitmap, this replaces the background in place. No sticker is made from the
     * old background, and the existing CanvasView gets a new fit matrix using the same 106 dp
     * reduction.
     */
    public void showFrame(Bitmap bitmap) {
        sourceBitmap = bitmap;
        frameCanvas.setSrcBitmap(sourceBitmap);
        frameCanvas.setCanvasMatrix(MatrixFactory.createFitMatrix(sourceBitmap,
                screenWidth, (int) (screenHeight - TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        106,
                        getResources().getDisplayMetrics()
                ))));
    }

    /**
     * An open eraser is cancelled first and the sheet stays open. Otherwise returnToActivity
     * decides whether the host activity is asked to return, with onCancel(false) as the fallback.
     */
    public void handleBack() {
        if (eraserPanel.getVisibility() == View.VISIBLE) {
            finishEraser(false);
        } else if (returnToActivity) {
            FragmentActivity activity = getActivity();
            if (activity != null && activity instanceof FrameEditorActivity) {
                ((FrameEditorActivity) activity).returnFromOverlay();
            } else {
                if (resultCallback != null) {
                    resultCallback.onCancel(false);
                }
            }
        } else {
            if (resultCallback != null) {
                resultCallback.onCancel(false);
            }
        }
    }

    public void setReturnToActivity(boolean returnToActivity) {
        this.returnToActivity = returnToActivity;
    }

    public void setResultCallback(EditorHost.ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    /**
     * Draws its bitmap through canvasMatrix and draws nothing while the bitmap is null.
     */
    public class CanvasView extends View {

        public Matrix canvasMatrix = new Matrix();

        public Bitmap sourceBitmap;

        public CanvasView(Context context, Bitmap bitmap) {
            super(context);
            sourceBitmap = bitmap;
        }

        public void getMatrixValues(float[] values) {
            canvasMatrix.getValues(values);
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            if (sourceBitmap != null) {
                canvas.drawBitmap(sourceBitmap, canvasMatrix, null);
            }
        }

        public void setCanvasMatrix(Matrix matrix) {
            // Stores the given matrix object itself, so later changes to that object affect
            // drawing. postInvalidate schedules a redraw and can be called off the UI thread.
            canvasMatrix = matrix;
            postInvalidate();
        }

        public void setSrcBitmap(Bitmap bitmap) {
            sourceBitmap = bitmap;
            postInvalidate();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


}
