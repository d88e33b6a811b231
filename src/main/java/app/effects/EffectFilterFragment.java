/*
 * Renders photo effects onto a working copy of a source bitmap and passes the results to a
 * BitmapListener, from a bottom panel with three tools. The tools are ready-made FilterPack
 * filters in a beauty list, overlay images blended with a PorterDuff mode, and texture images
 * drawn on top. The tab bar and buttons go through onButtonClick and showPanel to swap the visible
 * controls. Overlay and texture choices live in the shared Parameter, and each change reaches
 * startFilterTask, whose FilterTask copies sourceBitmap into filteredBitmap, composes overlay then
 * texture, and reports onBitmapReady. Beauty filters skip that task and preview directly. A source
 * bitmap and preview listener must be set before rendering, since both are read without null
 * checks.
 */
package app.effects;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.photo.frame.collageFunction.helper.Parameter;
import com.zomato.photofilters.FilterPack;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;

import app.adapters.BeautyAdapter;
import app.filters.BeautyFilterStore;
import app.filters.EffectUtils;
import app.listeners.BeautyItemListener;
import app.models.BeautyItem;
import app.main.utils.CommonUtils;
import editor.core.adapter.EffectAdapter;

import java.util.ArrayList;
import java.util.List;

import luxury.art.face.emoji.photo.editor.R;

/**
 * Effect filter panel bottom panel.
 *
 */
public class EffectFilterFragment extends Fragment {

    /**
     * Static, so it applies to every instance. onCreate initialises EffectUtils only when it is set.
     */
    public static boolean initLibraryOnCreate = false;

    /**
     * primaryMode and secondaryMode are fixed mode values; modeIndex starts at secondaryMode (0).
     */
    public final int primaryMode = 1;

    public final int secondaryMode = 0;
    public Context context;
    /**
     * Snapshot taken by onButtonClick before each action except cancel; revertParameter copies it
     * back into parameter when the cancel button is pressed.
     */
    public Parameter defaultParameter = new Parameter();
    /**
     * Live settings read by the render task: overlayIndex picks the blend image and textureIndex
     * the texture. It comes from saved state or arguments in onActivityCreated, or from
     * attachActivity.
     */
    public Parameter parameter;
    /**
     * Untouched photo; each render and beauty preview starts again from it, and applyAlpha uses it
     * as the base under the filtered image.
     */
    public Bitmap sourceBitmap;
    public Bitmap tempBitmap;
    /**
     * Reused working buffer: the render task redraws sourceBitmap into it before composing, and
     * beauty clicks replace it with a fresh copy. setBitmap nulls it so the next render makes a
     * new copy at the new size.
     */
    public Bitmap filteredBitmap;
    /**
     * Passed to both EffectAdapter instances as their maximum progress value.
     */
    public int maxProgress = 1000;
    public TabLayout tabLayout;
    public int modeIndex = secondaryMode;
    /**
     * Used by drawBlend for overlay images; its alpha comes from the filter seek bar, and
     * drawBlend resets its transfer mode on each call.
     */
    public Paint blendPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Used by applyOverlay for textures; its alpha comes from the texture seek bar and its
     * transfer mode is chosen per texture.
     */
    public Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public ViewSwitcher viewSwitcher;
    /**
     * Shared by all three seek bars, so a touch on one also restarts the throttle window of the
     * others.
     */
    public long lastTouchTime = 0L;
    /**
     * Minimum gap in milliseconds between applied seek bar updates. With 350, a drag that fires
     * progress every 16 ms applies roughly one value in every 22, and onStopTrackingTouch applies
     * the final value.
     */
    public final long touchDelayMs = 350;
    //UI components
    public SeekBar filterSeekBar, beautySeekBar, textureSeekBar;
    /**
     * True until onActivityCreated finishes, so the first showPanel call does not report a panel
     * change to valueSelectedListener.
     */
    public boolean firstLoad = true;
    public BitmapListener previewListener;
    /**
     * Lets the render task and applyOverlay work while the fragment is not added, for example when
     * rendering for a preview outside the panel.
     */
    public boolean previewReady;
    public boolean showLightPanel = true;
    public int thumbSize;
    public TextView labelText;
    public LinearLayout resetButton;
    /**
     * When true, the render task blends the pattern at mResourceId instead of the overlay chosen
     * by overlayIndex.
     */
    public boolean resourceMode = false;
    public int mResourceId;
    /**
     * Passed to drawBlend as fillSpace: true stretches the blend image to the photo on each axis,
     * false scales it evenly to cover and crops the excess.
     */
    public boolean fitMode;
    public ViewFlipper controlFlipper;
    public Animation slideLeftStart, slideLeftExit, slideRightStart, slideRightExit;
    /**
     * Built by initFilters: a sepia colour matrix and a zero-saturation matrix, kept in static
     * fields shared by all instances.
     */
    public static Paint sepiaPaint, grayPaint;
    /**
     * Last task started; startFilterTask checks its status to decide between running now and
     * marking renderPending.
     */
    public FilterTask filterTask;
    public EffectAdapter textureAdapter;
    public EffectAdapter overlayAdapter;
    public BeautyAdapter beautyAdapter;
    public ItemSelectListener itemSelectListener;
    public EffectUtils.FinishListener finishListener;
    public EffectUtils.BlendListener blendListener;
    public EffectUtils.EffectListener effectListener;
    public FullFilterFragment.OnFilterReadyListener filterReadyListener;
    public FullFilterFragment.OnValueSelectedListener valueSelectedListener;
    public Activity activity;
    public LinearLayout overlayPanel, beautyPanel, texturePanel;
    /**
     * Photo dimensions recorded by setBitmap; the overlay and pattern loaders compare them to
     * decide whether to rotate the loaded image by 90 degrees.
     */
    public int bitmapWidth;
    public int bitmapHeight;
    /**
     * Panel shown first: showPanel(2) puts the light controls on flipper child 2.
     */
    public int defaultTab = 2;
    /**
     * Filled lazily by updateLabel in this order: light, texture, beauty filter; getLabel and
     * updateLabel index it by these three positions.
     */
    public Button[] toolButtons;
    public Button styleButton;
    public RelativeLayout styleLayout;
    public boolean navigationVisible;
    /**
     * Set on the UI thread before background work and cleared when the task returns or finishes.
     */
    public boolean filterRunning = false;
    /**
     * Set when a render is requested while a task is RUNNING; onPostExecute clears it and starts
     * one more render.
     */
    public boolean renderPending = false;

