package art.luxury.activity;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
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
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.core.adapter.FrameAdapter;
import app.core.analytics.Analytics;
import app.core.common.ImageSaver;
import app.core.frame.blend.BlendFragment;
import app.editor.border.BorderColorFragment;
import app.crop.CropFragment;
import app.core.frame.effect.FrameOverlayController;
import app.core.frame.filter.BlurControlFragment;
import app.overlay.OverlayFragment;
import app.core.frame.sticker.BitmapStickerView;
import app.core.frame.sticker.EraserView;
import app.core.frame.sticker.FrameEditorContract;
import app.core.frame.sticker.FrameEditorHost;
import app.core.frame.sticker.FrameItem;
import app.core.frame.sticker.StickerView;
import app.effects.BlurEffectFragment;
import app.core.panel.AdjustFragment;
import app.core.panel.BackgroundFragment;
import app.core.panel.BlendPanelFragment;
import app.effects.EffectFilterFragment;
import app.core.panel.EffectsFragment;
import app.effects.FrameImageFragment;
import app.effects.FullFilterFragment;
import app.core.text.sticker.TextController;
import app.core.util.TextHelper;
import art.luxury.feature.watermark.WaterMarkView;
import art.luxury.widgets.customview.CircleSizePaint;
import art.luxury.widgets.textsticker.DecorateView;
import com.photo.frame.collageFunction.helper.Parameter;
import com.photo.frame.collageFunction.textsticker.BaseData;
import java.io.FileNotFoundException;
import java.util.List;
import luxury.art.face.emoji.photo.editor.R;

@TargetApi(13)
public class FrameEditorActivity extends c.n.a.c_2 implements FrameEditorHost {

	public static final int		SIZES[];
	public RelativeLayout							canvasContainer;
	public EditCanvasView							canvasView;
	public RelativeLayout							cropPanelLayout;
	public RelativeLayout							blurPanel;
	public SeekBar									blurSeekBar2;
	public SeekBar									effectSeekBar;
	public SeekBar									blurSeekBar3;
	
	public LinearLayout								bottomBar;
	public ImageButton								undoButton;
	public LinearLayout								eraserLayout;
	public EraserView								editorView;
	public LinearLayout								mainPanel;
	public ImageButton								stickerContainer;
	public FrameLayout								stickerContainer2;
	public FrameLayout								overlayContainer;
	public SeekBar									hardnessSeekBar;
	public SeekBar									sizeSeekBar;
	public SeekBar									focalHorizontalSeek;
	public SeekBar									focalHorizontalSeekBar;
	
	public RecyclerView frameRecyclerView;
	public LinearLayoutManager stickerLayoutManager;
	public FrameAdapter colorAdapter;
	
	public TextView blurValueText;
	public boolean customFrameMode;
	public Bitmap previewBitmap;
	public LinearLayoutManager frameLayoutManager;
	
	public BackgroundFragment backgroundAdapter;
	public FrameImageFragment frameImageFragment;
	
	public List<FrameItem> frameItems;
	public List<String> assetNames;
	public int selectedToolId;
	public boolean frameSelected;
	public boolean eraserMode;
	public boolean blurMode;
	public boolean isMotionBlurMode;

	public BlurEffectFragment blurFragment;
	public boolean hasSticker;
	public BitmapStickerView bitmapSticker;

	public Bitmap sourceBitmap;
	public Bitmap previewBitmap2;
	public Bitmap originalBitmap;
	public CircleSizePaint brushSizePaint;
	public boolean hasSingleOverlay;
	public StickerView currentSticker;
	
	public int frameStyle;

