package art.luxury.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import art.luxury.widgets.textsticker.DecorateView;
import art.luxury.widgets.textview.TextViewMainFont;

import com.google.android.gms.ads.AdSize;
import com.photo.frame.collageFunction.helper.Parameter;
import com.photo.frame.collageFunction.textsticker.BaseData;
import com.photo.frame.collageFunction.textsticker.MyMatrix;

import ads.network.banner.loader.AdLoader;
import app.photo.adapter.BaseItemAdapter;
import app.photo.common.AppUtils;
import app.photo.common.BitmapUtils2;
import app.photo.common.NetworkUtils;
import app.photo.common.PipHelper;
import app.photo.common.PremiumUtils;
import app.photo.data.FrameRepository;
import app.crop.CropFragment;
import eraser.EraserFragment;
import app.photo.editor.host.EditorHost;
import app.photo.editor.view.FrameEditorHost;
import app.photo.editor.view.FrameItem;
import app.photo.editor.view.StickerView;
import app.effects.EffectFilterFragment;
import app.effects.FrameImageFragment;
import app.effects.FullFilterFragment;
import app.photo.save.ImageSaver;
import app.photo.text.controller.TextController;
import app.photo.util.Analytics;
import app.photo.util.LayoutUtils;
import luxury.art.face.emoji.photo.editor.R;
import promo.core.interstitial.display.manager.AdManager;

import java.io.File;
import java.io.IOException;
import java.util.List;

@TargetApi(13)
public class FrameEditorActivity extends FragmentActivity implements FrameEditorHost {

	public static final int[] SIZES;
	public BaseItemAdapter frameAdapter;
	public HorizontalScrollView toolScroll;
	public int selectedToolId;
	public PipHelper frameSettings;
	public FrameImageFragment frameImageFragment;
	public TextView titleView;
	public float scaleFactor;
	public int pendingIndex;
	public int currentMode;
	public EditorHost editorHost;
	public Parameter adjustParameter;
	public int currentIndex;
	public Bitmap sourceBitmap;
	public SeekBar sizeSeekBar;
	public SeekBar hardnessSeekBar;
	public Bitmap workingBitmap;
	public RecyclerView frameRecyclerView;
	public RecyclerView frameRecycler;
	public FrameLayout blurContainer;
	public LinearLayout mainPanel;
	public RelativeLayout canvasContainer;
	public LinearLayout bottomBar;
	public LinearLayout toolPanel;
	public SeekBar blurSeekBar;
	public Bundle arguments;
	public EditCanvasView canvasView;
	public StickerView stickerView;
	public LinearLayoutManager frameLayoutManager;
	public RelativeLayout blurPanel;
	public RelativeLayout cropPanelLayout;
	public Animation fadeOutAnimation;
	public SeekBar blurSeekBar2;
	public SeekBar blurSeekBar3;
	public SeekBar effectSeekBar;
	public boolean frameSelected;
	public FrameLayout stickerContainer2;
	public TextController textHelper;
	public float headerOffset;
	public AdManager adManager;
	public FullFilterFragment adjustmentFragment;
	public boolean openOverlay;
	public EffectFilterFragment editorFragment;
	public BaseItemAdapter transparentOverlayAdapter;
	public String headerTitle;
	public int DEFAULT_COLUMNS;
	public int DEFAULT_SPAN;
	public FragmentActivity hostActivity;
	public Context appContext;
	public int frameType;
	public Matrix baseMatrix;
	public int frameStyle;
	public int viewWidth;
	public int activeIndex;
	public int backStackIndex;
	public int selectedIndex;
	public int lastPanel;
	public CropFragment.Callback cropListener;
	public SeekBar.OnSeekBarChangeListener seekBarListener;
	public List<String> assetNames;
	public boolean hasSticker;
	public boolean isLoading;
	public boolean customFrameMode;
	public List<FrameItem> frameItems;
	public List<FrameItem> stickerItems;
	public boolean isCropApplied;
	public boolean isEditingSticker;
	public EraserFragment.Callback blurListener;

