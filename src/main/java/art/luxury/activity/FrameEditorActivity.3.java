package art.luxury.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import app.main.adapter.BaseItemAdapter;
import app.main.adapter.ColorPicker;
import app.main.editor.blur.EditorHost;
import app.editor.border.BorderColorFragment;
import app.main.editor.brush.BrushFragment;
import app.crop.CropFragment;
import eraser.EraserFragment;
import app.main.editor.frame.FrameEditorHost;
import app.main.editor.frame.FrameItem;
import app.main.editor.frame.StickerView;
import app.main.editor.glitch.GlitchFragment;
import app.overlay.OverlayFragment;
import app.effects.BlurEffectFragment;
import app.effects.EffectFilterFragment;
import app.effects.EmptyBottomSheet;
import app.main.effects.PipFragment;
import app.main.utils.BitmapUtils2;
import app.main.utils.PathUtils;
import luxury.art.face.emoji.photo.editor.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the frame editor. Each tool fragment receives the working bitmap when it applies and is
 * usable, and the source bitmap otherwise.
 */
@TargetApi(13)
public class FrameEditorActivity extends c.n.a.c_2 implements FrameEditorHost {

    public static final String TAG = FrameEditorActivity.class.getSimpleName();
    public static final int[] TAB_ICONS;
    public static final int[] TAB_ICONS_SELECTED;
    public EffectFilterFragment effectFilterFragment;
    public boolean isEditingSticker;
    public String currentTitle;
    public int currentFrameIndex;
    public GlitchFragment frameOverlayController;
    public CropFragment cropFragment;
    public BlurEffectFragment blendPanel;
    public PipFragment effectsFragment;
    public BorderColorFragment borderFragment;
    public TextView extraButton1;
    public BrushFragment blendFragment;
    public float scaleFactor;
    public int lastPanel;
    public EditorHost blurFragment;
    public Bitmap cachedBitmap;
    public int currentIndex;
    public Bitmap sourceBitmap;
    public TextView extraButton2;
    public Bitmap workingBitmap;
    public LinearLayout mainPanel;
    public LinearLayout backgroundLayout;
    public LinearLayout saveBar;
    public LinearLayout blurOptionsLayout;
    public ImageButton actionButton;
    public LinearLayout bottomBar;
    public ColorPicker colorPicker;
    public int exifOrientation;
    public Bundle arguments;
    public EditCanvasView canvasView;
    public StickerView stickerView;
    public LinearLayoutManager frameLayoutManager;
    public Animation fadeInAnimation;
    public Animation slideOutAnimation;
    public LinearLayout blurLayout2;
    public Animation fadeInAnimation2;
    public View frameOverlayView;
    public Animation fadeOutAnimation;
    public boolean frameSelected;
    public Button[] tabButtons;
    public FrameLayout overlayContainer;
    public boolean hideFrame;
    public FrameLayout stickerContainer2;
    public SeekBar seekBar;
    public Bitmap previewBitmap;
    public i.a.a.a.a.a_2 adManager;
    public ViewFlipper toolFlipper;
    public String[] toolNames;
    public ImageView previewImage;
    public OverlayFragment frameCache;
    public ImageView focalHorizontalSeekBar;
    public boolean frameChanged;
    public EmptyBottomSheet adjustFragment;
    public BaseItemAdapter transparentOverlayAdapter;
    public final int TAB_SHAPE;
    public int MAX_WIDTH;
    public int frameType;
    public int selectedTabIndex;
    public int currentShape;
    public CropFragment.Callback cropListener;
    public SeekBar.OnSeekBarChangeListener seekBarListener;
    public boolean hasBackgroundFrame;
    public boolean hasSingleOverlay;
    public boolean backgroundMode;
    public boolean blurMode;
    public boolean frameSelectionMode;
    public boolean customFrameMode;
    public List<FrameItem> stickerItems;
    public List<FrameItem> frameItems;
    public boolean isPendingSave;
    public boolean decorationMode;
    public boolean textMode;
    public boolean stickerMode;
    public ArrayList<View> stickerViews;
    public boolean eraserMode;
    public EraserFragment.Callback effectListener;
    public EditorHost.ResultCallback blurListener2;