	public WaterMarkView waterMarkView;
	public View overlayView;
	public AdjustFragment adjustFragment;
	public f.i.a.f.a_2 interstitialAd;
	public HorizontalScrollView toolScrollView;
	public i.a.a.a.a.a_2 imageProcessor;
	public FrameOverlayController frameOverlayController;
	public CropFragment cropFragment;
	public BlendPanelFragment blendPanel;
	public EffectsFragment effectsFragment;
	public BorderColorFragment borderFragment;
	public BlendFragment blendFragment;
	public BlurControlFragment blurController;
	public Parameter frameParameter;
	public TextView sizeValueText;
	public FrameLayout frameContainer;
	public LinearLayout hairColorLayout;
	public StickerView stickerView;
	public LinearLayout blurLayout;
	public Animation slideAnimation;
	public FrameEditorContract dialogController;
	public Button[] toolButtons;
	public f.i.a.g.e.e.a_2 imagePicker;
	public TextController backStackHelper;
	public Bitmap cachedBitmap;
	public i.a.a.a.a.a_2 previewProcessor;
	public ViewFlipper toolFlipper;
	public String[] frameNames;
	public ImageView previewImage;
	public OverlayFragment frameCache;
	public FullFilterFragment adjustmentFragment;
	public ImageView frameImage;
	public boolean isLoading;
	public EffectFilterFragment editorFragment;
	public boolean imageLoaded;
	public c.n.a.c_2 hostActivity;
	public int screenWidth;
	public int screenHeight;
	public int backStackIndex;
	public int canvasAlpha;
	public boolean frameApplied;
	public boolean overlayShown;
	public int currentTool;
	public int lastPosition;
	