	public class DecorateChildListener implements ViewGroup.OnHierarchyChangeListener {
		@Override
		public void onChildViewAdded(View arg0, View v) {
			// Only DecorateView children get the touch-up hook; other views added to the container
			// are left as they are.
			if (v instanceof DecorateView) {
				((DecorateView) v).setOnDecorateViewTouchUp(new DecorateView.TouchUpListener() {
					@Override
					public void onTouchUp(final BaseData baseData) {
						// Each time a touch ends, the current display matrix is pushed into the
						// item's data, so the stored data follows the view.
						final Matrix displayMatrix = computeDisplayMatrix();
						baseData.applyMatrix(displayMatrix);
					}
				});
			}
		}

		@Override
		public void onChildViewRemoved(View arg0, View arg1) {
		}
	}

	public final void setupSeekBarListeners() {
		sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
				// Without an eraser view, the change is ignored entirely: no label update, no
				// preview and no saved preference.
				if (getEraserView(FrameEditorActivity.this) != null) {
					// The eraser size is scaled against a range of 0 to one fifth of the container
					// width, e.g. 0 to 216 for a 1080 px wide container.
					getEraserView(FrameEditorActivity.this).setSizeEraser((int) interpolate(progress, 0, getStickerView(FrameEditorActivity.this).canvasContainer.getWidth() / 5));
					getSizeLabel(FrameEditorActivity.this).setText("" + progress);
					getBrushSizePreview(FrameEditorActivity.this).setSize(progress);
					AppUtils.putInt(FrameEditorActivity.this, "sizeEraserSticker", progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
				if (getEraserView(FrameEditorActivity.this) != null) {
					getBrushSizePreview(FrameEditorActivity.this).setShow(true);
					getBrushSizePreview(FrameEditorActivity.this).setHardness(getEraserView(FrameEditorActivity.this).getHardness());
					getBrushSizePreview(FrameEditorActivity.this).setSize(getEraserView(FrameEditorActivity.this).getSizeEraser());
				}
			}

			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
				// The preview is hidden on release even when there is no eraser view, so it never
				// stays visible after a drag.
				getBrushSizePreview(FrameEditorActivity.this).setShow(false);
			}
		});

		hardnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
				if (getEraserView(FrameEditorActivity.this) != null) {
					getEraserView(FrameEditorActivity.this).setHardnessEraser(progress);
					getHardnessLabel(FrameEditorActivity.this).setText("" + progress);
					getBrushSizePreview(FrameEditorActivity.this).setHardness(progress);
					AppUtils.putInt(FrameEditorActivity.this, "hardnessEraser", progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
				if (getEraserView(FrameEditorActivity.this) != null) {
					getBrushSizePreview(FrameEditorActivity.this).setShow(true);
					getBrushSizePreview(FrameEditorActivity.this).setHardness(getEraserView(FrameEditorActivity.this).getHardness());
					getBrushSizePreview(FrameEditorActivity.this).setSize(getEraserView(FrameEditorActivity.this).getSizeEraser());
				}
			}

			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
				getBrushSizePreview(FrameEditorActivity.this).setShow(false);
			}
		});

		// The blur and effect bars share one listener, so it receives events from both.
		blurSeekBar.setOnSeekBarChangeListener(seekBarListener);
		effectSeekBar.setOnSeekBarChangeListener(seekBarListener);
	}

	public final void showLoadErrorAndFinish() {
		// This does nothing once a source bitmap exists; it only reports the error and closes the
		// screen when loading failed.
		if (sourceBitmap == null) {
			Toast toast = Toast.makeText(appContext, getString(R.string.save_image_lib_loading_error_message), Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
			toast.show();
			finish();
		}
	}

	public final void applyResourceOverlay(int position, int resId) {
		if (frameAdapter != null) {
			frameAdapter.setSelectedPosition(position);
		}
		Bitmap frame = BitmapFactory.decodeResource(getResources(), resId);
		applyImageBitmap(frame, position);
	}

	public void applyMatrixToDecorations(Matrix matrix) {
		// A null matrix, a missing container or an empty container is a no-op.
		if (matrix == null || stickerContainer2 == null || stickerContainer2.getChildCount() <= 0) {
			return;
		}
		final int len = stickerContainer2.getChildCount();
		for (int i = 0; i < len; i++) {
			// Every child is cast to DecorateView, so this container must only ever hold
			// DecorateView children or the loop throws ClassCastException.
			final DecorateView view = (DecorateView) stickerContainer2.getChildAt(i);
			BaseData data = view.getData();
			MyMatrix matrix1 = data.getMatrix();
			if (matrix1 != null) {
				view.setMatrix(matrix1);
				// Each pass starts again from the item's original matrix and post-concatenates
				// baseMatrix, so repeated calls replace the transform instead of stacking it.
				MyMatrix newMatrix = new MyMatrix(data.getOriginalMatrix());
				newMatrix.postConcat(baseMatrix);
				view.setMatrix(newMatrix);
				view.postInvalidate();
			}
		}
	}

	public final void applyBlurEffect() {
		switchToPanel(10);

		// The working bitmap is used only while it is unrecycled and frameType is 0 or 2;
		// otherwise the blur starts from sourceBitmap.
		if (workingBitmap != null && !workingBitmap.isRecycled() && (frameType == 0 || frameType == 2)) {
			showBlurFragment("blur", workingBitmap, null);
		} else {
			showBlurFragment("blur", sourceBitmap, null);
		}
		// The selection is cleared so the next tap on a tool is not taken as a second tap that
		// closes it.
		selectedToolId = -1;
	}

	public final void applyColorSplash() {
		if (workingBitmap != null && !workingBitmap.isRecycled() && (frameType == 0 || frameType == 2)) {
			showBlurFragment("colorSplash", workingBitmap, null);
		} else {
			showBlurFragment("colorSplash", sourceBitmap, null);
		}
	}

	public final boolean hasCutAssets() {
		try {
			String[] list = getAssets().list("cut");
			return list.length > 0;
		} catch (IOException e) {
			e.printStackTrace();
			// An unreadable asset folder counts the same as an empty one.
			return false;
		}
	}

	// Launch extras decide which tool is opened first
	public final void applyLaunchOptions() {
		int defaultTabId = 0;

		if (arguments.getBoolean("shop", false)) {
			String dowload = arguments.getString("typeItem");
			// When "shop" is true, "typeItem" must be present, because equals is called on it
			// directly.
			if (dowload.equals("background")) {
				defaultTabId = 0;
				final Handler handler = new Handler();
				// A zero delay still defers the load until the current message, including the rest
				// of this method, has finished.
				handler.postDelayed(this::loadFrameFromPackage, 0);
			} else if (dowload.equals("frame")) {
				defaultTabId = 1;
				frameImageFragment = (FrameImageFragment) getSupportFragmentManager().findFragmentByTag("frameImageFragment");
				if (frameImageFragment == null || !frameImageFragment.h0()) {
					setupFrameFragment();
				}
				Handler handler = new Handler();
				handler.postDelayed(this::restoreFrameFragment, 100);
			} else if (dowload.equals("sticker")) {
				defaultTabId = 0;
				isCropApplied = true;
				Handler handler = new Handler();
				handler.postDelayed(this::loadEffectFromPackage, 50);
			}
		}

		// An index of -3 opens the PIP tool 100 ms later instead of straight away.
		if (currentIndex == -3) {
			Handler handler = new Handler();
			handler.postDelayed(this::selectPipTool, 100);
		}
		if (isEditingSticker && defaultTabId == 0) {
			selectStickerTool();
		}
		boolean openMotion = arguments.getBoolean("openMotion", false);
		boolean openPIP = arguments.getBoolean("openPIP", false);
		boolean openGlitch = arguments.getBoolean("openGlitch", false);
		boolean openSplash = arguments.getBoolean("openSplash", false);
		boolean openBrush = arguments.getBoolean("openBrush", false);
		boolean openCrop = arguments.getBoolean("openCrop", false);
		boolean openBlur = arguments.getBoolean("openBlur", false);
		openOverlay = arguments.getBoolean("openOverlay", false);
		String assetName = arguments.getString("selectedSticker", null);
		// Only the first true flag in this chain takes effect; the order of the branches is the
		// priority order.
		if (openMotion) {
			resetToolSelection();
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
			if (assetName.equals("_default_overlay")) {
				if (transparentOverlayAdapter != null) {
					switchToPanel(8);
					int selectedStickerPos = arguments.getInt("selectedStickerPos", -1);
					// The position is applied only when it falls inside the repository list; -1 or
					// an out-of-range value leaves the panel unchanged.
					if (selectedStickerPos >= 0 && FrameRepository.items != null && FrameRepository.items.size() > selectedStickerPos) {
						FrameItem item = FrameRepository.items.get(selectedStickerPos);
						editorFragment.setResourceModeAndId(true, item.path);
						editorFragment.startFilterTask();
						transparentOverlayAdapter.setSelectedPosition(selectedStickerPos);
						if (frameLayoutManager != null) {
							frameLayoutManager.u1(selectedStickerPos);
						}
					}
				}
			} else {
				selectStickerTool();
			}
		} else {
			int selectedFrameType = arguments.getInt("selectedFrameType", -1);
			arguments.getString("selectedPackFrame", null);
			// Type 0 selects a frame by resource index, with 0 as the default.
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
		// The hide flags run after the open flags, so hideGlitch still hides the glitch button
		// even when openGlitch has just made it visible.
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

		// On tablets, the footer is first scrolled to its inner container after 500 ms, then to
		// the end after 1500 ms.
		if (LayoutUtils.isTablet(this)) {
			LinearLayout layout = findViewById(R.id.square_footer_inner_container);
			int delay = 500;
			toolScroll.postDelayed(() -> scrollToChild(layout), delay);
			toolScroll.postDelayed(this::scrollToEnd, delay * 3);
		}
	}

	public final void updateStickerButtonVisibility() {
		try {
			String[] stickerAssets = getAssets().list("stickers");
			String[] OLD = getAssets().list("stickerDefault");
			File folder = BitmapUtils2.getFolder(this, "/s/", "");
			File[] sdcardFiles = folder.listFiles();

			if (stickerAssets != null && stickerAssets.length > 0) {
				findViewById(R.id.button_pip_sticker).setVisibility(View.VISIBLE);
			} else if (OLD != null && OLD.length > 0) {
				findViewById(R.id.button_pip_sticker).setVisibility(View.VISIBLE);
			} else if (sdcardFiles != null && sdcardFiles.length > 0) {
				// A downloaded pack counts once its folder holds more than one file
				boolean check = false;
				for (int i = 0; i < sdcardFiles.length; i++) {
					// Only folders whose names pass the name check count.
					if (sdcardFiles[i].isDirectory() && BitmapUtils2.isValidName(sdcardFiles[i].getName()) && sdcardFiles[i].listFiles().length > 1) {
						check = true;
						break;
					}
				}
				if (check) {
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

	public final void selectAssetByName(String defaultBackgroundName) {
		int index = -1;

		for (int i = 0; i < assetNames.size(); i++) {
			// Matching is by substring, and the first partial match wins; no match leaves the
			// current patterns as they are.
			if (assetNames.get(i).contains(defaultBackgroundName)) {
				index = i;
				break;
			}
		}

		if (index == -1) {
			return;
		}

		// assetNames and frameItems are read at the same index, so both lists must keep the same
		// order and length.
		stickerItems = loadFrameItems(assetNames.get(index), frameItems.get(index).getType());
		showPatternFrames(stickerItems, false);
	}

	public void myClickHandler(View v) {
		removePipView(false);

		if (stickerView != null) {
			stickerView.setViewSelected(false);
		}

		int id = v.getId();
		// Tapping the tool that is already selected closes it back to panel 10 and clears the
		// selection.
		if (selectedToolId == id) {
			switchToPanel(10);
			selectedToolId = -1;
		} else if (id == R.id.button_frame_overlay) {
			switchToPanel(0);
			selectedToolId = id;
		} else if (id == R.id.button_overlay) {
			switchToPanel(8);
			selectedToolId = id;
		} else if (id == R.id.button_pip_sticker) {
			lastPanel = activeIndex;
			if (customFrameMode) {
				setEditBitmaps(0, null, null);
			}
			switchToPanel(3);
			selectedToolId = id;

			Analytics.logEvent(this, "Frame-Sticker");

			// This backup is what restoreMatrix returns to on save or cancel while a sticker edit
			// is pending.
			canvasView.backupMatrix();
		} else if (id == R.id.button_pip_text) {
			switchToPanel(10);
			if (textHelper != null) {
				textHelper.addText(hostActivity, stickerContainer2, backStackIndex);
			}
			selectedToolId = -1;
			Analytics.logEvent(this, "Frame-Text");
		} else if (id == R.id.button_pip_adj) {
			switchToPanel(10);
			openAdjustment();
			selectedToolId = -1;
			Analytics.logEvent(this, "Frame-Adjustment");
		} else if (id == R.id.button_pip) {
			switchToPanel(1);
			selectedToolId = id;
			Analytics.logEvent(this, "Frame-FrameBtn");
		} else if (id == R.id.button_save_pip_image) {
			// Outside custom frame mode the sticker path is never taken, so saving goes straight
			// to ImageSaver.
			if (!customFrameMode) {
				hasSticker = false;
			}
			if (hasSticker) {
				// The matrix is restored before the sticker views are removed and the frame is
				// saved, so the saved result uses the pre-sticker transform.
				canvasView.restoreMatrix();
				hasSticker = false;
				removeStickerViews();
				saveFrame(true);
			} else {
				ImageSaver.save(this, DEFAULT_SPAN);
			}
		} else if (id == R.id.button_cancel_pip_image) {
			if (!customFrameMode) {
				hasSticker = false;
			}
			// With a pending sticker edit, cancel undoes that edit and resets the editor instead
			// of asking to discard the whole image.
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
			canvasView.setScaleMatrix(3);
		} else if (id == R.id.button_straighten_rotate_right) {
			canvasView.setScaleMatrix(2);
		} else if (id == R.id.button_straighten_flip_horizontal) {
			canvasView.setScaleMatrix(5);
		} else if (id == R.id.button_straighten_flip_vertical) {
			canvasView.setScaleMatrix(4);
		} else if (id == R.id.button_pip_crop) {
			switchToPanel(10);
			showCropFragment();
			selectedToolId = -1;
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
			selectedToolId = -1;
			openImagePicker(9);
		} else if (id == R.id.button_pip_dispersion) {
			switchToPanel(10);
			selectedToolId = -1;
		} else if (id == R.id.button_pip_motion) {
			resetToolSelection();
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
			// Any other id is forwarded to the adjustment fragment, but only while its check
			// passes.
			Fragment fragment = adjustmentFragment;
			if (fragment != null && fragment.h0()) {
				adjustmentFragment.myClickHandler(v);
			}
		}
	}

	/**
	 * The frame supplies only the size; the result is opaque black ARGB_8888 at 4 bytes per pixel,
	 * e.g. 4,000,000 bytes for 1000 x 1000.
	 */
	public Bitmap createBlackBackdrop(Bitmap frame) {
		Bitmap mSrcBitmap = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mSrcBitmap);
		canvas.drawColor(0xFF000000);
		return mSrcBitmap;
	}

	public void openAdjustment() {
		adjustmentFragment.setBitmap(sourceBitmap, adjustParameter);
		showAdjustmentPanel(true);
	}

	public final void initViews() {
		customFrameMode = true;
		frameSettings = new PipHelper(this);
		frameSettings.setEnabled(false);
		Resources resources = getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float density = metrics.density;
		// 140 dp converted to pixels, e.g. 420 px at density 3.0.
		headerOffset = (density * 140.0f);

		WindowManager windowManager = getWindowManager();
		// The size from getSize is used on API 13 and above; the width goes into viewWidth and the
		// height into frameStyle.
		if (Build.VERSION.SDK_INT >= 13) {
			Point size = new Point();
			Display display = windowManager.getDefaultDisplay();
			display.getSize(size);
			viewWidth = size.x;
			frameStyle = size.y;
		} else {
			Display display = windowManager.getDefaultDisplay();
			viewWidth = display.getWidth();
			frameStyle = display.getHeight();
		}

		canvasContainer = findViewById(R.id.layout_pip_main);

		if (NetworkUtils.isConnected()) {
			scaleFactor = AdSize.g.b(this);
		} else {
			// Offline, the banner slot gets zero height so no space is reserved for it.
			scaleFactor = 0;
			findViewById(R.id.fml_frame_sponsored).getLayoutParams().height = 0;
		}

		// Premium users get the banner container hidden; everyone else gets a banner load, even
		// when offline.
		if (PremiumUtils.isPremium(appContext)) {
			((FrameLayout) findViewById(R.id.fml_frame_sponsored)).setVisibility(View.GONE);
		} else {
			AdLoader.loadBanner(this, (FrameLayout) findViewById(R.id.fml_frame_sponsored), 1);
		}

		headerTitle = "Face Emoji Editor";
		TextViewMainFont titleTextView = findViewById(R.id.textView_header);
		titleTextView.setText(headerTitle);
	}
}