    /**
     * Type 3 lists asset files under "cut/<folder>" and type 0 lists files under the app's bg
     * directory. Any other type returns an empty list.
     */
    public final List<FrameItem> loadFrameItems(String folderName, int type) {
        // Side effect: the preview image is shown whenever no save is pending, whatever the type.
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
            for (String bgName : new File("/data/data/luxury.art.face.emoji.photo.editor/files/bg/" + folderName).list()) {
                // Entries whose name contains ".io" are skipped.
                if(!bgName.contains(".io")) {
                    FrameItem frame = new FrameItem(-1, "/data/data/luxury.art.face.emoji.photo.editor/files/bg/" + folderName + "/" + bgName);
                    frame.setType(0);
                    frameItems.add(frame);
                }
            }
        }
        return frameItems;
    }

    public final void showGlitchFragment() {
        // Callback
        EraserFragment.Callback mBlurListener = new EraserFragment.Callback() {
            @Override
            public void onApply(Bitmap bitmap) {
                canvasView.setBlurEraserBitmap(bitmap);
                s().a().n(getGlitchFragment(FrameEditorActivity.this)).g();
                refreshPreview(FrameEditorActivity.this);
            }

            @Override
            public void onCancel(boolean isBlurEffectChanged) {
                s().a().n(getGlitchFragment(FrameEditorActivity.this)).g();
            }
        };
        // Show Fragment

        FrameLayout fragmentContainer = findViewById(R.id.motion_fragment_container);
        fragmentContainer.bringToFront();
        frameOverlayController = (GlitchFragment) s().d("glitch_fragment");         // Check Fragment Exists
        if (frameOverlayController == null) {
            frameOverlayController = new GlitchFragment();
            // The working bitmap is used only when it exists, is not recycled and frameType is 0
            // or 2. For example, frameType 1 always gets sourceBitmap, even if a working bitmap is
            // loaded.
            if(workingBitmap != null && !workingBitmap.isRecycled() && (frameType == 0 || frameType== 2)) {
                frameOverlayController.setSourceBitmap(workingBitmap);
            } else {
                frameOverlayController.setSourceBitmap(sourceBitmap);
            }
            frameOverlayController.setListener(mBlurListener);                               // Set Listener
            // Intent extras are passed only when the fragment is first created; the reuse branch
            // below sets only the listener and bitmap.
            frameOverlayController.w1(getIntent().getExtras());                // Set Arguments
            s().a().c(R.id.motion_fragment_container, frameOverlayController, "glitch_fragment").h();   // Add Fragment
        } else {  // If Fragment already exists
            // A new callback object is built on every call, so it must be set again on a reused
            // fragment. Otherwise the fragment would keep the previous call's callback.
            frameOverlayController.setListener(mBlurListener);                               // Set Listener
            if(workingBitmap != null && !workingBitmap.isRecycled() && (frameType == 0 || frameType== 2)) {
                frameOverlayController.setSourceBitmap(workingBitmap);
            } else {
                frameOverlayController.setSourceBitmap(sourceBitmap);
            }

        }
    }

    /**
     * Lists every file in "frames/<folder>" as a FrameItem. Items are marked type 3, the same as
     * the cut assets. A listing failure yields an empty list.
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

    public final void showPipFragment() {
        // Runs before the fragment is shown: panel 10 clears the tab highlight. currentFrameIndex
        // is then reset to -1 so no frame counts as selected.
        switchToPanel(10);
        currentFrameIndex = -1;
        // Callback
        EraserFragment.Callback mBlurListener = new EraserFragment.Callback() {
            @Override
            public void onApply(Bitmap bitmap) {
                canvasView.setBlurEraserBitmap(bitmap);
                s().a().n(getPipFragment(FrameEditorActivity.this)).g();
                refreshPreview(FrameEditorActivity.this);
            }

            @Override
            public void onCancel(boolean isBlurEffectChanged) {
                s().a().n(getPipFragment(FrameEditorActivity.this)).g();
            }
        };
        // Show Fragment

        FrameLayout fragmentContainer = findViewById(R.id.motion_fragment_container);
        fragmentContainer.bringToFront();
        effectsFragment = (PipFragment) s().d("pip_fragment");         // Check Fragment Exists
        if (effectsFragment == null) {
            effectsFragment = new PipFragment();
            if(workingBitmap != null && !workingBitmap.isRecycled() && (frameType == 0 || frameType== 2)) {
                effectsFragment.setSourceBitmap(workingBitmap);
            } else {
                effectsFragment.setSourceBitmap(sourceBitmap);
            }
            effectsFragment.setListener(mBlurListener);                               // Set Listener
            effectsFragment.w1(getIntent().getExtras());                // Set Arguments
            s().a().c(R.id.motion_fragment_container, effectsFragment, "pip_fragment").h();   // Add Fragment
        } else {  // If Fragment already exists
            effectsFragment.setListener(mBlurListener);                               // Set Listener
            if(workingBitmap != null && !workingBitmap.isRecycled() && (frameType == 0 || frameType== 2)) {
                effectsFragment.setSourceBitmap(workingBitmap);
            } else {
                effectsFragment.setSourceBitmap(sourceBitmap);
            }

        }
    }

    /**
     * Each view must not already have a parent, since adding a view that is attached elsewhere
     * throws.
     */
    public final void attachStickerViews() {
        for (int index = 0; index < stickerViews.size(); index++) {
            overlayContainer.addView(stickerViews.get(index));
        }
    }

    /**
     * Returns the first file of the first "cut" folder decoded as a bitmap, or null if opening the
     * asset fails.
     */
    public final Bitmap loadFirstCutBitmap() {
        try {
            String[] folders = getAssets().list("cut");
            // Expects "cut" to hold at least one folder and that folder at least one file. An
            // empty listing throws an index error, which is not the IOException caught below.
            String[] files = getAssets().list("cut/" + folders[0]);
            InputStream in = getAssets().open("cut/" + folders[0] + "/" + files[0]);
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public final void syncColorPicker() {
        // Does nothing until both the sticker view and the picker exist.
        if (stickerView == null || colorPicker == null) return;
        colorPicker.setSelectedColor(stickerView.getColorStickerIndex());
    }

    public void showBlurFragment(String type, Bitmap source, Bitmap overlay) {
        FrameLayout fragmentContainer = findViewById(R.id.blur_fragment_container);
        fragmentContainer.bringToFront();
        blurFragment = (EditorHost) s().d("blur_fragment");
        if (blurFragment == null) {
            blurFragment = EditorHost.newInstance(type);
            blurFragment.setResultCallback(blurListener2);
            if (type.equalsIgnoreCase("eraser_sticker")) {
                blurFragment.setStickerView(stickerView);
                blurFragment.setOffset(canvasView.getOffsetX(), canvasView.getOffsetY());
                // Replaces the blurListener2 callback set just above, so an "eraser_sticker"
                // request reports to this handler only. The type match ignores case, so
                // "Eraser_Sticker" also takes this path.
                blurFragment.setResultCallback(new EditorHost.ResultCallback() {
                    @Override
                    public void onApply(Bitmap orig) {
                        setStickerActive(FrameEditorActivity.this, false);
                        getStickerView(FrameEditorActivity.this).setBitmapSticker(orig);
                        getEraserController(FrameEditorActivity.this).setBitmap(null);
                        s().a().n(getEraserController(FrameEditorActivity.this)).g();
                    }

                    @Override
                    public void onCancel(boolean isBlurEffectChanged) {
                        getEraserController(FrameEditorActivity.this).setBitmap(null);
                        s().a().n(getEraserController(FrameEditorActivity.this)).g();
                    }
                });
            }
            if (overlay != null) blurFragment.setOverlayBitmap(overlay);
            blurFragment.setBitmap(source);
            s().a().c(R.id.blur_fragment_container, blurFragment, "blur_fragment").h();
        } else {
            blurFragment.setResultCallback(blurListener2);
            // On reuse, the source and overlay arguments are ignored and the bitmap is picked by
            // the same working/source rule as the other panels. The callback is also reset to
            // blurListener2, even for an "eraser_sticker" request.
            if(workingBitmap != null && !workingBitmap.isRecycled() && (frameType == 0 || frameType== 2)) {
                blurFragment.setBitmap(workingBitmap);
            } else {
                blurFragment.setBitmap(sourceBitmap);
            }
        }
    }

    public final List<FrameItem> loadFrameList() {
        focalHorizontalSeekBar.setVisibility(View.GONE);
        List<FrameItem> items = new ArrayList<>();
        try {
            toolNames = getAssets().list("frames");

            if(toolNames != null && toolNames.length > 0) {
                for (int i = 0; i < toolNames.length; i++) {
                    try {
                        String[] folders = getAssets().list("frames/" + toolNames[i]);
                        // Takes the first entry of each frames subfolder as its thumbnail. An
                        // empty subfolder throws an index error that this inner catch does not
                        // handle, so it reaches the outer catch.
                        FrameItem item = new FrameItem(-1, "frames/" + toolNames[i] + "/" + folders[0]);
                        item.setType(3);
                        items.add(item);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        } catch (Exception e) {
        }

        return items;
    }

    public final void applyFrameAt(int index) {
        // Wraps around to the first frame when the index runs past the list
        if (index >= frameItems.size()) {
            index = 0;
        }
        downloadPattern(frameItems.get(index), index);
    }

    public final void showBorderFragment() {
        FrameLayout fragmentContainer = findViewById(R.id.motion_fragment_container);
        fragmentContainer.bringToFront();
        borderFragment = (BorderColorFragment) s().d("borderBitmapFragment");         // Check Fragment Exists
        if (borderFragment == null) {
            borderFragment = BorderColorFragment.newInstance();
        }
        // Unlike the glitch, pip and effect panels, the listener, bitmap and extras are set on
        // every call, whether the fragment was found or newly created.
        borderFragment.setListener(new BorderColorFragment.BorderListener() {
            @Override
            public void onApply(Bitmap bitmap) {
                canvasView.setBlurEraserBitmap(bitmap);
                s().a().n(borderFragment).g();
                refreshPreview(FrameEditorActivity.this);
            }

            @Override
            public void onCancel(boolean closed) {
                s().a().n(borderFragment).g();
            }
        });
        if(workingBitmap != null && !workingBitmap.isRecycled() && (frameType == 0 || frameType== 2)) {
            borderFragment.setSourceBitmap(workingBitmap);
        } else {
            borderFragment.setSourceBitmap(sourceBitmap);
        }
        borderFragment.w1(getIntent().getExtras());                // Set Arguments
        // This add runs on every call, including when an existing instance was found by its tag.
        s().a().c(R.id.motion_fragment_container, borderFragment, "borderBitmapFragment").h();   // Add Fragment
    }

    public final void readIntentExtras() {
        Intent intent = getIntent();
        // The intent must carry extras; a null bundle fails at the first read. A missing
        // "MAX_SIZE" or "orientationImage" reads as 0, and a missing "fromFrame" as 0.
        arguments = intent.getExtras();
        currentIndex = arguments.getInt("fromFrame", 0);
        currentTitle = arguments.getString("selectedImagePath");
        MAX_WIDTH = arguments.getInt("MAX_SIZE");
        exifOrientation = arguments.getInt("orientationImage");
        hideFrame = arguments.getBoolean("hideFrame", false);
        // Always set to true, whatever the extras contain.
        customFrameMode = true;
    }

    /**
     * Applies the same margins to all five panels so they stay aligned.
     */
    public final void setPanelMargins(int left, int top, int right, int bottom) {
        setViewMargins(backgroundLayout, left, top, right, bottom);
        setViewMargins(mainPanel, left, top, right, bottom);
        setViewMargins(blurOptionsLayout, left, top, right, bottom);
        setViewMargins(blurLayout2, left, top, right, bottom);
        setViewMargins(bottomBar, left, top, right, bottom);
    }

    public final void showBrushFragment() {
        FrameLayout fragmentContainer = findViewById(R.id.motion_fragment_container);
        fragmentContainer.bringToFront();
        blendFragment = (BrushFragment) s().d("brushFragment");         // Check Fragment Exists
        if (blendFragment == null) {
            blendFragment = BrushFragment.newInstance();
        }
        blendFragment.setListener(new BrushFragment.BrushListener() {
            @Override
            public void onApply(Bitmap bitmap) {
                canvasView.setBlurEraserBitmap(bitmap);
                s().a().n(blendFragment).g();
                refreshPreview(FrameEditorActivity.this);
            }

            @Override
            public void onCancel() {
                s().a().n(blendFragment).g();
            }
        });
        if(workingBitmap != null && !workingBitmap.isRecycled() && (frameType == 0 || frameType== 2)) {
            blendFragment.setSourceBitmap(workingBitmap);
        } else {
            blendFragment.setSourceBitmap(sourceBitmap);
        }
        blendFragment.w1(getIntent().getExtras());                // Set Arguments
        // The tag given here is what later lookups by tag are matched against.
        s().a().c(R.id.motion_fragment_container, blendFragment, "brushFragmemt").h();   // Add Fragment
    }

    /**
     * Returns 0 both for a null uri and when reading the EXIF data fails. A caller cannot tell
     * these cases apart from a real orientation of 0.
     */
    public final int getExifOrientation(Uri uri) {
        if (uri == null) return 0;
        String path = PathUtils.getPath(FrameEditorActivity.this, uri);
        try {
            return BitmapUtils2.readExifOrientation(path);
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public final void setViewMargins(View v, int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams params = v.getLayoutParams();
        // Views whose layout params carry no margins are left unchanged without any error.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).setMargins(left, top, right, bottom);
            // A new layout pass is requested so the changed margins take effect.
            v.requestLayout();
        }
    }

    public void showCropFragment() {
        FrameLayout fragmentContainer = findViewById(R.id.crop_fragment_container);
        fragmentContainer.bringToFront();
        //show the fragment
        cropFragment = (CropFragment) s().d("crop_fragment");
        if (cropFragment == null) {
            cropFragment = new CropFragment();
            cropFragment.setCallback(cropListener);
            if(workingBitmap != null && !workingBitmap.isRecycled() && (frameType == 0 || frameType== 2)) {
                cropFragment.setSourceBitmap(workingBitmap);
            } else {
                cropFragment.setSourceBitmap(sourceBitmap);
            }
            cropFragment.w1(getIntent().getExtras());
            s().a().c(R.id.crop_fragment_container, cropFragment, "crop_fragment").h();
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
     * Only direct children of overlayContainer are checked; a StickerView nested deeper is not
     * found.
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
     * Switches the tool flipper to child 0-10. Any other index changes nothing and does not touch
     * the tab highlight.
     */
    public void switchToPanel(int index) {
        if (toolFlipper == null) return;
        int currentIndex = toolFlipper.getDisplayedChild();
        if (index == 0) {
            // The tab is highlighted before the early return, so re-selecting the panel already
            // shown still refreshes the tab state.
            highlightTab(0);
            if (currentIndex == 0) return;
            setFlipperAnimations(fadeInAnimation, fadeOutAnimation);
            toolFlipper.setDisplayedChild(0);
        } else if (index == 1) {
            highlightTab(1);
            if (currentIndex == 1) return;
            // Panel 1 slides in only when coming from panel 0; from any other panel it fades.
            if (currentIndex == 0) {
                setFlipperAnimations(fadeInAnimation2, slideOutAnimation);
            } else {
                setFlipperAnimations(fadeInAnimation, fadeOutAnimation);
            }
            toolFlipper.setDisplayedChild(1);
        } else if (index == 2) {
            highlightTab(2);
            if (currentIndex == 2) return;
            // Panels 2-7 fade when leaving panel 10 and slide from anywhere else. Panels 8 and 9
            // always fade, and panel 10 always slides.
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
            // Panel 10 has no tab, so -1 clears the highlight without selecting a new one.
            highlightTab(-1);
            if (currentIndex == 10) return;
            setFlipperAnimations(fadeInAnimation2, slideOutAnimation);
            toolFlipper.setDisplayedChild(10);
        }
    }

    public final void showEffectFragment() {
        // Every tool panel shares motion_fragment_container. Bringing it to the front keeps the
        // new fragment above the canvas views.
        FrameLayout fragmentContainer = findViewById(R.id.motion_fragment_container);
        fragmentContainer.bringToFront();
        blendPanel = (BlurEffectFragment) s().d("effect_fragment");         // Check Fragment Exists
        if (blendPanel == null) {
            blendPanel = BlurEffectFragment.newInstance();
            // Unlike the glitch and pip panels, this uses the shared effectListener field, so
            // every effect fragment reports to the same callback.
            blendPanel.setListener(effectListener);                               // Set Listener
            if(workingBitmap != null && !workingBitmap.isRecycled() && (frameType == 0 || frameType== 2)) {
                blendPanel.setSourceBitmap(workingBitmap);
            } else {
                blendPanel.setSourceBitmap(sourceBitmap);
            }
            blendPanel.w1(getIntent().getExtras());                // Set Arguments
            s().a().c(R.id.motion_fragment_container, blendPanel, "effect_fragment").h();   // Add Fragment
        } else {  // If Fragment already exists
            blendPanel.setListener(effectListener);                               // Set Listener
            if(workingBitmap != null && !workingBitmap.isRecycled() && (frameType == 0 || frameType== 2)) {
                blendPanel.setSourceBitmap(workingBitmap);
            } else {
                blendPanel.setSourceBitmap(sourceBitmap);
            }
        }
    }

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
        // The buttons are created lazily on the first highlight.
        if (tabButtons == null) {
            initTabButtons();
        }
        // selectedTabIndex must be -1 or a valid index into TAB_ICONS and tabButtons. Otherwise
        // resetting the previous tab throws.
        int previousTab = this.selectedTabIndex;
        if (previousTab >= 0) {
            Button button = tabButtons[previousTab];
            button.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, TAB_ICONS[previousTab]), null, null);
            button.setTextColor(ContextCompat.getColor(this, R.color.main_title_text));
        }
        // A negative or out-of-range index only clears the old highlight. It is still stored, so
        // the next call skips the reset when it is negative.
        if (tabIndex >= 0 && tabIndex < TAB_ICONS_SELECTED.length) {
            Button button = tabButtons[tabIndex];
            button.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, TAB_ICONS_SELECTED[tabIndex]), null, null);
            button.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        }
        this.selectedTabIndex = tabIndex;
    }

}