    public EffectFilterFragment() {
        // Required empty public constructor
    }

    /**
     * Factory method.
     *
     * @return A new instance of fragment EffectFilterFragment.
     */
    public static EffectFilterFragment newInstance() {
        EffectFilterFragment fragment = new EffectFilterFragment();
        return fragment;
    }

    /**
     * These static accessors give the anonymous listeners and FilterTask reach to fields of the
     * enclosing fragment; each only reads or writes the one field.
     */
    public static boolean isPreviewReady(EffectFilterFragment fragment) {
        return fragment.previewReady;
    }

    public static Bitmap getSourceBitmap(EffectFilterFragment fragment) {
        return fragment.sourceBitmap;
    }

    public static boolean isResourceMode(EffectFilterFragment fragment) {
        return fragment.resourceMode;
    }

    public static int getResourceId(EffectFilterFragment fragment) {
        return fragment.mResourceId;
    }

    public static boolean isFitMode(EffectFilterFragment fragment) {
        return fragment.fitMode;
    }

    public static long getLastTouchTime(EffectFilterFragment fragment) {
        return fragment.lastTouchTime;
    }

    public static long setLastTouchTime(EffectFilterFragment fragment, long value) {
        fragment.lastTouchTime = value;
        return value;
    }

    public static LinearLayout getBeautyPanel(EffectFilterFragment fragment) {
        return fragment.beautyPanel;
    }

    public static LinearLayout getOverlayPanel(EffectFilterFragment fragment) {
        return fragment.overlayPanel;
    }

    public static LinearLayout getTexturePanel(EffectFilterFragment fragment) {
        return fragment.texturePanel;
    }

    public static BeautyAdapter getBeautyAdapter(EffectFilterFragment fragment) {
        return fragment.beautyAdapter;
    }

    public static BeautyAdapter setBeautyAdapter(EffectFilterFragment fragment, BeautyAdapter value) {
        fragment.beautyAdapter = value;
        return value;
    }

    /**
     * Rebuilds both static paints on each call; onActivityCreated calls it once per view creation.
     * The 5x4 layout of the first three rows mixes red, green and blue into each output channel,
     * the fourth row keeps alpha, and setSaturation(0) gives grey.
     */
    public static void initFilters() {
        float[] sepiaMatrixArray =
                {
                        .393f, .769f, .189f, 0, 0,
                        .349f, .686f, .168f, 0, 0,
                        .272f, .534f, .131f, 0, 0,
                        0, 0, 0, 1f, 0,
                        0, 0, 0, 0, 1f
                };
        sepiaPaint = new Paint();
        ColorMatrix sepiaMatrix = new ColorMatrix();
        sepiaMatrix.set(sepiaMatrixArray);
        sepiaPaint.setColorFilter(new ColorMatrixColorFilter(sepiaMatrix));
        grayPaint = new Paint();
        ColorMatrix matrixGray = new ColorMatrix();
        matrixGray.setSaturation(0);
        grayPaint.setColorFilter(new ColorMatrixColorFilter(matrixGray));
    }

    private void onResetClicked(View view) {
        onButtonClick(R.id.button_filter_reset);
    }

    /**
     * Besides what setBitmap does, drops tempBitmap and recycles it first if it is still live, so
     * it is never recycled twice.
     */
    public void setSourceBitmap(Bitmap bitmap) {
        setBitmap(bitmap);
        if (tempBitmap != null && !tempBitmap.isRecycled()) {
            tempBitmap.recycle();
        }
        tempBitmap = null;
    }

    public void setPreviewListener(BitmapListener listener) {
        previewListener = listener;
    }

    public void setPreviewReady(boolean value) {
        previewReady = value;
    }

    public void setIntensityListener(FullFilterFragment.OnFilterReadyListener onFilterReadyListener) {
        filterReadyListener = onFilterReadyListener;
    }

