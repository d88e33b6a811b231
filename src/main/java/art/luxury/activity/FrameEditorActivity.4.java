package art.luxury.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import art.luxury.feature.watermark.WaterMarkView;
import art.luxury.widgets.textsticker.DecorateView;
import com.photo.frame.collageFunction.helper.Parameter;
import com.photo.frame.collageFunction.textsticker.BaseData;
import luxury.art.face.emoji.photo.editor.R;
import photo.editor.adapter.ColorPicker;
import photo.editor.adapter.FrameAdapter;
import photo.editor.adapter.ItemAdapter;
import photo.editor.fragment.EditFragment;
import app.effects.EffectFilterFragment;
import app.effects.FullFilterFragment;
import photo.editor.fragment.ShopFragment;
import photo.editor.frame.motion.MotionFragment;
import photo.editor.frame.sticker.FrameEditorContract;
import photo.editor.frame.sticker.FrameEditorHost;
import photo.editor.frame.sticker.FrameItem;
import photo.editor.frame.sticker.StickerView;
import photo.editor.frame.tool.FrameTool;
import photo.editor.text.controller.TextController;
import photo.editor.util.ColorPalette;
import photo.editor.util.EditorUtils;
import photo.editor.util.ScreenUtils;
import photo.editor.util.ThemeUtils;

import java.io.File;
import java.util.List;