	@Override
	public void onBackPressed() {
		// Outside custom frame mode, the sticker sub-modes are closed first, one per press, in
		// this priority. hasSticker is cleared here, so the hasSticker branch below is reached
		// only in custom frame mode.
		if (!customFrameMode) {
			hasSticker = false;
			if (frameSelected) {
				if (bitmapSticker != null) {
					removeBitmapSticker(false);
				}
				return;
			}
			if (hasSingleOverlay) {
				hasSingleOverlay = false;
				if (editorView != null) {
					removePipView(false);
				}
				return;
			}
			if (isMotionBlurMode) {
				isMotionBlurMode = false;
				closeHairColorPanel();
				return;
			}
			if (eraserMode) {
				eraserMode = false;
				hideEraserPanel();
				return;
			}
			if (blurMode) {
				blurMode = false;
				closeBlurPanel();
				return;
			}
		}
		// In custom frame mode the overlay is checked before the frame, the reverse of the order
		// above. The motion blur, eraser and blur cases fall through, but nothing else runs after
		// this if/else, so each press still closes exactly one mode.
		if (hasSticker) {
			canvasView.restoreMatrix();
			if (hasSingleOverlay) {
				hasSingleOverlay = false;
				removePipView(false);
				return;
			} else if (frameSelected) {
				removeBitmapSticker(false);
				return;
			} else if (isMotionBlurMode) {
				isMotionBlurMode = false;
				closeHairColorPanel();
			} else if (eraserMode) {
				eraserMode = false;
				hideEraserPanel();
			} else if (blurMode) {
				blurMode = false;
				closeBlurPanel();
			} else {
				resetEditor();
				return;
			}
		}
		else {
			// Each open panel is closed in this fixed order, and the press is consumed by the
			// first one found. Reordering these checks changes which panel a back press closes
			// when several are open.
			if (dialogController == null) {
				dialogController = new FrameEditorContract();
			}
			if (backStackHelper == null) {
				backStackHelper = new TextController();
			}
			if (cropFragment != null && cropFragment.h0()) {
				cropFragment.cancel();
				return;
			}
			if (blurController != null && blurController.h0()) {
				blurController.notifySuccess();
				return;
			}
			if (effectsFragment != null && effectsFragment.h0()) {
				effectsFragment.dismissPanel();
				return;
			}
			if (frameOverlayController != null && frameOverlayController.h0()) {
				frameOverlayController.closePanel();
				return;
			}
			if (frameImageFragment != null && frameImageFragment.h0()) {
				frameImageFragment.handleBack();
				return;
			}
			if (blurFragment != null && blurFragment.h0()) {
				blurFragment.closeEditor();
				return;
			}
			if (backStackHelper != null && backStackHelper.handleBack(hostActivity)) {
				return;
			}
			if (blendPanel != null && blendPanel.h0()) {
				blendPanel.finishEditing();
				return;
			}
			if (borderFragment != null && borderFragment.h0()) {
				borderFragment.notifyCancelled();
				return;
			}
			if (blendFragment != null && blendFragment.h0()) {
				blendFragment.hidePanel();
				return;
			}
			if (adjustFragment != null) {
				throw null;
			}
			if (frameCache != null && frameCache.h0()) {
				frameCache.handleBack();
				return;
			}
			if (adjustmentFragment != null && adjustmentFragment.h0()) {
				// When the filter list is hidden, back turns the pip effect off. Otherwise it only
				// dismisses the list and leaves the effect on.
				if (!adjustmentFragment.isFilterListVisible()) {
					setPipEffectVisible(false);
					return;
				}
				if (adjustmentFragment != null && adjustmentFragment.h0()) {
					adjustmentFragment.dismissFilterList();
					return;
				}
			}
			// Child 10 is the panel back returns to. From any other panel, one press switches to
			// it and clears the selected tool.
			if (toolFlipper.getDisplayedChild() != 10) {
				switchToPanel(10);
				selectedToolId = -1;
				return;
			}
			if (backStackHelper != null && backStackHelper.dismissPopup(hostActivity)) {
				return;
			}
			if (dialogController != null && dialogController.isDialogShowing()) {
				return;
			}
			// With a text overlay present, back never reaches the discard prompt. It only hides
			// mainPanel if that is visible, and otherwise does nothing.
			if (backStackHelper != null && stickerContainer2 != null && TextController.hasOverlay(stickerContainer2)) {
				if (mainPanel.getVisibility() == 0) {
					mainPanel.setVisibility(8);
					return;
				}
				return;
			}
			confirmDiscard();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// FEATURE_NO_TITLE has to be requested before setContentView, or the platform throws. Flag
		// 1024 is FLAG_FULLSCREEN.
		requestWindowFeature(1);
		getWindow().addFlags(1024);
		super.onCreate(savedInstanceState);
		setContentView(luxury.art.face.emoji.photo.editor.R.layout.activity_frame);
		initViews();
		initStickerViews();
		readIntentExtras();
		initMotionBlurControls();
		setupFrameButtons();
		loadEditedImage();
		initPipView();
		initFilterFragment();
		initStickerContainer();
		initOverlayEditor();
		initBackgroundOverlay();
		initWatermarkViews();
		resetPanelState();
		initFooterAndControls(savedInstanceState);
		applyLaunchOptions();
	}
	
	@Override
	public void onDestroy() {
		// Each bitmap is recycled and the field set to null, so a later null check sees null
		// instead of a recycled bitmap.
		if(originalBitmap != null) {
			originalBitmap.recycle();
			originalBitmap = null;
		}
		if(previewBitmap2 != null) {
			previewBitmap2.recycle();
			previewBitmap2 = null;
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
	
	public void onEditStickerBtnClick(View v) {
		switch (v.getId()) {
            case R.id.apply_skew:
                removeBitmapSticker(true);
                break;
            case R.id.btn_blur_sticker_done:
                closeBlurPanel();
                break;
            case R.id.btn_transparent_sticker_done:
                hideEraserPanel();
                break;
            case R.id.btn_eraser_undo:
                editorView.undo();
                break;
            case R.id.btn_eraser_sticker_done:
                removePipView(true);
                break;
            case R.id.btn_eraser_redo:
                editorView.redo();
                break;
            case R.id.resetSkew:
                bitmapSticker.resetSkew();
                break;
            case R.id.btn_sticker_eraser:
                startPipMode();
                break;
            case R.id.btn_sticker_blur:
                showBlurPanel();
                break;
            case R.id.btn_sticker_transparent:
                showOpacityControls();
                break;
            case R.id.btn_sticker_skew:
                startStickerMode();
                break;
            case R.id.btn_motion_blur_sticker_done:
            	mainPanel.setVisibility(0);
            	blurPanel.setVisibility(8);
            	break;
            case R.id.btn_sticker_motion_blur:
            	mainPanel.setVisibility(8);
            	blurPanel.setVisibility(0);
            	// Distance and angle are truncated to int for the seek bars, for example 37.8
            	// becomes 37.
            	int distance = (int) (stickerView.getMotionBlurDistance() * 1f);
            	blurSeekBar2.setProgress(distance);
            	blurSeekBar2.setMax(100);
            	int angle = (int) (stickerView.getMotionBlurAngle() * 1f);
            	effectSeekBar.setProgress(angle);
            	effectSeekBar.setMax(100);
            	break;
            case R.id.btn_sticker_focal_zoom:
            	mainPanel.setVisibility(8);
            	cropPanelLayout.setVisibility(0);
            	focalHorizontalSeek.setProgress(stickerView.getFocalZoomHorizontal());
            	focalHorizontalSeekBar.setProgress(stickerView.getFocalZoomVertical());
            	break;
           case R.id.btn_focal_zoom_sticker_done:
           	mainPanel.setVisibility(0);
           	cropPanelLayout.setVisibility(8);
           	break;
           case R.id.btn_frame_hair_color:
           	showOpacityPanel();
           	break;
           case R.id.btn_frame_hair_color_back:
           	closeHairColorPanel();
           	break;
           case R.id.btn_frame_hair_color_none:
           	stickerView.setColorBitmap(stickerView.colorBitmap);
           	break;
           default:
           	break;
        }
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		ImageSaver.onRequestResult(this, requestCode, grantResults);
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Helpers and containers are created or looked up only when still null, so a restore after
		// onCreate reuses the existing ones. bringToFront moves each container to the end of its
		// parent's children, so it draws above the canvas.
		if (backStackHelper == null) {
            backStackHelper = new TextController();
        }
        if (dialogController == null) {
            dialogController = new FrameEditorContract();
        }
        if(stickerContainer2 == null) {
        	stickerContainer2 = (FrameLayout) findViewById(luxury.art.face.emoji.photo.editor.R.id.sticker_view_container);
        	stickerContainer2.bringToFront();
        }
        if(overlayContainer == null) {
        	overlayContainer = (FrameLayout) findViewById(R.id.watermark_view_container);
        	overlayContainer.bringToFront();
        }
        if(backStackHelper != null) {
        	backStackHelper.restoreState(hostActivity, savedInstanceState, stickerContainer2, backStackIndex, null);
        }
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The text state of stickerContainer2 goes into the same bundle that
		// onRestoreInstanceState passes back to restoreState.
		if(backStackHelper != null) {
			backStackHelper.saveState(outState, stickerContainer2, null);
		}
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		f.i.a.f.a_2 interstitialController = this.interstitialAd;
		if (interstitialController != null) {
			interstitialController.c(true);
		}
	}
	
	public void openImagePicker(int requestCode) {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		try {
			startActivityForResult(Intent.createChooser(intent, "Select Picture"), requestCode);
		} catch (ActivityNotFoundException e) {
			// With no app to handle the picker intent, a short toast is shown instead of crashing.
			Toast.makeText(this, getString(luxury.art.face.emoji.photo.editor.R.string.save_image_lib_no_gallery), 0).show();
		}
	}
	
	public void openShop(int requestCode) {
		Intent intent = new Intent(this, ShopActivity.class);
		// The request code is also sent as the "request" extra, so the extra and the result code
		// always carry the same value.
		intent.putExtra("request", requestCode);
		startActivityForResult(intent, requestCode);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 2311 && resultCode == RESULT_OK) {
			if(data == null) {
				return ;
			}
			String stickerName = data.getStringExtra("is_use_sticker");
			// After a completed download the list is refreshed and the sticker is selected.
			// Otherwise a non-empty name starts the download; a null or empty name does nothing.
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
					// orientation is captured by the anonymous listener below, so it must stay
					// effectively final.
					int orientation = getExifOrientation(data.getData());
					final f.i.a.g.e.e.a_2 picker = new f.i.a.g.e.e.a_2(FrameEditorActivity.this);
					picker.o(new f.i.a.g.e.e.a_2.b_2() {
						@Override
						public void a() {
							Intent cutCirIntent = new Intent();
							cutCirIntent.setClass(getApplicationContext(),
									CutActivity.class);
							cutCirIntent.putExtra("path", picker.i);
							cutCirIntent.putExtra("orientationImage", orientation);
							// This starts request 10, whose result is handled by the branch below.
							cutCirIntent.putExtra("from", -2);
							startActivityForResult(cutCirIntent, 10);// request code
						}
						@Override
						public void c() {
							getLoadingDialog(FrameEditorActivity.this).dismissLoading();
						}
						@Override
						public void b() {
							getLoadingDialog(FrameEditorActivity.this).showError();
						}
					});
					picker.e(data, 9);
			}
		} else if(requestCode == 10) {
			if(resultCode == RESULT_OK) {
				try {
					// The result is decoded from the named app-private file. A missing file is
					// only logged, and no frame is added.
					addBitmapFrame(BitmapFactory.decodeStream(openFileInput("tmp191119")), true);
				} 
				catch(FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		} 
		else if(requestCode == 1) {
			if(resultCode == RESULT_OK) {
				if(imagePicker != null) {
					imagePicker.e(data, 1);
				}
			}
		} else if(requestCode == 216 && resultCode == RESULT_OK) {
			Bitmap bitmap = loadBitmapFromIntent(data);
			// The new bitmap replaces the source, and a sticker is rescaled to match. The color
			// selection is cleared with -1, the canvas is laid out again, and the watermark gets
			// the same bitmap.
			setSourceBitmap(bitmap);
			if(currentSticker != null) {
				applyStickerScale(currentSticker);
			}
			if (colorAdapter != null) {
	            colorAdapter.setSelectedIndex(-1);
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
			// The fragment is looked up again by its tag, and the result is dropped when it is
			// missing.
			frameImageFragment = (FrameImageFragment) s().d("frameImageFragment");
			if(frameImageFragment == null || !frameImageFragment.h0()) {
				return ;
			}
			// When a download completed and a sticker name is also given, frames are reloaded
			// before the sticker is used.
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
			if(data.getBooleanExtra("is_download_completed", false)) {
				frameItems = loadBackgroundItems();
			}
			String sticker = data.getStringExtra("is_use_sticker");
			if(sticker != null && !sticker.equals("")) {
				selectAssetByName(sticker);
			}
		}
		else if(requestCode == 8181 && resultCode == RESULT_OK) {
			if(frameCache != null) {
				frameCache.showFrame(loadBitmapFromIntent(data));
			}
		} 
		else if(requestCode == 8228 && resultCode == RESULT_OK) {
			if(frameCache != null) {
				frameCache.addSticker(loadBitmapFromIntent(data), null);
			}
		}
	}

	public final void updateSourceBitmap(Bitmap bitmap) {
		setSourceBitmap(bitmap);
		if (editorFragment != null) {
			editorFragment.setBitmap(sourceBitmap);
			// The parameter is applied only when j or i is non-zero. The filter task restarts only
			// for a stored position above 0.
			if (frameParameter.j != 0 || frameParameter.i != 0) {
				editorFragment.applyParameter(frameParameter);
			}
			editorFragment.applyEffect(currentTool, frameParameter);
			if (lastPosition > 0) {
				editorFragment.setResourceModeAndId(editorFragment.isResourcePreview(), lastPosition);
				editorFragment.startFilterTask();
			}
		}
		// The canvas view is replaced, not updated. It is inserted at index 0 so it stays beneath
		// the other children, centered with WRAP_CONTENT size, and keeps the alpha stored in
		// canvasAlpha.
		canvasContainer.removeView(canvasView);
		canvasView = new EditCanvasView(hostActivity);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
		params.addRule(13, -1);
		canvasView.bitmapPaint.setAlpha(canvasAlpha);
		canvasContainer.addView(canvasView, 0, params);
		applyFrameOverlay();
	}
	
	/**
	 * Gives every DecorateView added to the container a touch-up listener. Removing a child does
	 * nothing, so the listener stays on the removed view.
	 */
	public class DecorateChildListener implements ViewGroup.OnHierarchyChangeListener {

        @Override
        public void onChildViewAdded(View parent, View child) {
            if(child instanceof DecorateView) {
            	((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.OnTouchUpListener() {
            		@Override
            		public void onTouchUp(BaseData data) {
            			// The display matrix is computed at each touch-up, so the data gets the
            			// matrix as it is at that moment.
            			data.applyMatrix(computeDisplayMatrix());
            		}
            	});
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child)
        {
        }

    }
	
	public final void showOverlayFragment() {
		((FrameLayout) findViewById(R.id.blur_fragment_container)).bringToFront();
		// A fragment already found under this tag is reused as it is. Only a newly created one
		// gets the source bitmap, the return flag and the callback.
		frameCache = (OverlayFragment) s().d("overlayFragment");
		if (frameCache == null) {
			frameCache = new OverlayFragment();
			frameCache.setSourceBitmap(sourceBitmap);
			frameCache.setReturnToActivity(isLoading);
			frameCache.setResultCallback(new BlurEffectFragment.ResultCallback() {
				// Both outcomes run the same transaction; only onResult applies the bitmap first.
				@Override
				public void onResult(Bitmap result) {
					applyBitmap(FrameEditorActivity.this, result);
					s().a().n(getShapeController(FrameEditorActivity.this)).g();
				}
				@Override
				public void onCancel(boolean z) {
					s().a().n(getShapeController(FrameEditorActivity.this)).g();
				}
			});
		}
		s().a().p(R.id.blur_fragment_container, frameCache, "overlayFragment").g();
	}
	
	public final void bindOverlayButtons() {
		// Ten slots for ten ids. Code that indexes toolButtons depends on this order.
		toolButtons = new Button[10];
		toolButtons[0] = (Button) findViewById(R.id.button_frame_overlay);
		toolButtons[1] = (Button) findViewById(R.id.button_pip);
		toolButtons[2] = (Button) findViewById(R.id.button_pip_layout);
		toolButtons[3] = (Button) findViewById(R.id.button_pip_sticker);
		toolButtons[4] = (Button) findViewById(R.id.button_pip_blender);
		toolButtons[5] = (Button) findViewById(R.id.button_pip_blur);
		toolButtons[6] = (Button) findViewById(R.id.button_pip_watermark);
		toolButtons[7] = (Button) findViewById(R.id.button_pip_cartoon);
		toolButtons[8] = (Button) findViewById(R.id.button_overlay);
		toolButtons[9] = (Button) findViewById(R.id.btn_sticker_echo);
	}

	public final void closeBlurPanel() {
		// Clearing the flag keeps onBackPressed from routing to this panel again once it is
		// closed.
		blurMode = false;
		mainPanel.setVisibility(0);
		blurLayout.setVisibility(8);
	}

	public final void openStickerPanel(String stickerName) {
		// The sticker is selected only when the adapter exists and the name is not null or empty.
		// The panel switch and the analytics event happen either way.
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
		// Clearing the flag keeps onBackPressed from routing to this panel again once it is
		// closed.
		isMotionBlurMode = false;
		mainPanel.setVisibility(0);
		hairColorLayout.setVisibility(8);
	}
	
}