    public void setLevelListener(FullFilterFragment.OnValueSelectedListener onValueSelectedListener) {
        valueSelectedListener = onValueSelectedListener;
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    public void setResourceMode(boolean value) {
        resourceMode = value;
    }

    public void setResourceModeAndId(boolean mode, int resourceId) {
        resourceMode = mode;
        mResourceId = resourceId;
    }

    /**
     * Copies the given values into the existing parameter object rather than replacing it, so
     * listeners that already hold parameter see the change; then syncs the adapters and starts a
     * render.
     */
    public void applyParameter(Parameter parameter) {
        this.parameter.set(parameter);
        refreshAll();
    }

    /**
     * Pushes parameter into the adapter selections; the opposite direction is syncParameters.
     * Either adapter may be null before initAdapters runs.
     */
    public void syncAdapterProgress() {

        if (textureAdapter != null) {
            textureAdapter.setSelectedIndex(parameter.textureIndex);
        }

        if (overlayAdapter != null) {
            overlayAdapter.setSelectedIndex(parameter.overlayIndex);
        }

    }

    /**
     * Maps a panel number to a ViewFlipper child and label: 0 and 2 use the light label, 1 and 3
     * the texture label, 5 the beauty label, and 4 and 6 to 12 all share child 4 with
     * updateLabel(panel). The slide animations are chosen from where the flipper is now, so the
     * move looks left or right.
     */
    public void showPanel(int panel) {

        if (!firstLoad) {
            if (valueSelectedListener != null) {
                valueSelectedListener.onValueSelected(panel);
            }
        }

        // Child 0 of the switcher holds the adjustment controls; cancel and ok switch back to
        // child 1.
        viewSwitcher.setDisplayedChild(0);
        int flippedChild = controlFlipper.getDisplayedChild();
        if (panel == 0) {
            updateLabel(0);
            if (flippedChild == 0) {
                return;
            } else {
                controlFlipper.setInAnimation(slideLeftStart);
                controlFlipper.setOutAnimation(slideRightExit);
                controlFlipper.setDisplayedChild(0);

            }

        }
        if (panel == 1) {

            updateLabel(1);
            if (flippedChild == 1) {
                return;
            } else if (flippedChild == 0) {
                controlFlipper.setInAnimation(slideRightStart);
                controlFlipper.setOutAnimation(slideLeftExit);
            } else {
                controlFlipper.setInAnimation(slideLeftStart);
                controlFlipper.setOutAnimation(slideRightExit);
            }
            controlFlipper.setDisplayedChild(1);
        }
        if (panel == 2) {

            updateLabel(0);
            if (flippedChild == 2) {
                return;
            } else if (flippedChild > 2) {
                controlFlipper.setInAnimation(slideRightStart);
                controlFlipper.setOutAnimation(slideRightExit);
            }
            controlFlipper.setDisplayedChild(2);
        }
        if (panel == 3) {
            updateLabel(1);
            if (flippedChild == 3) {
            } else if (flippedChild > 3) {
                controlFlipper.setInAnimation(slideRightStart);
                controlFlipper.setOutAnimation(slideRightExit);
                controlFlipper.setDisplayedChild(3);
            } else if (flippedChild < 3) {
                controlFlipper.setInAnimation(slideLeftStart);
                controlFlipper.setOutAnimation(slideLeftExit);
                controlFlipper.setDisplayedChild(3);
            }
        }
        if (panel == 5) {

            updateLabel(2);
            if (flippedChild == 5) {

            } else if (flippedChild > 5) {
                controlFlipper.setInAnimation(slideRightStart);
                controlFlipper.setOutAnimation(slideRightExit);
                controlFlipper.setDisplayedChild(5);
            } else if (flippedChild < 5) {
                controlFlipper.setInAnimation(slideLeftStart);
                controlFlipper.setOutAnimation(slideLeftExit);
                controlFlipper.setDisplayedChild(5);
            }

        }
        // These panels share flipper child 4, so switching among them changes only the label,
        // without animation.
        if (panel == 4 || panel == 6 || panel == 7 || panel == 8 || panel == 9 || panel == 10 || panel == 11 || panel == 12) {

            updateLabel(panel);
            if (flippedChild != 4) {

                controlFlipper.setInAnimation(slideRightStart);
                controlFlipper.setOutAnimation(slideLeftExit);
                controlFlipper.setDisplayedChild(4);

            }
        }


    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored under the same key onActivityCreated reads back, so both must use this string.
        outState.putParcelable(getString(R.string.effect_parameter_bundle_name), parameter);
        super.onSaveInstanceState(outState);
    }

    /**
     * Looks the three tool buttons up once, after the view exists. A negative pos leaves the label
     * as it is; positions above 2 do not fit toolButtons.
     */
    public final void updateLabel(int pos) {
        if (toolButtons == null) {
            toolButtons = new Button[3];
            toolButtons[0] = (Button) getView().findViewById(R.id.button_light);
            toolButtons[1] = (Button) getView().findViewById(R.id.button_texture);
            toolButtons[2] = (Button) getView().findViewById(R.id.button_beauty_filter);
        }

        if (pos >= 0)
            labelText.setText(toolButtons[pos].getText());
    }

    /**
     * Filter seek bar path: the new alpha reaches the next render through blendPaint, so the
     * overlay is redrawn at that opacity over a fresh copy of the photo.
     */
    public void setBlendAlpha(int alpha) {
        blendPaint.setAlpha(alpha);
        refreshAll();
    }

    /**
     * Texture seek bar path: same as setBlendAlpha but through overlayPaint, which applyOverlay
     * uses.
     */
    public void setTextureAlpha(int alpha) {
        overlayPaint.setAlpha(alpha);
        refreshAll();
    }


    /**
     * Tab positions run in the opposite order to toolButtons: tab 0 is beauty, tab 1 texture, tab
     * 2 light; each tab goes through onButtonClick like a button press.
     */
    public final void setupTabs(TabLayout tabLayout) {

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {


                switch (tab.getPosition()) {
                    case 0: {
                        onButtonClick(R.id.button_beauty_filter);

                        break;
                    }
                    case 1: {
                        onButtonClick(R.id.button_texture);
                        break;
                    }
                    case 2: {
                        onButtonClick(R.id.button_light);
                        break;
                    }
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });
    }


    public void setNavigationVisible(boolean visible) {
        navigationVisible = visible;
    }

    /**
     * Called when a locked item is tapped without skipPrompt; finishListener is set in onAttach
     * only when the activity implements it.
     */
    public void notifyFinished() {
        if (finishListener != null) finishListener.onFinish();
    }

    /**
     * Gives both thumbnail lists a new bitmap to draw previews from; the render source is
     * unchanged here.
     */
    public void updateAdapters(Bitmap bitmap) {

        if (overlayAdapter != null) {
            overlayAdapter.setSourceBitmap(bitmap);
        }

        if (textureAdapter != null) {
            textureAdapter.setSourceBitmap(bitmap);
        }

    }


    /**
     * Reads the selections back from the adapters into parameter, then renders; item clicks in
     * initAdapters use it after the lock check.
     */
    public void syncParameters() {
        if (textureAdapter != null) {
            parameter.textureIndex = textureAdapter.getSelectedIndex();
        }

        if (overlayAdapter != null) {
            parameter.overlayIndex = overlayAdapter.getSelectedIndex();
        }
        startFilterTask();
    }

    /**
     * Shows FilterPack filter position on the preview. position -1 shows the photo itself and
     * anything below -1 does nothing. It also does nothing while an overlay or texture is chosen,
     * which keeps a beauty filter from replacing that result.
     */
    public void applyEffect(int position, final Parameter parameter) {
        if (position < -1) {
            return;
        }

        if (parameter.overlayIndex != 0 || parameter.textureIndex != 0) {
            return;
        }
        if (position == -1) {
            previewListener.onBitmapPreview(sourceBitmap);
            return;
        }
        // The filter runs on the existing working buffer when there is one; otherwise a mutable
        // ARGB_8888 copy of the photo is made first so the original is never passed in.
        if (filteredBitmap != null) {

            Bitmap target = FilterPack.getFilterPack(context).get(position).processFilter(filteredBitmap);

            previewListener.onBitmapPreview(target);

        } else {
            filteredBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);

            Bitmap target = FilterPack.getFilterPack(context).get(position).processFilter(filteredBitmap);
            previewListener.onBitmapPreview(target);
        }
    }

    @SuppressLint("NewApi")
    public void drawBlend(Bitmap bmBlend, Bitmap bmResult, int blend, boolean fillSpace) {
        Canvas canvas;
        Matrix m;

        blendPaint.setFilterBitmap(true);

        PorterDuffXfermode xFerMode;
        PorterDuff.Mode pdMode;
        if (blend == 0) {
            pdMode = PorterDuff.Mode.OVERLAY;
        } else {
            pdMode = PorterDuff.Mode.SCREEN;
        }
        xFerMode = new PorterDuffXfermode(pdMode);
        if (blend == 2) {
            blendPaint.setXfermode(null);
        } else {
            blendPaint.setXfermode(xFerMode);
        }

        m = new Matrix();
        float fitScaleX = 1.0f * bmResult.getWidth() / bmBlend.getWidth();
        float fitScaleY = 1.0f * bmResult.getHeight() / bmBlend.getHeight();

        m.reset();
        canvas = new Canvas(bmResult);

        if (fillSpace) {
            m.postScale(fitScaleX, fitScaleY);
        } else {
            float scale = Math.max(fitScaleX, fitScaleY);
            m.postScale(scale, scale);
        }

        canvas.drawBitmap(bmBlend, m, blendPaint);

    }

