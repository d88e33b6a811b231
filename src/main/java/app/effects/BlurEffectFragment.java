/*
 * Hosts a blur editor with three modes: focal (0), motion (1) and radial (2). A BlurEffectView
 * draws the blur; it is added to the layout container and fitted above a 156dp strip of controls.
 * onCreateView looks up the views, binds listeners, builds the blur view, posts the thumbnail
 * previews and then applies the default slider values, in that order because the defaults call
 * into the blur view. Nine seek bars share one throttle timestamp, so a drag updates the view at
 * most once per 250 ms and once more on release; each maps its progress linearly, with 100 as the
 * top of the range. Results leave through the EraserFragment.Callback (apply or cancel) or, for
 * the eraser button, through the host FrameEditorActivity.
 */
package app.effects;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import art.luxury.activity.FrameEditorActivity;
import art.luxury.feature.cut.BlurEffectView;

import com.makeramen.roundedimageview.RoundedImageView;

import common.app.util.MatrixFactory;

import eraser.EraserFragment;

import luxury.art.face.emoji.photo.editor.R;

public class BlurEffectFragment extends Fragment {

    /**
     * Every view field here is assigned in onCreateView and stays null until then, so helpers that
     * touch them must not run earlier.
     */
    public SeekBar distanceSeek, fadeSeek, sizeSeek, hardnessSeek, motionSeek, motionFadeSeek, angleSeek, radialSeek, fadeRadialSeek;
    public RelativeLayout container;
    public RoundedImageView focalImage, motionImage, radiusImage, focalMask, motionMask, radialMask;
    public LinearLayout focalOptions, motionOptions, radialOptions;
    public TextView distanceValue, sizeValue, hardnessValue, fadeValue, motionValue, angleValue, motionFadeValue, radialValue, fadeRadialValue;
    /**
     * Set through setSourceBitmap. It must be present before onCreateView, because setupBlurView
     * and loadPreviews read its size.
     */
    public Bitmap sourceBitmap;
    public BlurEffectView blurView;
    public ImageButton backButton, saveButton, eraserButton;
    /**
     * Receives onApply from the save button and onCancel(true) from back. It must be set with
     * setListener before either button is tapped.
     */
    public EraserFragment.Callback listener;
    public Handler handler;
    /**
     * Time of the last slider-driven view update, shared by every seek bar listener, so dragging
     * one slider also throttles the others. The starting value 0 lets the very first change
     * through at once.
     */
    public long lastUpdateTime = 0;
    public final long updateIntervalMs = 250;
    /**
     * Wired to the eraser button. It hands the host the source bitmap and the current blurred
     * bitmap; the cast throws if the host is not a FrameEditorActivity.
     */
    private void applyEffect(View view){
        ((FrameEditorActivity)getActivity()).showBlurFragment("effect",sourceBitmap,blurView.getBitmap());
    }

    private void onBackClick(View view){
        finishEditing();
    }
    private void onSaveClick(View view){

        listener.onApply(blurView.getBitmap());
    }
    /**
     * Tapping a mode toggles its options panel: if the panel is INVISIBLE, all panels are hidden
     * and this one shown; otherwise all are hidden. Either way the view switches to mode 0 and
     * only the focal mask is left visible.
     */
    private void onFocalClick(View view){
        hideMasks();
        if (focalOptions.getVisibility() == View.INVISIBLE){
            hideOptions();
            focalOptions.setVisibility(View.VISIBLE);
        }else {
            hideOptions();
        }
        blurView.setModeView(0);
        focalMask.setVisibility(View.VISIBLE);
    }

    /**
     * Same toggle as onFocalClick, for the radial panel and mode 2.
     */
    private void onRadialClick(View view){
        hideMasks();
        if (radialOptions.getVisibility() == View.INVISIBLE){
            hideOptions();
            radialOptions.setVisibility(View.VISIBLE);
        }else {
            hideOptions();
        }
        blurView.setModeView(2);
        radialMask.setVisibility(View.VISIBLE);
    }