@TargetApi(13) public class FrameEditorActivity extends c.n.a.c_2
  implements FrameEditorHost {

  public static final int[] SIZES;

  public static final int[] OFFSETS;

  public FrameAdapter frameAdapter;

  public WaterMarkView waterMarkView;

  public View extraView;

  public EditFragment editFragment;

  public HorizontalScrollView toolScroll;

  public boolean frameChanged;

  public i.a.a.a.a.a_2 colorGpuImage;

  public TextView titleView;

  public MotionFragment blurController;

  public Bitmap frameBitmap;

  public Bitmap blendBitmap;

  public Bitmap resultBitmap;

  public LinearLayout patternLayout;

  public Parameter frameParameter;

  public int selectedFrameIndex;

  public Bitmap sourceBitmap;

  public LinearLayout bottomLayout;

  public TextView statusText;

  public SeekBar alphaSeekBar;

  public ItemAdapter itemAdapter;

  public SeekBar sizeSeekBar;

  public Bitmap workingBitmap;

  public RecyclerView backgroundRecyclerView;

  public TextView seekValueText;

  public RecyclerView frameRecyclerView;

  public LinearLayout menuLayout;

  public RelativeLayout canvasContainer;

  public LinearLayout frameListLayout;

  public RelativeLayout overlayPanel;

  public ColorPicker colorPicker;

  public EditCanvasView canvasView;

  public StickerView editingSticker;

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

  public boolean hasDecorations;

  public boolean frameEnabled;

  public FrameLayout stickerContainer;

  public SeekBar focalZoomHorizontalSeekBar;

  public boolean hideFrame;

  public FrameLayout decorationContainer;

  public SeekBar focalZoomVerticalSeekBar;

  public View addBackgroundButton;

  public TextController textController;

  public Bitmap cachedBitmap;

  public i.a.a.a.a.a_2 gpuImage;

  public ViewFlipper toolFlipper;

  public String[] overlayAssetNames;

  public ShopFragment shopFragment;

  public ImageView frameBackButton;

  public ImageView overlayBackButton;

  public FrameTool frameTool;

  public FullFilterFragment adjustmentFragment;

  public EffectFilterFragment editorFragment;

  public StickerView currentSticker;

  public int currentMode;

  public c.n.a.c_2 hostActivity;

  public Context appContext;

  public int frameType;

  public Matrix displayMatrix;

  public int footerHeight;

  public int textContainerId;

  public boolean isFirstLaunch;

  public SeekBar.OnSeekBarChangeListener seekBarListener;

  public List<String> assetNames;

  public boolean backgroundLoaded;

  public boolean overlayLoaded;

  public boolean stickerLoaded;

  public List<FrameItem> frameItems;

  public List<FrameItem> stickerItems;

  public List<FrameItem> overlayFrameList;

  public List<FrameItem> blendItems;

  public boolean isPendingSave;

  public int stickerIndex;

  public boolean saveInProgress;

  public boolean pipMode;

  public int previewWidth;

  public int previewHeight;

  public float scaleFactor;

  public boolean scaled;

  public MotionFragment.Listener motionListener;

  /**
   * Connects as soon as it is constructed, so creating an instance is enough to start one scan of
   * one file. Both completion paths below disconnect the connection this client opened.
   */
  public final class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
    private MediaScannerConnection connection;

    private String filePath;

    private String mimeType;

    public MediaScanClient(Context pContext, File pFile, String pMimeType){
      // The path is stored as an absolute string because scanFile takes paths, not File objects.
      this.filePath = pFile.getAbsolutePath();
      this.mimeType = pMimeType;
      this.connection = new MediaScannerConnection(pContext, this);
      this.connection.connect();
    }

    @Override public void onMediaScannerConnected(){
      MediaScannerConnection.OnScanCompletedListener l = ( pPath, pUri ) -> disconnectScanner(
              pPath, pUri);
      // The scan uses the activity as its context. The completion lambda, not onScanCompleted, is
      // the callback for this call, so it must disconnect too.
      MediaScannerConnection.scanFile(FrameEditorActivity.this, new String[] { this.filePath },
              new String[] { this.mimeType }, l);
    }

    @Override public void onScanCompleted(String pPath, Uri pUri){
      this.connection.disconnect();
    }

    private void disconnectScanner(String pPath, Uri pUri){
      this.connection.disconnect();
    }
  }

  /**
   * Only DecorateView children get a touch-up hook. On each release the view's data stores the
   * canvas display matrix current at that moment. Removing a child needs no cleanup.
   */
  public class DecorateChildListener implements ViewGroup.OnHierarchyChangeListener {
    @Override public void onChildViewAdded(View parent, View child){
      if(!(child instanceof DecorateView)){
        return;
      }

      ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.OnTouchUpListener() {
        @Override public void onTouchUp(BaseData baseData){
          baseData.setMatrix(computeDisplayMatrix());
        }
      });
    }

    @Override public void onChildViewRemoved(View parent, View child){
    }
  }

  /**
   * Built only once per activity. Both the final and the preview result replace workingBitmap.
   * postInvalidate is used so a callback can arrive on any thread.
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
   * frameChanged records whether this call turned the highlight on. clearWatermarkHighlight relies
   * on it to undo only its own highlight. With no watermark view the flag keeps its old value.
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

  public void setPipEffectVisible(boolean visible){
    if(visible && adjustmentFragment.Z()){
      s().a().r(adjustmentFragment).h();
    }

    if(!visible && adjustmentFragment.h0()){
      s().a().m(adjustmentFragment).h();
    }

    // The container is raised on both show and hide, so it stays above views brought to front
    // earlier.
    findViewById(R.id.pip_effect_fragment_container).bringToFront();
  }

  /**
   * Looks up an existing fragment by the "FULL_FRAGMENT" tag first, so a recreated activity reuses
   * it. A new one gets the intent extras and sourceBitmap. A reused one only gets updateImage with
   * the current frameParameter.
   */
  public void initEffectFragment(){
    if(adjustmentFragment == null){
      adjustmentFragment = (FullFilterFragment) s().d("FULL_FRAGMENT");
      if(adjustmentFragment == null){
        adjustmentFragment = new FullFilterFragment();
        adjustmentFragment.w1(getIntent().getExtras());
        adjustmentFragment.setOriginalBitmap(sourceBitmap);
        try{
          s().a().c(R.id.pip_effect_fragment_container, adjustmentFragment,
            "FULL_FRAGMENT").h();
        } catch(Exception localException1){
        }
      } else{
        adjustmentFragment.updateImage(sourceBitmap, frameParameter);
      }
      try{
        s().a().m(adjustmentFragment).h();
      } catch(Exception localException2){
      }
      adjustmentFragment.setListener(new FullFilterFragment.FilterActionListener() {
        // The filtered bitmap becomes the working image, and its parameter goes to the canvas
        // before the redraw.
        @Override public void onApply(Bitmap bitmap, Parameter parameter){
          workingBitmap = bitmap;
          if(getEffectPanel(FrameEditorActivity.this) != null){
            getEffectPanel(FrameEditorActivity.this).setResourceMode(false);
          }
          canvasView.applyParameter(parameter);
          canvasView.postInvalidate();
          s().a().m(FrameEditorActivity.getFullFilterFragment(FrameEditorActivity.this)).h();
        }

        @Override public void onCancel(){
          setPipEffectVisible(false);
          canvasView.postInvalidate();
        }

        @Override public void onSaveValue(int value){
          FrameEditorActivity.setCurrentTool(FrameEditorActivity.this, value);
        }
      });

      // Raising the container is a view operation, so it is posted to the UI thread.
      runOnUiThread(
        new Runnable() {
          @Override public void run(){
            bringPipContainerToFront();
          }
        });
    }
  }

  /**
   * Both views move down by the footer scroll's height, so the flipper leaves by the same distance
   * in the same 200 ms.
   */
  public final void slideOutFooter(){
    this.toolScroll.animate().translationY(this.toolScroll.getHeight()).setDuration(200).start();
    this.toolFlipper.animate().translationY(this.toolScroll.getHeight()).setDuration(200).start();
  }

  public final void refreshStickerViews(){
    for(int i = 0; i < stickerContainer.getChildCount(); i++){
      View view = stickerContainer.getChildAt(i);
      if(view instanceof StickerView){
        StickerView stickerView = (StickerView) view;
        stickerView.refresh();
      }
    }
  }

  /**
   * The container is raised first so the fragment shows above other panels. An existing fragment
   * found by tag is reused, and only its callback and bitmap are refreshed.
   */
  public final void initMotionFragment(){
    ((FrameLayout) findViewById(R.id.motion_fragment_container)).bringToFront();
    this.blurController = (MotionFragment) s().d("motion_fragment");
    if(this.blurController == null){
      this.blurController = MotionFragment.newInstance();
      this.blurController.setCallback(motionListener);
      // A recycled bitmap cannot be drawn, so sourceBitmap is the fallback. Only frame types 0 and
      // 2 start from the working image. Every other type starts from the source.
      if(workingBitmap != null && !workingBitmap.isRecycled()){
        if(frameType == 0 || frameType == 2){
          blurController.setBitmap(workingBitmap);
        } else{
          blurController.setBitmap(sourceBitmap);
        }
      } else{
        blurController.setBitmap(sourceBitmap);
      }

      this.blurController.w1(getIntent().getExtras());
      s().a().c(R.id.motion_fragment_container, this.blurController, "motion_fragment")
        .h();
    } else{
      this.blurController.setCallback(motionListener);
      if(workingBitmap != null && !workingBitmap.isRecycled()){
        if(frameType == 0 || frameType == 2){
          blurController.setBitmap(workingBitmap);
        } else{
          blurController.setBitmap(sourceBitmap);
        }
      } else{
        blurController.setBitmap(sourceBitmap);
      }
    }
  }

  public final void setupFrameButtons(){
    ThemeUtils.applyTheme();

    addBackgroundButton = findViewById(R.id.btnAddBackground);
    addBackgroundButton.setOnClickListener(view -> FrameEditorActivity.this.onAddBackgroundClicked(view));

    frameBackButton = (ImageView) findViewById(R.id.back_frame);
    frameBackButton.setOnClickListener(
      view -> FrameEditorActivity.this.onBackgroundTabClicked(view));

    frameItems = loadBackgroundItems();

    // With one background category the category list is skipped. Its patterns open directly and
    // the back button is hidden.
    if(frameItems.size() == 1){
      isPendingSave = true;
      frameBackButton.setVisibility(View.GONE);
      stickerItems = loadFrameItems(assetNames.get(0), frameItems.get(0).getIndex());
      showPatternFrames(stickerItems, false);
    } else{
      showPatternFrames(frameItems, true);
    }
  }

  /**
   * Not cancelable, so the dialog closes only through one of its two buttons, and each button
   * reaches the callback.
   */
  public void showPermissionDialog(final m.a.b_2 callback){
    new AlertDialog.Builder(this).setPositiveButton(R.string.positive_dialog_button,
      new DialogInterface.OnClickListener() {
        @Override public void onClick(DialogInterface dialogInterface, int i){
          callback.b();
        }
      }).setNegativeButton(R.string.negative_dialog_button,
      new DialogInterface.OnClickListener() {
        @Override public void onClick(DialogInterface dialogInterface, int i){
          callback.cancel();
        }
      })
      .setTitle(R.string.permission_education_title)
      .setCancelable(false)
      .setMessage(R.string.permission_write_storage_rationale)
      .show();
  }

  /**
   * The frame is added as a type 3 item at index 0. When hasDecorations is set, every frame is
   * left unselected afterwards.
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
   * Two separate instances. applyColorFilter uses colorGpuImage, so color previews never change
   * the image loaded into gpuImage.
   */
  public final void setupFilterRecycler(){
    this.colorGpuImage = new i.a.a.a.a.a_2(this);
    this.gpuImage = new i.a.a.a.a.a_2(this);
    // isFirstLaunch is cleared only when a source bitmap existed. A null source leaves the flag
    // set for a later call.
    if(this.isFirstLaunch){
      new Thread() {
        @Override public void run(){
          if(sourceBitmap != null){
            getGpuImage(FrameEditorActivity.this).o(sourceBitmap);
            isFirstLaunch = false;
          }
        }
      }.start();
    }

    RecyclerView view = (RecyclerView) findViewById(R.id.rcv_frame_hair_color);

    this.colorPicker = new ColorPicker(this, view, ColorPalette.COLORS);
    this.colorPicker.setOnColorSelectedListener(new ColorPicker.OnColorSelectedListener() {
      @Override public void onColorSelected(int index){
        getStickerView(FrameEditorActivity.this)
          .setColorBitmap(
            applyColorFilter(getStickerView(FrameEditorActivity.this).bitmap, index));
      }

      @Override public void onColorChanged(int index, int preIndex){
        getStickerView(FrameEditorActivity.this).setColorStickerIndex(index);
        // index is 1-based into COLORS: index 1 picks COLORS[0], and index 0 would be out of
        // range.
        int color = ColorPalette.COLORS[index - 1];

        getStickerView(FrameEditorActivity.this)
          .setColorBitmap(
            applyColorFilter(getStickerView(FrameEditorActivity.this).bitmap, color));
      }
    });

    // Turning clipping off lets item drawing extend into the padding and past child bounds.
    view.setClipToPadding(false);
    view.setClipChildren(false);
    view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    view.setAdapter(colorPicker);
  }

  /**
   * The footer first jumps off screen with zero duration, so it always slides up from below, even
   * if it was already showing.
   */
  public final void slideInFooter(){
    this.toolScroll.animate().translationY(this.toolScroll.getHeight()).setDuration(0).start();
    this.toolScroll.animate().translationY(0).setDuration(200).start();
    this.toolFlipper.animate().translationY(0).setDuration(200).start();
  }

  public void initShopFragment(){
    if(shopFragment == null){
      shopFragment = (ShopFragment) s().d("ShopFragmentTab");
      if(shopFragment == null){
        shopFragment = ShopFragment.newInstance(getIntent().getExtras(), false);
        s().a().c(R.id.fml_sticker_shop_container, shopFragment, "ShopFragmentTab")
          .h();
      }
    }
  }

  public final void initPipView(){
    this.canvasView = new EditCanvasView(this);
    // -2 is WRAP_CONTENT. Rule 13 is CENTER_IN_PARENT, and -1 means true, so the canvas is
    // centered at its own size.
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
    params.addRule(13, -1);
    this.canvasContainer.addView(this.canvasView, params);
    this.toolFlipper = (ViewFlipper) findViewById(R.id.pip_view_flipper);

    this.topInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_top_bottom_for_start);
    this.topOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_top_bottom_for_exit);
    this.bottomInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_top_for_start);
    this.bottomOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_top_for_exit);
  }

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
   * When hideFrame is set the overlay button is hidden (8 is GONE) and no overlay data is loaded.
   */
  public final void initBackgroundOverlay(){
    overlayBackButton = (ImageView) findViewById(R.id.back_frame1);
    Button button = (Button) findViewById(R.id.button_frame_overlay);
    if(hideFrame){
      button.setVisibility(8);
      return;
    }

    overlayFrameList = loadOverlayItems();

    File dir = EditorUtils.resolveDir(FrameEditorActivity.this, "/f/", "");
    File[] files;
    boolean hasFrames = false;
    if(dir != null && (files = dir.listFiles()) != null && files.length > 0){
      hasFrames = true;
    }

    // Overlays are offered if there are built-in items or at least one file in the "/f/"
    // directory. Visibility 0 is VISIBLE.
    frameEnabled = overlayFrameList.size() > 0 || hasFrames;
    if(frameEnabled){
      button.setVisibility(0);
      overlayBackButton.setOnClickListener(v -> onOverlayBackClicked(v));
      // With exactly one overlay category its frames load directly and the back button is hidden.
      if(overlayFrameList.size() == 1){
        overlayBackButton.setVisibility(8);
        blendItems = loadFramesFromAssets(overlayAssetNames[0]);
        initOverlayPatterns(blendItems, false);
        return;
      }

      initOverlayPatterns(overlayFrameList, true);
    }
  }

  public final void deselectAllFrames(){
    int frameCount;
    FrameLayout container = stickerContainer;
    if(container == null || container.getChildCount() <= 0){
      return;
    }

    // Only StickerView children are deselected. Other child views are left as they are.
    for(frameCount = 0; frameCount < container.getChildCount(); frameCount++){
      View view = container.getChildAt(frameCount);
      if(view != null && (view instanceof StickerView)){
        ((StickerView) view).setViewSelected(false);
      }
    }
  }

  /**
   * Returns a new bitmap the same size as the input. cachedBitmap is filled with the color and is
   * replaced on every call.
   */
  public Bitmap applyColorFilter(Bitmap bitmap, int color){
    this.colorGpuImage.o(bitmap);
    this.cachedBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
      Bitmap.Config.ARGB_8888);

    Canvas canvas = new Canvas(this.cachedBitmap);
    i.a.a.a.a.q filter = new i.a.a.a.a.f_2();
    filter.r(this.cachedBitmap);
    this.colorGpuImage.m(filter);
    canvas.drawColor(color);
    // Each copy is mutable ARGB_8888, so later steps can write to the result without touching the
    // filter's output.
    Bitmap result =
      this.colorGpuImage.h().copy(Bitmap.Config.ARGB_8888, true).copy(Bitmap.Config.ARGB_8888,
        true);
    f.m.a.e.a_2 adjuster = new f.m.a.e.a_2();
    adjuster.a(new f.m.a.e.d.a_2(50));
    return adjuster.c(result.copy(Bitmap.Config.ARGB_8888, true));
  }

  public final void initMotionBlurControls(){
    this.motionBlurPanel = (RelativeLayout) findViewById(R.id.ll_sticker_edit_motion_blur);
    this.focalZoomPanel = (RelativeLayout) findViewById(R.id.ll_sticker_edit_focal_zoom);
    this.motionBlurDistanceSeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_motion_blur_distance);
    // All four seek bars share one listener, which must tell them apart by the seek bar passed in.
    this.motionBlurDistanceSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
    this.motionBlurAngleSeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_motion_blur_angle);
    this.motionBlurAngleSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
    this.focalZoomHorizontalSeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_focal_zoom_horizontal);
    this.focalZoomHorizontalSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
    this.focalZoomVerticalSeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_focal_zoom_vertical);
    this.focalZoomVerticalSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
  }

  /**
   * sourceBitmap holds the untouched image, and workingBitmap is the one later filters replace.
   */
  public final void setSourceBitmap(Bitmap bitmap){
    this.sourceBitmap = Bitmap.createBitmap(bitmap);
    this.workingBitmap = Bitmap.createBitmap(bitmap);
  }

  public final void selectFrameAt(int index){
    if(this.frameAdapter != null){
      // Adapter positions are one ahead of index: index 0 selects position 1.
      int pos = index + 1;
      FrameItem item = this.frameAdapter.getItem(pos);
      this.frameAdapter.setSelectedPosition(pos);
      applyResourceOverlay(pos, item.code);
      // Positions 1 to 4 are not scrolled to.
      if(pos > 4){
        this.frameRecyclerView.getLayoutManager().u1(pos);
      }
    }
  }

  public final void initFooterAndControls(Bundle savedInstanceState){
    FrameLayout shopContainer = (FrameLayout) findViewById(R.id.fml_sticker_shop_container);
    ViewGroup.LayoutParams layoutParams = shopContainer.getLayoutParams();
    // The shop container is as tall as the screen, and -1 is MATCH_PARENT width.
    layoutParams.height = ScreenUtils.getScreenHeight();
    layoutParams.width = -1;
    shopContainer.setLayoutParams(layoutParams);
    this.toolFlipper.bringToFront();
    findViewById(R.id.rlt_pip_decoration_line).bringToFront();
    this.toolScroll = (HorizontalScrollView) findViewById(R.id.pip_footer);
    // The height is 0 before layout, so it is read in the first global layout. The listener
    // removes itself first so it runs only once.
    this.toolScroll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override public void onGlobalLayout(){
        // removeOnGlobalLayoutListener exists from API 16. Older versions only have the deprecated
        // spelling.
        if(Build.VERSION.SDK_INT >= 16){
          getToolScroll(FrameEditorActivity.this).getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else{
          getToolScroll(FrameEditorActivity.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        setFooterHeight(FrameEditorActivity.this, getToolScroll(FrameEditorActivity.this).getHeight());
      }
    });

    // Each bringToFront puts its view above the ones raised before it, so this order sets the
    // final stacking order.
    this.toolScroll.bringToFront();
    findViewById(R.id.pip_header).bringToFront();
    findViewById(R.id.rlt_collage_decoration).bringToFront();
    findViewById(this.textContainerId).bringToFront();
    this.textController = new TextController();
    this.stickerController = new FrameEditorContract();

    // The controllers attach to the sticker container only when state is being restored.
    if(savedInstanceState != null){
      TextController textController = this.textController;
      if(textController != null){
        textController.attach(this.hostActivity, this.stickerContainer, this.textContainerId);
      }
      FrameEditorContract stickerController = this.stickerController;
      if(stickerController != null){
        stickerController.attach(this.hostActivity, this.stickerContainer);
      }
    }

    this.bottomLayout = (LinearLayout) findViewById(R.id.ll_frame_transparent_photo);
    this.statusText = (TextView) findViewById(R.id.txt_frame_transparent_frame);

    SeekBar fgSeekBar = findViewById(R.id.skb_pip_foreground);
    fgSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
    EditorUtils.tintSeekBar(this, fgSeekBar);

    SeekBar bgSeekBar = findViewById(R.id.skb_pip_background);
    bgSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
    EditorUtils.tintSeekBar(this, bgSeekBar);

    SeekBar blurSeek = findViewById(R.id.pip_blur_seek_bar);
    blurSeek.setOnSeekBarChangeListener(this.seekBarListener);
    EditorUtils.tintSeekBar(this, blurSeek);

    this.titleView = (TextView) findViewById(R.id.pip_blur_text_view);
    this.frameParameter = new Parameter();

    // resetEditors runs off the UI thread, while filter setup and the button update continue here
    // without waiting for it.
    new Thread(() -> resetEditors()).start();
    setupFilterRecycler();
    updateStickerButtonVisibility();
  }
}