    /**
     * Posts the list setup to a Handler on the calling thread's looper, so it runs after the
     * current message, once the view exists. A "None" filter with zero brightness is put at index
     * 0, so each list position is one above the FilterPack index; hence the position - 1 passed
     * on.
     */
    public void loadBeautyFilters(final Bitmap sourceBitmap) {
        Handler filterHandler = new Handler();
        filterHandler.post(new Runnable() {

            @Override
            public void run() {

                List<Filter> filters = FilterPack.getFilterPack(context);

                Filter noneFilter = new Filter();
                noneFilter.setName("None");
                noneFilter.addSubFilter(new BrightnessSubFilter(0));
                filters.add(0, noneFilter);

                // The store is cleared before refilling, so repeated calls do not pile up
                // duplicate entries; every item shares the same source bitmap for its thumbnail.
                BeautyFilterStore.clear();

                if (filters.size() > 0) {
                    for (Filter renderer : new ArrayList<>(filters)) {
                        BeautyItem temp = new BeautyItem();
                        temp.bitmap = sourceBitmap;
                        temp.filter = renderer;

                        BeautyFilterStore.add(temp);
                    }

                    List<BeautyItem> beauty_items_temp = BeautyFilterStore
                            .getItems(context);

                    LinearLayoutManager beauty_filter_manager = new LinearLayoutManager(
                            context);
                    beauty_filter_manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    RecyclerView beauty_filter_RecyclerView = (RecyclerView) getView()
                            .findViewById(R.id.beauty_RecyclerView);

                    beauty_filter_RecyclerView.setLayoutManager(beauty_filter_manager);

                    BeautyItemListener item_listener = new BeautyItemListener() {

                        @Override
                        public void onItemClick(BeautyItem beauty_item, Filter renderer, int position) {

                            // Position 0 ("None") hides all three strength panels. Other picks
                            // show the beauty panel and clear overlay and texture, because
                            // applyEffect does nothing while either is set.
                            if (position == 0) {
                                getBeautyPanel(EffectFilterFragment.this).setVisibility(View.INVISIBLE);
                                getOverlayPanel(EffectFilterFragment.this).setVisibility(View.INVISIBLE);
                                getTexturePanel(EffectFilterFragment.this).setVisibility(View.INVISIBLE);
                            } else {
                                getBeautyPanel(EffectFilterFragment.this).setVisibility(View.VISIBLE);

                                parameter.overlayIndex = 0;
                                parameter.textureIndex = 0;

                                textureAdapter.setSelectedIndex(parameter.textureIndex);
                                overlayAdapter.setSelectedIndex(parameter.overlayIndex);
                            }
                            // Each new filter starts at full strength; with 255, applyAlpha draws
                            // the filtered image fully opaque over the photo.
                            beautySeekBar.setProgress(255);
                            // A fresh copy each time, so filters never stack on the result of the
                            // previous one.
                            filteredBitmap = getSourceBitmap(EffectFilterFragment.this).copy(Bitmap.Config.ARGB_8888, true);
                            previewListener.onBitmapPreview(renderer.processFilter(filteredBitmap));
                            if (itemSelectListener != null) {
                                itemSelectListener.onItemSelected(position - 1);
                            }
                        }

                    };

                    setBeautyAdapter(EffectFilterFragment.this, new BeautyAdapter(beauty_items_temp, context,
                            item_listener));

                    beauty_filter_RecyclerView.setAdapter(getBeautyAdapter(EffectFilterFragment.this));

                    beauty_filter_RecyclerView.setItemAnimator(new DefaultItemAnimator());

                    // Replays the adapter's current selection, minus one for the None entry, so a
                    // reopened list shows that filter again; selection 0 gives -1 and shows the
                    // plain photo.
                    if (getBeautyAdapter(EffectFilterFragment.this) != null) {
                        getBeautyAdapter(EffectFilterFragment.this).setSelectedPosition(getBeautyAdapter(EffectFilterFragment.this).getSelectedPosition());
                        applyEffect(getBeautyAdapter(EffectFilterFragment.this).getSelectedPosition() - 1, parameter);
                    }
                    getBeautyAdapter(EffectFilterFragment.this).notifyDataSetChanged();

                }
            }

        });
    }

    public void refreshViews() {

    }

    /**
     * Runs only when something changed since the last snapshot, so a cancel with no edits starts
     * no render. Both adapters must exist, since they are used without null checks.
     */
    public final void revertParameter() {
        if (parameter.differsFrom(defaultParameter)) {
            parameter.set(defaultParameter);
            textureAdapter.setSelectedIndex(parameter.textureIndex);
            overlayAdapter.setSelectedIndex(parameter.overlayIndex);
            startFilterTask();
        }
    }

    public void startFilterTask() {
        FilterTask ft = filterTask;
        // A new task is built only when there is none or the current one's status is not RUNNING.
        // A request made while one runs is kept as pending, and the running task starts one more
        // render when it finishes, since it may have read parameter before the request.
        if (ft == null || ft.getStatus() != AsyncTask.Status.RUNNING) {
            ft = filterTask = new FilterTask();
            try {
                ft.execute();
            } catch (Exception ignored) {
            }
        } else {
            renderPending = true;
        }
    }