    /**
     * Same toggle as onFocalClick, for the motion panel and mode 1.
     */
    private void onMotionClick(View view){
        hideMasks();
        if (motionOptions.getVisibility() == View.INVISIBLE){
            hideOptions();
            motionOptions.setVisibility(View.VISIBLE);
        }else {
            hideOptions();
        }
        motionMask.setVisibility(View.VISIBLE);
        blurView.setModeView(1);
    }

    public static BlurEffectFragment newInstance() {
        return new BlurEffectFragment();

    }
    /**
     * The view is sized to the bitmap. The fit matrix gets the full screen width and the height
     * left after 156dp of controls; for example, a screen 2340 px tall at density 3 leaves 2340 −
     * 468 = 1872 px.
     */
    public final void setupBlurView() {
        blurView = new BlurEffectView(getContext(), sourceBitmap,
                sourceBitmap.getWidth(), sourceBitmap.getHeight());

        int screenHeight =getResources().getDisplayMetrics().heightPixels;
        int screenWidth =getResources().getDisplayMetrics().widthPixels;
        float buttonsHeight = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 156, getResources().getDisplayMetrics());
        int availableHeight = (int) (screenHeight - buttonsHeight);
        Matrix m = MatrixFactory.createFitMatrix(sourceBitmap,screenWidth,availableHeight);
        blurView.setMatrixSetup(m);
        container.addView(blurView);
    }
    /**
     * Uses INVISIBLE, which is the exact state the mode click handlers test to decide whether a
     * panel is open.
     */
    public final void hideOptions() {
        focalOptions.setVisibility(View.INVISIBLE);
        motionOptions.setVisibility(View.INVISIBLE);
        radialOptions.setVisibility(View.INVISIBLE);
    }
    public void finishEditing() {
        listener.onCancel(true);
    }
    /**
     * The listeners read blurView when they fire, not when they are bound, so binding before
     * setupBlurView works as long as no progress change arrives in between.
     */
    public final void bindListeners() {
        eraserButton.setOnClickListener(this::applyEffect);
        backButton.setOnClickListener(this::onBackClick);
        saveButton.setOnClickListener(this::onSaveClick);
        focalImage.setOnClickListener(this::onFocalClick);
        radiusImage.setOnClickListener(this::onRadialClick);
        motionImage.setOnClickListener(this::onMotionClick);
        fadeSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label follows every change; only the view update is throttled.
                fadeValue.setText(""+progress);
                // Throttle example: after a touch starts at time t, changes before t + 250 ms
                // update only the label. The first later change updates the view and restarts the
                // wait.
                if (System.currentTimeMillis() - lastUpdateTime > updateIntervalMs) {
                    lastUpdateTime = System.currentTimeMillis();

                    // Programmatic setProgress calls, such as those in resetDefaults, skip the
                    // view update here.
                    if (fromUser) {
                        // Fade maps into 0–255: progress 70 gives 70 × 255 / 100 = 178.5.
                        blurView.setFadeFocal(scaleProgress(progress, 0, 255));
                    }
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Restarting the clock on touch delays the first live update of a drag by one
                // interval.
                lastUpdateTime = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Applied without the throttle, so the final position reaches the view even when
                // the last changes fell inside the throttle window.
                int value =seekBar.getProgress();
                blurView.setFadeFocal(scaleProgress(value, 0, 255));
                fadeValue.setText(""+value);
            }
        });
        fadeRadialSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                fadeRadialValue.setText(""+progress);
                if (System.currentTimeMillis() - lastUpdateTime > updateIntervalMs) {
                    lastUpdateTime = System.currentTimeMillis();

                    if (fromUser) {
                        // Drives the same setFadeFocal setter as the focal fade slider, with the
                        // same 0–255 mapping.
                        blurView.setFadeFocal(scaleProgress(progress, 0, 255));
                    }
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int value =seekBar.getProgress();
                blurView.setFadeFocal(scaleProgress(value, 0, 255));
                fadeRadialValue.setText(""+value);
            }
        });
        sizeSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                sizeValue.setText(""+progress);
                if (System.currentTimeMillis() - lastUpdateTime > updateIntervalMs) {
                    lastUpdateTime = System.currentTimeMillis();

                    if (fromUser) {
                        // Size maps into 1–300: progress 25 gives 25 × 299 / 100 + 1 = 75.75.
                        blurView.setSizeFocal(scaleProgress(progress, 1, 300));
                    }
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int value =seekBar.getProgress();
                blurView.setSizeFocal(scaleProgress(value, 1, 300));
                sizeValue.setText(""+value);
            }
        });
        hardnessSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                hardnessValue.setText(""+progress);
                if (System.currentTimeMillis() - lastUpdateTime > updateIntervalMs) {
                    lastUpdateTime = System.currentTimeMillis();

                    if (fromUser) {
                        // Hardness maps into 0–100, so the value equals the progress.
                        blurView.setHardness(scaleProgress(progress, 0, 100));
                    }
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int value =seekBar.getProgress();
                blurView.setHardness(scaleProgress(value, 0, 100));
                hardnessValue.setText(""+value);
            }
        });
        distanceSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                distanceValue.setText(""+progress);
                if (System.currentTimeMillis() - lastUpdateTime > updateIntervalMs) {
                    lastUpdateTime = System.currentTimeMillis();

                    if (fromUser) {
                        // Blur strength maps into 0–0.002: progress 25 gives 0.0005.
                        blurView.setBlurFocal(scaleProgress(progress, 0, 0.002f));
                    }
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int value =seekBar.getProgress();
                blurView.setBlurFocal(scaleProgress(value, 0, 0.002f));
                distanceValue.setText(""+value);
            }
        });
        motionFadeSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                motionFadeValue.setText(""+progress);
                if (System.currentTimeMillis() - lastUpdateTime > updateIntervalMs) {
                    lastUpdateTime = System.currentTimeMillis();

                        // This listener has no fromUser check, so programmatic changes also reach
                        // setFadeFocal when the throttle allows.
                        blurView.setFadeFocal(scaleProgress(progress, 0,255));

                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int value =seekBar.getProgress();
                blurView.setFadeFocal(scaleProgress(value, 0, 255));
                motionFadeValue.setText(""+value);
            }
        });
        motionSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                motionValue.setText(""+progress);
                if (System.currentTimeMillis() - lastUpdateTime > updateIntervalMs) {
                    lastUpdateTime = System.currentTimeMillis();

                    if (fromUser) {
                        // Passes both the 0–1 fraction and the raw progress: progress 25 gives
                        // 0.25 and 25.
                        blurView.setMotionBlur(scaleProgressUnit(progress, 0,1f), progress);
                    }
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int value =seekBar.getProgress();
                blurView.setMotionBlur(scaleProgressUnit(value, 0,1f),value);
                motionValue.setText(""+value);
            }
        });
        radialSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                radialValue.setText(""+progress);
                if (System.currentTimeMillis() - lastUpdateTime > updateIntervalMs) {
                    lastUpdateTime = System.currentTimeMillis();

                    if (fromUser) {
                        // Radial strength maps into 0–0.1: progress 50 gives 0.05.
                        blurView.setValueBlurRadius(scaleProgress(progress, 0,0.1f));
                    }
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int value =seekBar.getProgress();
                blurView.setValueBlurRadius(scaleProgress(value, 0,0.1f));
                radialValue.setText(""+value);
            }
        });

        bindAngleSeekBar();
    }

    /**
     * The angle's upper bound is half of blurView.getDistanceMotion(), read at each event, so the
     * same progress gives a different angle once the motion distance changes. For example,
     * distance 40 and progress 50 give 50 × 20 / 100 = 10.
     */
    public final void bindAngleSeekBar() {
        angleSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                angleValue.setText(""+progress);
                if (System.currentTimeMillis() - lastUpdateTime > updateIntervalMs) {
                    lastUpdateTime = System.currentTimeMillis();

                    if (fromUser) {
                        blurView.setAngleMotion(scaleProgress(progress, 0, blurView.getDistanceMotion() / 2.0f));
                    }
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int value =seekBar.getProgress();
                blurView.setAngleMotion(scaleProgress(value, 0, blurView.getDistanceMotion() / 2.0f));
                angleValue.setText(""+value);
            }
        });
    }
    /**
     * The thumbnails come from a quarter-size bitmap, using integer division: 1200×800 becomes
     * 300×200. A source under 4 px on a side would give a zero dimension, which createScaledBitmap
     * rejects.
     */
    public final void loadPreviews() {
        // Posted so the thumbnails render after onCreateView returns, on the looper of the thread that
        // created handler.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Focal preview (mode 0)
                Bitmap smallBitmap = Bitmap.createScaledBitmap(sourceBitmap,
                        sourceBitmap.getWidth() / 4, sourceBitmap.getHeight() / 4, false);
                BlurEffectView tempView = new BlurEffectView(getContext(), smallBitmap,
                        smallBitmap.getWidth(), smallBitmap.getHeight());
                // An identity matrix draws the small bitmap as is, unlike the fit matrix of the
                // main view.
                tempView.setMatrixSetup(new Matrix());
                // One temporary view renders all three thumbnails in turn, each at progress 50 of
                // its own slider mapping.
                tempView.setModeView(0);
                // Progress 50 in the 0–0.002 range gives 0.001.
                tempView.setBlurFocal(scaleProgress(50, 0, 0.002f));
                tempView.invalidate();
                focalImage.setImageBitmap(tempView.getBitmap());

                // Motion preview (mode 1)
                tempView.setModeView(1);
                tempView.setMotionBlur(scaleProgressUnit(50, 0, 1f), 50);
                tempView.invalidate();
                motionImage.setImageBitmap(tempView.getBitmap());

                // Radial preview (mode 2)
                tempView.setModeView(2);
                tempView.setValueBlurRadius(scaleProgress(50, 0, 0.1f));
                tempView.invalidate();
                radiusImage.setImageBitmap(tempView.getBitmap());
            }
        });
        // Runs right away, before the posted work, so focal is marked as the selected mode from
        // the start.
        hideMasks();
        focalMask.setVisibility(View.VISIBLE);
    }
    public final void hideMasks(){
        focalMask.setVisibility(View.INVISIBLE);
        radialMask.setVisibility(View.INVISIBLE);
        motionMask.setVisibility(View.INVISIBLE);
    }

    /**
     * Stores the result of createScaledBitmap at the input's own width and height without
     * filtering. Call this before the fragment's view is created.
     */
    public void setSourceBitmap(Bitmap imageBitmap) {
        sourceBitmap = Bitmap.createScaledBitmap(imageBitmap,imageBitmap.getWidth(),imageBitmap.getHeight(),false);
    }

    /**
     * Needs blurView from setupBlurView. Each slider gets its position and its label text, and all
     * but the two fade sliders for motion and radial also get a direct setter call; the labels are
     * written here instead of being left to the listeners.
     */
    public final void resetDefaults() {
        motionSeek.setProgress(25);
        blurView.setMotionBlur(scaleProgressUnit(25, 0, 1f), 25);
        motionValue.setText("25");

        motionFadeSeek.setProgress(70);
        motionFadeValue.setText("70");

        angleSeek.setProgress(0);
        // Progress 0 gives the lower bound 0, whatever the motion distance is.
        blurView.setAngleMotion(scaleProgress(0, 0, blurView.getDistanceMotion() / 2.0f));
        angleValue.setText("0");

        radialSeek.setProgress(50);
        blurView.setValueBlurRadius(scaleProgress(50, 0, 0.1f));
        radialValue.setText("50");

        fadeRadialSeek.setProgress(70);
        fadeRadialValue.setText("70");

        distanceSeek.setProgress(25);
        blurView.setBlurFocal(scaleProgress(25, 0, 0.002f));
        distanceValue.setText("25");

        fadeSeek.setProgress(70);
        blurView.setFadeFocal(scaleProgress(70, 0, 255));
        fadeValue.setText("70");

        sizeSeek.setProgress(25);
        blurView.setSizeFocal(scaleProgress(25, 1, 300));
        sizeValue.setText("25");

        hardnessSeek.setProgress(25);
        blurView.setHardness(scaleProgress(25, 0, 100));
        hardnessValue.setText("25");
    }

    public void setListener(EraserFragment.Callback listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with the container's context and attachToRoot false, so container must not be
        // null; the fragment has to be added to a view container.
        View rootView = LayoutInflater.from(container.getContext())
                .inflate(R.layout.effect_fragment, container, false);

        // This field is the parent that receives blurView; the parameter of the same name is only
        // the parent for inflation.
        this.container = rootView.findViewById(R.id.layout);

        distanceSeek = rootView.findViewById(R.id.DistanceFocal);
        fadeSeek = rootView.findViewById(R.id.fadeFocal);
        sizeSeek = rootView.findViewById(R.id.sizeFocal);
        hardnessSeek = rootView.findViewById(R.id.hardnessFocal);
        motionSeek = rootView.findViewById(R.id.seekBarMotion);
        motionFadeSeek = rootView.findViewById(R.id.seekBarMotionFade);
        angleSeek = rootView.findViewById(R.id.seekBarMotionAngle);
        radialSeek = rootView.findViewById(R.id.seekBarRadial);
        fadeRadialSeek = rootView.findViewById(R.id.fadeRadial);

        focalImage = rootView.findViewById(R.id.imvFocal);
        motionImage = rootView.findViewById(R.id.imvMotion);
        radiusImage = rootView.findViewById(R.id.imvRadius);

        focalMask = rootView.findViewById(R.id.maskFocal);
        motionMask = rootView.findViewById(R.id.maskMotion);
        radialMask = rootView.findViewById(R.id.maskRadial);

        focalOptions = rootView.findViewById(R.id.optionFocal);
        motionOptions = rootView.findViewById(R.id.optionMotion);
        radialOptions = rootView.findViewById(R.id.optionRadial);

        distanceValue = rootView.findViewById(R.id.textValueDistanceFocal);
        sizeValue = rootView.findViewById(R.id.textValuesizeFocal);
        hardnessValue = rootView.findViewById(R.id.textValuehardnessFocal);
        fadeValue = rootView.findViewById(R.id.textValueFade);
        motionValue = rootView.findViewById(R.id.textValueseekBarMotion);
        angleValue = rootView.findViewById(R.id.textValueseekBarMotionAngle);
        motionFadeValue = rootView.findViewById(R.id.textValueseekBarMotionFade);
        radialValue = rootView.findViewById(R.id.textValueseekBarRadial);
        fadeRadialValue = rootView.findViewById(R.id.textValuefadeRadial);

        backButton = rootView.findViewById(R.id.btnBack);
        saveButton = rootView.findViewById(R.id.btnSave);
        eraserButton = rootView.findViewById(R.id.btnEraser);

        // The Handler binds to the looper of the thread calling onCreateView.
        handler = new Handler();

        // resetDefaults must come after setupBlurView, because it calls blurView directly.
        bindListeners();
        setupBlurView();
        loadPreviews();
        resetDefaults();
        return rootView;
    }
    /**
     * Linear map with progress 0 at min and 100 at max; values above 100 go past max, for example
     * (150, 0, 10) gives 15.
     */
    public float scaleProgress(int progress, float min, float max) {
        float range = max - min;
        return ((float) progress * range) / 100f + min;
    }

    /**
     * Same formula as scaleProgress, used here where the view takes a 0–1 fraction: progress 40
     * gives 0.4.
     */
    public float scaleProgressUnit(int progress, float min, float max) {
        float range = max - min;
        return ((float) progress * range) / 100f + min;
    }
}