    /**
     * Draws texture number overlayType over sourceBitmap in place; 0 means no texture. The mode
     * comes from EffectUtils.blendModes: multiply, overlay (multiply before API 11, which lacks
     * OVERLAY), or screen otherwise.
     */
    @SuppressLint("NewApi")
    public void applyOverlay(Bitmap sourceBitmap, int overlayType, boolean previewMode) {

        if (overlayType == 0) {
            return;
        }
        if (!isAdded() && !previewReady) {
            return;
        }
        PorterDuff.Mode overlayMode;
        if (EffectUtils.blendModes[overlayType] == EffectUtils.modeMultiply) {
            overlayMode = PorterDuff.Mode.MULTIPLY;
        } else if (EffectUtils.blendModes[overlayType] == EffectUtils.modeOverlay && Build.VERSION.SDK_INT > 10) {
            overlayMode = PorterDuff.Mode.OVERLAY;
        } else if (EffectUtils.blendModes[overlayType] == EffectUtils.modeOverlay && Build.VERSION.SDK_INT <= 10) {
            overlayMode = PorterDuff.Mode.MULTIPLY;
        } else {
            overlayMode = PorterDuff.Mode.SCREEN;
        }

        overlayPaint.setXfermode(new PorterDuffXfermode(overlayMode));

        Canvas Resimage;
        Bitmap overlay;
        Matrix m;

        m = new Matrix();
        // Preview decodes at full resource size; a final render halves width and height (a quarter
        // of the pixels) when EffectUtils.getMemorySize() is not above 1.024E07.
        if (previewMode) {
            overlay = BitmapFactory.decodeResource(activity.getResources(), EffectUtils.textureIds[overlayType]);
        } else {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            if (EffectUtils.getMemorySize() > 1.024E07) {
                options.inSampleSize = 1;
            } else {
                options.inSampleSize = 2;
            }

            overlay = BitmapFactory.decodeResource(activity.getResources(), EffectUtils.textureIds[overlayType],
                    options);
        }

        // Scales each axis on its own to the photo size, so the texture always covers the whole
        // image and may be stretched; a 500x500 texture on a 1000x800 photo scales by 2 and 1.6.
        float fitScaleX = 1.0f * sourceBitmap.getWidth() / overlay.getWidth();
        float fitScaleY = 1.0f * sourceBitmap.getHeight() / overlay.getHeight();


        m.reset();
        Resimage = new Canvas(sourceBitmap);
        m.postScale(fitScaleX, fitScaleY);
        Resimage.drawBitmap(overlay, m, overlayPaint);

        // The decoded texture is a temporary bitmap and is recycled once drawn to free its memory
        // at once.
        if (sourceBitmap != overlay) {
            overlay.recycle();
        }

    }

    /**
     * Background render: resets the working buffer from the photo, applies the overlay or pattern
     * and then the texture, and passes the buffer to onBitmapReady on the UI thread.
     */
    public class FilterTask extends AsyncTask<Void, Void, Void> {
        @Override
        public void onPreExecute() {
            filterRunning = true;
        }

        @Override
        public Void doInBackground(Void... params) {

            // Work proceeds only if isAdded() is true or the preview flag is set. Otherwise
            // filterRunning is cleared and filteredBitmap is left as it was.
            if (!isAdded() && !isPreviewReady(EffectFilterFragment.this)) {
                filterRunning = false;
                return null;
            }

            // Redrawing the photo into the existing buffer avoids a new allocation per render and
            // clears out the previous effects; this relies on the buffer matching the photo size,
            // which setBitmap ensures by nulling it.
            if (filteredBitmap == null) {

                filteredBitmap = getSourceBitmap(EffectFilterFragment.this).copy(Bitmap.Config.ARGB_8888, true);

            } else {
                new Canvas(filteredBitmap).drawBitmap(getSourceBitmap(EffectFilterFragment.this), 0, 0,
                        new Paint());
            }


            // The fragment may have been removed during the copy, so the check is repeated before
            // the costly composition.
            if (!isAdded() && !isPreviewReady(EffectFilterFragment.this)) {
                cancel(true);
                filterRunning = false;
                return null;
            }

            composeFilters(filteredBitmap);


            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            filterRunning = false;

            // The buffer handed over is the shared filteredBitmap, which the next render
            // overwrites.
            if (isAdded() || isPreviewReady(EffectFilterFragment.this)) {
                previewListener.onBitmapReady(filteredBitmap);

            }
            // This task still counts as RUNNING here, so it is dropped before the pending render.
            if (renderPending) {
                renderPending = false;
                filterTask = null;
                startFilterTask();
            }
        }

        /**
         * Order matters: the overlay or pattern is blended first and the texture is drawn on top
         * of it. A null blend (no pattern, overlay 0 or out of range) skips straight to the
         * texture.
         */
        public void composeFilters(Bitmap bitmap) {
            Bitmap bitmapBlend = null;
            if (isResourceMode(EffectFilterFragment.this)) {
                bitmapBlend = loadPatternBitmap(getResourceId(EffectFilterFragment.this));
            } else {
                bitmapBlend = loadOverlayBitmap(parameter.overlayIndex);
            }

            if (bitmapBlend != null && !bitmapBlend.isRecycled()) {
                // From API 11 the blend always runs; below that it runs only when getOverlayMode
                // of the adapter's selection is non-zero.
                if (Build.VERSION.SDK_INT > 10)
                    drawBlend(bitmapBlend, bitmap, getOverlayMode(parameter.overlayIndex), isFitMode(EffectFilterFragment.this));
                else if (getOverlayMode(overlayAdapter.getSelectedIndex()) != 0) {
                    drawBlend(bitmapBlend, bitmap, getOverlayMode(parameter.overlayIndex), isFitMode(EffectFilterFragment.this));
                }
            }

            applyOverlay(bitmap, parameter.textureIndex, false);
            new Canvas(bitmap).drawBitmap(bitmap, 0, 0, new Paint());
        }
    }


    /**
     * Maps a panel number to a tool button title with the same grouping as showPanel: 2 and 5 to
     * the light button, 3 to the texture button, and negative numbers to "Effect". It needs
     * toolButtons filled by updateLabel first.
     */
    public String getLabel(int position) {
        if (position < 0) return "Effect";
        if (position == 3) position = 1;

        if (position == 2 || position == 5) position = 0;

        return toolButtons[position].getText().toString();
    }

    /**
     * Returns null for the no_pattern_frame id, so no pattern is blended. Otherwise it decodes
     * with the memory-based sample size and converts to ARGB_8888 so blending gets full colour and
     * alpha.
     */
    public Bitmap loadPatternBitmap(int resourceID) {
        if (resourceID == R.drawable.no_pattern_frame) return null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        if (EffectUtils.getMemorySize() > 1.024E07) {
            options.inSampleSize = 1;
        } else {
            options.inSampleSize = 2;
        }

        Bitmap bitmapBlend = BitmapFactory.decodeResource(
                activity.getResources(), resourceID, options);

        Bitmap.Config config = bitmapBlend.getConfig();
        if (config != Bitmap.Config.ARGB_8888) {

            Bitmap newBitmap = bitmapBlend.copy(Bitmap.Config.ARGB_8888,
                    false);
            if (newBitmap != bitmapBlend) {
                bitmapBlend.recycle();
                bitmapBlend = newBitmap;
            }
        }

        int pWidth = bitmapBlend.getWidth();
        int pHeight = bitmapBlend.getHeight();
        // Turns the pattern to match the photo's orientation: a 1080x1920 photo with an 800x600
        // pattern gives a 600x800 pattern. Nothing turns if either image is square, since both
        // tests are strict.
        if ((bitmapHeight > bitmapWidth && pHeight < pWidth)
                || (bitmapHeight < bitmapWidth && pHeight > pWidth)) {
            Matrix matrixFlip = new Matrix();
            matrixFlip.postRotate(90);
            Bitmap newBitmap = Bitmap.createBitmap(bitmapBlend, 0, 0,
                    bitmapBlend.getWidth(), bitmapBlend.getHeight(),
                    matrixFlip, true);

            if (newBitmap != bitmapBlend) {
                bitmapBlend.recycle();
                bitmapBlend = newBitmap;
            }
        }


        return bitmapBlend;
    }

    /**
     * Same decode, convert and rotate steps as loadPatternBitmap, for overlay number position; 0
     * or any index outside overlayIds gives null, meaning no overlay.
     */
    public Bitmap loadOverlayBitmap(int position) {
        Bitmap bitmapBlend = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        if (EffectUtils.getMemorySize() > 1.024E07) {
            options.inSampleSize = 1;
        } else {
            options.inSampleSize = 2;
        }

        if (position > 0 && position < EffectUtils.overlayIds.length) {
            bitmapBlend = BitmapFactory.decodeResource(
                    activity.getResources(), EffectUtils.overlayIds[position], options);

            Bitmap.Config config = bitmapBlend.getConfig();
            if (config != Bitmap.Config.ARGB_8888) {

                Bitmap newBitmap = bitmapBlend.copy(Bitmap.Config.ARGB_8888,
                        false);
                if (newBitmap != bitmapBlend) {
                    bitmapBlend.recycle();
                    bitmapBlend = newBitmap;
                }
            }

            int pWidth = bitmapBlend.getWidth();
            int pHeight = bitmapBlend.getHeight();
            if ((bitmapHeight > bitmapWidth && pHeight < pWidth)
                    || (bitmapHeight < bitmapWidth && pHeight > pWidth)) {
                Matrix matrixFlip = new Matrix();
                matrixFlip.postRotate(90);
                Bitmap newBitmap = Bitmap.createBitmap(bitmapBlend, 0, 0,
                        bitmapBlend.getWidth(), bitmapBlend.getHeight(),
                        matrixFlip, true);

                if (newBitmap != bitmapBlend) {
                    bitmapBlend.recycle();
                    bitmapBlend = newBitmap;
                }
            }
        }
        return bitmapBlend;
    }

    /**
     * Order matters: parameter must exist before initAdapters selects from it, and the switcher,
     * flipper, animations and label must be loaded before showPanel uses them. Saved state is
     * checked before arguments, so a restored fragment keeps the user's edits.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            parameter = savedInstanceState.getParcelable(getString(R.string.effect_parameter_bundle_name));
        } else if (getArguments() != null) {
            parameter = getArguments().getParcelable(getString(R.string.effect_parameter_bundle_name));
        }

        if (parameter == null) {
            parameter = new Parameter();
        }

        context = getActivity();
        activity = getActivity();
        initFilters();
        initAdapters();

        viewSwitcher = (ViewSwitcher) getView().findViewById(R.id.viewswitcher);
        controlFlipper = (ViewFlipper) getView().findViewById(R.id.control_container);

        slideLeftStart = AnimationUtils.loadAnimation(activity,
                R.anim.slide_right_to_left_for_start);
        slideLeftExit = AnimationUtils.loadAnimation(activity,
                R.anim.slide_right_to_left_for_exit);
        slideRightStart = AnimationUtils.loadAnimation(activity,
                R.anim.slide_left_to_right_for_start);
        slideRightExit = AnimationUtils.loadAnimation(activity,
                R.anim.slide_left_to_right_for_exit);
        labelText = (TextView) getView().findViewById(R.id.lib_current_adjustmen_label);

        // showPanel puts switcher child 0 on screen and the next line brings back child 1, so the
        // panel opens on its main view with the light controls behind it.
        showPanel(defaultTab);
        viewSwitcher.setDisplayedChild(1);
        updateLabel(defaultTab);

        if (blendListener != null) blendListener.onBlendReady();

        if (effectListener != null) effectListener.onEffectReady();
        showBeautyPanel();

        // From here on, showPanel reports panel changes to valueSelectedListener.
        firstLoad = false;

    }

    public boolean isResourcePreview() {
        return resourceMode;
    }

    /**
     * Builds the texture and overlay lists with their click and value listeners and attaches them
     * to their horizontal RecyclerViews. The adapters get the sourceBitmap set at this moment for
     * thumbnails; updateAdapters can replace it later.
     */
    public final void initAdapters() {
        (textureAdapter = new EffectAdapter(
                sourceBitmap,
                EffectUtils.textureIds,
                new EffectAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int pos) {
                        if (pos == 0) {
                            getBeautyPanel(EffectFilterFragment.this).setVisibility(View.INVISIBLE);
                            getOverlayPanel(EffectFilterFragment.this).setVisibility(View.INVISIBLE);
                            getTexturePanel(EffectFilterFragment.this).setVisibility(View.INVISIBLE);
                        } else {
                            getTexturePanel(EffectFilterFragment.this).setVisibility(View.VISIBLE);
                        }
                        // Items above freeItemCount are locked unless skipPrompt is set: the panel
                        // shows, but the pick goes to finishListener and no render starts.
                        if (!EffectUtils.skipPrompt && pos > textureAdapter.freeItemCount) {
                            notifyFinished();
                            return;
                        }
                        syncParameters();
                    }
                },
                R.color.main_bottom_menu_background,
                R.color.red_main,
                maxProgress,
                EffectUtils.getThumbSize(activity),
                getContext(),
                10
        )).setOnValueChangeListener(new EffectAdapter.OnValueChangeListener() {
            @Override
            public void onValueChange(int value) {
                // Only records the index; rendering waits for an item click or another call that
                // reaches startFilterTask.
                parameter.textureIndex = value;

            }
        });

        (overlayAdapter = new EffectAdapter(
                sourceBitmap,
                EffectUtils.overlayIds,
                new EffectAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int pos) {
                        if (pos == 0) {
                            getBeautyPanel(EffectFilterFragment.this).setVisibility(View.INVISIBLE);
                            getOverlayPanel(EffectFilterFragment.this).setVisibility(View.INVISIBLE);
                            getTexturePanel(EffectFilterFragment.this).setVisibility(View.INVISIBLE);
                        } else {
                            getOverlayPanel(EffectFilterFragment.this).setVisibility(View.VISIBLE);
                        }
                        if (!EffectUtils.skipPrompt && pos > overlayAdapter.freeItemCount) {
                            notifyFinished();
                            return;
                        }
                        syncParameters();
                    }
                },
                R.color.main_bottom_menu_background,
                R.color.red_main,
                maxProgress,
                EffectUtils.getThumbSize(activity),
                getContext(),
                20
        )).setOnValueChangeListener(new EffectAdapter.OnValueChangeListener() {
            @Override
            public void onValueChange(int value) {
                parameter.overlayIndex = value;

            }
        });

        RecyclerView c_text_RecyclerView = (RecyclerView) getView()
                .findViewById(R.id.texture_RecyclerView);

        LinearLayoutManager texture_manager = new LinearLayoutManager(context);

        texture_manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        c_text_RecyclerView.setLayoutManager(texture_manager);
        c_text_RecyclerView.setAdapter(textureAdapter);

        c_text_RecyclerView.setItemAnimator(new DefaultItemAnimator());

        RecyclerView c_overlay_RecyclerView = (RecyclerView) getView()
                .findViewById(R.id.overlay_RecyclerView);

        LinearLayoutManager manager = new LinearLayoutManager(context);

        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        c_overlay_RecyclerView.setLayoutManager(manager);
        c_overlay_RecyclerView.setAdapter(overlayAdapter);

        c_overlay_RecyclerView.setItemAnimator(new DefaultItemAnimator());


        // Restores the selections from parameter, which matters after state restore.
        textureAdapter.setSelectedIndex(parameter.textureIndex);
        overlayAdapter.setSelectedIndex(parameter.overlayIndex);

    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = getActivity();
        this.activity = getActivity();
        // The finish listener is taken from the host activity only when it implements the
        // interface; otherwise locked-item taps call no one.
        if (activity instanceof EffectUtils.FinishListener) finishListener = (EffectUtils.FinishListener) activity;
    }

    /**
     * Setup for use without the normal attach flow: sets context and activity by hand and starts
     * from a fresh Parameter, dropping earlier edits.
     */
    public void attachActivity(Activity activity) {
        this.activity = activity;
        this.context = activity;
        this.parameter = new Parameter();

    }

    /**
     * Writes a static flag in EffectUtils, so it affects every instance and both adapters' lock
     * checks.
     */
    public void setSkipPrompt(boolean b) {
        EffectUtils.skipPrompt = b;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (initLibraryOnCreate) {
            EffectUtils.init(getActivity());
        }
    }

    /**
     * Returns a copy of the photo with the bitmap drawn over it at the given alpha.
     */
    public Bitmap applyAlpha(final Bitmap bitmap, final int alpha) {
        // The result takes the argument's size while the base drawn is sourceBitmap at 0,0, so
        // both are expected to be the same size, as filteredBitmap always is.
        final Bitmap result = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas resultCanvas = new Canvas(result);
        // The result starts as the photo, so alpha sets the filter's strength over it. Alpha 128
        // draws the filtered image at about half strength, and 255 draws it unchanged.
        resultCanvas.drawBitmap(sourceBitmap, 0, 0, null);
        final Paint paint = new Paint();
        paint.setAlpha(alpha);
        resultCanvas.drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    /**
     * Every action except cancel first snapshots parameter into defaultParameter and puts beauty
     * strength back to full. So cancel after reset restores the values from before the reset, and
     * cancel after a light tap restores the values from that tap.
     */
    public void onButtonClick(int id) {
        if (id != R.id.button_lib_cancel) {
            defaultParameter.set(parameter);
            beautySeekBar.setProgress(255);
        }
        if (id == R.id.button_light) {
            styleLayout.setVisibility(View.VISIBLE);
            showPanel(2);

            // The strength panel shows only when a real overlay (index above 0) is selected.
            if (overlayAdapter != null) {
                if (overlayAdapter.getSelectedIndex() == 0) {
                    overlayPanel.setVisibility(View.INVISIBLE);
                    beautyPanel.setVisibility(View.INVISIBLE);
                    texturePanel.setVisibility(View.INVISIBLE);
                } else {
                    overlayPanel.setVisibility(View.VISIBLE);
                }
            }

            showLightPanel = false;

        } else if (id == R.id.button_texture) {
            styleLayout.setVisibility(View.GONE);
            showPanel(3);
            if (textureAdapter != null) {
                if (textureAdapter.getSelectedIndex() == 0
                        ) {
                    overlayPanel.setVisibility(View.INVISIBLE);
                    beautyPanel.setVisibility(View.INVISIBLE);
                    texturePanel.setVisibility(View.INVISIBLE);
                } else {
                    texturePanel.setVisibility(View.VISIBLE);
                }
            }

        } else if (id == R.id.button_beauty_filter) {


            showBeautyPanel();

        } else if (id == R.id.button_filter_reset) {

            resetFilters();
            beautySeekBar.setProgress(255);
        } else if (id == R.id.button_lib_cancel) {

            revertParameter();
            viewSwitcher.setDisplayedChild(1);

        } else if (id == R.id.button_lib_ok) {

            viewSwitcher.setDisplayedChild(1);
        } else if (id == R.id.btn_filter_change_style) {

            // The button shows the mode now in force, and the change takes effect through a new
            // render.
            if (fitMode) {
                fitMode = false;
                styleButton.setText("Scale");
            } else {
                fitMode = true;
                styleButton.setText("Fit");
            }
            refreshAll();
        }

    }

    /**
     * Inflates the panel and wires the seek bars; beautySeekBar, the three panels and styleLayout
     * must be set here before onActivityCreated and onButtonClick use them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        thumbSize = (int) getResources().getDimension(R.dimen.thumb_save_size);
        // The last two arguments ensure LayoutParams are inflated
        // properly.
        final View view = inflater.inflate(
                R.layout.horizontal_fragment_filter, container, false);


        LinearLayout navigationLayout = (LinearLayout) view
                .findViewById(R.id.ll_fragment_effect_navigation);

        // navigationVisible must be set before the view is created; changing it later does not
        // show or hide the bar.
        if (navigationVisible) {
            navigationLayout.setVisibility(View.VISIBLE);
        } else {
            navigationLayout.setVisibility(View.GONE);
        }

        styleButton = (Button) view.findViewById(R.id.btn_filter_change_style);
        styleLayout = (RelativeLayout) view.findViewById(R.id.rlt_filter_change_style);

        tabLayout = (TabLayout) view.findViewById(R.id.tabLayoutFilter);
        CommonUtils.styleTabLayout(tabLayout, context);
        setupTabs(tabLayout);

        resetButton = (LinearLayout) view.findViewById(R.id.btn_toggle_reset);
        resetButton.setOnClickListener(this::onResetClicked);
        filterSeekBar = (SeekBar) view
                .findViewById(R.id.skb_filter_transparent);
        beautySeekBar = (SeekBar) view
                .findViewById(R.id.beauty_filter_transparent);

        textureSeekBar = (SeekBar)

                view.findViewById(R.id.texture_filter_transparent);

        overlayPanel = (LinearLayout)

                view.findViewById(R.id.llOverlay);

        beautyPanel = (LinearLayout) view
                .findViewById(R.id.llBeauty);
        texturePanel = (LinearLayout) view
                .findViewById(R.id.llTexture);
        CommonUtils.tintSeekBar(activity, filterSeekBar);
        filterSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int alpha = seekBar.getProgress();
                setBlendAlpha(alpha);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                setLastTouchTime(EffectFilterFragment.this, System.currentTimeMillis());
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Throttles live updates: a change is applied only if more than touchDelayMs
                // passed since the last applied change or the touch start, so changes in the first
                // 350 ms of a drag are skipped.
                if (System.currentTimeMillis() - getLastTouchTime(EffectFilterFragment.this) > touchDelayMs) {
                    setLastTouchTime(EffectFilterFragment.this, System.currentTimeMillis());
                    int alpha = seekBar.getProgress();
                    setBlendAlpha(alpha);
                }


            }
        });

        if (fitMode) {
            styleButton.setText("Fit");
        } else {
            styleButton.setText("Scale");
        }
        CommonUtils.tintSeekBar(activity, textureSeekBar);
        textureSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int alpha = seekBar.getProgress();
                setTextureAlpha(alpha);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                setLastTouchTime(EffectFilterFragment.this, System.currentTimeMillis());
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

                // Same throttle with a fixed 400 ms window instead of touchDelayMs.
                if (System.currentTimeMillis() - getLastTouchTime(EffectFilterFragment.this) > 400L) {
                    setLastTouchTime(EffectFilterFragment.this, System.currentTimeMillis());
                    int alpha = seekBar.getProgress();
                    setTextureAlpha(alpha);

                }

            }
        });

        CommonUtils.tintSeekBar(activity, beautySeekBar);
        beautySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // Always applies the last value when the finger lifts, so throttled changes are
                // not lost.
                if (filteredBitmap != null) previewListener.onBitmapPreview(applyAlpha(filteredBitmap, seekBar.getProgress()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                setLastTouchTime(EffectFilterFragment.this, System.currentTimeMillis());
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Beauty strength only changes the preview: a new copy of the photo with
                // filteredBitmap blended over it is made each time, while there is one (setBitmap
                // drops it). parameter and the render task are not involved.
                if (filteredBitmap != null && System.currentTimeMillis() - getLastTouchTime(EffectFilterFragment.this) > touchDelayMs) {
                    setLastTouchTime(EffectFilterFragment.this, System.currentTimeMillis());
                    previewListener.onBitmapPreview(applyAlpha(filteredBitmap, progress));
                }
            }
        });
        // All strength panels start hidden; the click handlers show one only when a real item is
        // chosen.
        overlayPanel.setVisibility(View.INVISIBLE);
        beautyPanel.setVisibility(View.INVISIBLE);
        texturePanel.setVisibility(View.INVISIBLE);

        return view;

    }

    /**
     * Shows the beauty list (flipper child 5) and hides the fit/scale row, which only applies to
     * overlays. A selection of 0 or -1 (None or nothing) keeps all strength panels hidden.
     */
    public final void showBeautyPanel() {

        styleLayout.setVisibility(View.GONE);
        showPanel(5);

        if (beautyAdapter != null) {
            if (beautyAdapter.getSelectedPosition() == 0
                    || beautyAdapter.getSelectedPosition() == -1) {
                overlayPanel.setVisibility(View.INVISIBLE);
                beautyPanel.setVisibility(View.INVISIBLE);
                texturePanel.setVisibility(View.INVISIBLE);
            } else {
                beautyPanel.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * Clears the edits and renders again; unlike resetAndSync, it also starts a render.
     */
    public void resetFilters() {
        parameter.reset();
        refreshAll();

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Same reset but only syncs selections and views without a render, so the preview keeps its
     * last image until something else calls startFilterTask.
     */
    public void resetAndSync() {
        parameter.reset();
        syncAdapterProgress();
        refreshViews();
    }

    /**
     * Common path after a setting changes: refresh views, push parameter to the adapters, then
     * render.
     */
    public void refreshAll() {
        refreshViews();
        syncAdapterProgress();
        startFilterTask();
    }

    public void setItemSelectListener(
            ItemSelectListener listener) {
        itemSelectListener = listener;
    }

    /**
     * Records the size for the orientation checks and drops the working buffer, so the next render
     * copies the new photo at its own size.
     */
    public void setBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = sourceBitmap.getHeight();
        filteredBitmap = null;
    }

    /**
     * Turns an overlay index into a drawBlend mode: 2 gives 2 (plain drawing) and every other
     * index gives 1 (SCREEN). For example, overlay 5 gives 1, so it is screened onto the photo.
     */
    public static int getOverlayMode(int mode) {
        switch (mode) {
            case 2:
                return 2;
            case 1:
            default:
                return 1;
        }
    }

    public interface ItemSelectListener {
        /**
         * Receives the beauty list position minus one, so "None" reports -1 and the first
         * FilterPack filter reports 0.
         */
        void onItemSelected(int adapter_position);    // Item Select
    }

    /**
     * onBitmapReady gets the finished render from FilterTask; onBitmapPreview gets quick results
     * from beauty filters, strength changes and applyEffect that skip the task.
     */
    public interface BitmapListener {
        void onBitmapReady(Bitmap bitmap);

        void onBitmapPreview(Bitmap bitmap);
    }
}
