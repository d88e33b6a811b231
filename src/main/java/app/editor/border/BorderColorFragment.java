/*
 * Lets the user put a colored outline around a bitmap and returns the result through a host
 * callback. The host must call setSourceBitmap before the view is created, because onCreateView
 * runs bindViews and then setupListeners, which builds a BorderStrokeView around the current
 * bitmap and adds it to rootImage after the bottom bar first lays out. The main seek bar sets the
 * stroke width, and both the color list and the picker dialog set the stroke color on that view;
 * each change makes it redraw. Next renders the final bitmap and passes it to
 * BorderListener.onBitmapReady, while Cancel reports onClosed(false).
 */
package app.editor.border;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.adapter.ColorAdapter;
import app.editor.model.ColorItem;
import editor.core.util.BitmapUtils;

import com.flask.colorpicker.ColorPickerView;

import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import java.util.ArrayList;

import luxury.art.face.emoji.photo.editor.R;

public class BorderColorFragment extends Fragment {

    /**
     * Host callbacks. onBitmapReady receives the bordered bitmap from Next, and onClosed is sent
     * from Cancel and from notifyCancelled, both of which pass false.
     */
    public interface BorderListener {
        void onBitmapReady(Bitmap bitmap);
        void onClosed(boolean openEdit);
    }

    // ====== Views / State ======
    public SeekBar seekBarHardness;
    public SeekBar hardnessSeekBar1;
    public SeekBar hardnessSeekBar2;
    public RelativeLayout llBottom;
    public RelativeLayout rootImage;
    public TextView tvHardness;
    public TextView hardnessText1;
    public TextView hardnessText2;
    public ImageButton btnPickerColor;
    public RecyclerView reColor;

    /**
     * Padded working copy set by setSourceBitmap. It must be set before onCreateView, because
     * setupListeners hands this reference to the border view when that view is built.
     */
    public Bitmap bitmap;
    public BorderListener listener;
    public BorderStrokeView stickerBorderView;
    public FragmentActivity host;
    public int screenWidth;
    public int screenHeight;
    public int selectedColorIndex = 0;

    /**
     * Stamped each time the user starts dragging the main seek bar.
     */
    public long lastSeekChangedTime = 0L;
    public final long seekChangeDelay = 50;
    /**
     * Initial value of the main seek bar. Through the progress / 2.5 mapping it gives a starting
     * stroke of 35 / 2.5 = 14 px.
     */
    public int defaultSeekBarHardnessValue = 35;

    // ====== Factory ======
    public static BorderColorFragment newInstance() {
        return new BorderColorFragment();
    }

    // ====== Lifecycle ======
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_border_bitmap, container, false);
        // host must be set before setupListeners runs, because setupColorList passes it to the
        // ColorAdapter.
        host = getActivity();

        // bindViews must run first, since setupListeners dereferences every field it binds.
        bindViews(v);
        setupListeners();
        return v;
    }

    // ====== Public API ======
    public void setSourceBitmap(@NonNull Bitmap source) {
        // copy with true yields a mutable copy, so the caller's bitmap is left alone. The copy
        // goes through BitmapUtils.resizeWithPadding with the fixed arguments shown, and the
        // result replaces bitmap.
        Bitmap bmp = source.copy(source.getConfig(), true);
        this.bitmap = BitmapUtils.resizeWithPadding(bmp, 130, 512, 512);
    }

    public void setListener(@Nullable BorderListener listener) {
        this.listener = listener;
    }

    /**
     * Lets the host report a dismissal the same way the Cancel button does.
     */
    public void notifyCancelled() {
        if (listener != null) listener.onClosed(false);
    }

    // ====== Init UI & listeners ======
    public final void bindViews(@NonNull View v) {
        seekBarHardness = v.findViewById(R.id.seekBarHardness);
        hardnessSeekBar1 = v.findViewById(R.id.seekBarHardness1);
        hardnessSeekBar2 = v.findViewById(R.id.seekBarHardness2);
        llBottom = v.findViewById(R.id.llBottom);
        rootImage = v.findViewById(R.id.rootImage);
        tvHardness = v.findViewById(R.id.textHardness);
        hardnessText1 = v.findViewById(R.id.textHardness1);
        hardnessText2 = v.findViewById(R.id.textHardness2);
        btnPickerColor = v.findViewById(R.id.btnPickerColor);
        reColor = v.findViewById(R.id.reColor);

        // Next and Cancel are wired here; the remaining controls are wired in setupListeners.
        v.findViewById(R.id.btnNext).setOnClickListener(this::onNextClicked);
        v.findViewById(R.id.btnCancel).setOnClickListener(this::onCancelClicked);
    }

    public void setupListeners() {
        seekBarHardness.setOnSeekBarChangeListener(seekListener);
        hardnessSeekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}
            @Override public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        hardnessSeekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}
            @Override public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        // The view keeps the bitmap reference present at this moment. Later assignments to the
        // field do not reach it; only BorderStrokeView.setBitmap would.
        stickerBorderView = new BorderStrokeView(getActivity(), bitmap);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        // Add the border view once the bottom bar has been laid out
        llBottom.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // Removing the listener first makes this block run on the first layout pass
                    // only. Without it, every relayout would try to add the same view to rootImage
                    // again.
                    llBottom.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    //noinspection deprecation
                    llBottom.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                float headerHeight = getResources().getDimension(R.dimen.header_height);
                // Worked: a 2000 px tall screen with a 120 px header gives the view a 1880 px tall
                // fit area, while the width stays the full screen width.
                stickerBorderView.setHeightScreen((int) (screenHeight - headerHeight));
                stickerBorderView.setWidthScreen(screenWidth);
                rootImage.addView(stickerBorderView);
                // The width is set here directly because the setProgress call below reports
                // fromUser as false, and seekListener ignores such changes.
                stickerBorderView.setStrokeWidth(defaultSeekBarHardnessValue / 2.5f);
                seekBarHardness.setProgress(defaultSeekBarHardnessValue);
                tvHardness.setText(String.valueOf(defaultSeekBarHardnessValue));
            }
        });

        btnPickerColor.setOnClickListener(this::onPickerButtonClicked);
        setupColorList();
    }

    public final void setupColorList() {
        ArrayList<ColorItem> colorItemList = new ArrayList<>();
        // Every string in list_colors becomes an item, and only the first is marked selected. The
        // array is fetched again on each pass of the loop.
        for (int i = 0; i < getResources().getStringArray(R.array.list_colors).length; i++) {
            colorItemList.add(new ColorItem(getResources().getStringArray(R.array.list_colors)[i], i==0));
        }
        // Inserting the picker entry at index 0 shifts every color up by one. An adapter position
        // therefore indexes this same list, and position 1 holds the first array color.
        colorItemList.add(0, new ColorItem("colorPicker", false));
        ColorAdapter adapter = new ColorAdapter(colorItemList, host,
                position -> onColorSelected(colorItemList, position));
        adapter.setOnColorPickerClickListener(this::onPickerRequested);

        LinearLayoutManager layoutFilterHorizontal = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        reColor.setLayoutManager(layoutFilterHorizontal);
        reColor.setAdapter(adapter);
    }

    // ====== Callbacks / handlers ======
    public SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                stickerBorderView.setStrokeWidth(progress / 2.5f);
                tvHardness.setText(String.valueOf(progress));
            }
        }
        @Override public void onStartTrackingTouch(SeekBar seekBar) {
            lastSeekChangedTime = System.currentTimeMillis();
        }
        @Override public void onStopTrackingTouch(SeekBar seekBar) {
            final int progress = seekBar.getProgress();
        }
    };

    /**
     * Reads the item at the adapter position and parses its code with Color.parseColor, which
     * throws IllegalArgumentException on a string it cannot parse. Before the border view exists,
     * this does nothing.
     */
    private void onColorSelected(ArrayList<ColorItem> colorItemList, int pos) {
        if (stickerBorderView != null) {
            String colorCode = colorItemList.get(pos).getColorCode();
            stickerBorderView.setColorFill(Color.parseColor(colorCode));
        }
    }

    /**
     * The adapter's picker entry and the picker button both open the same dialog.
     */
    private void onPickerRequested() { showColorDialog(); }

    private void onPickerButtonClicked(View view) { showColorDialog(); }

    /**
     * Renders the border at the source bitmap's own size, not the fitted on-screen size, passes it
     * through BitmapUtils.prepareOutput and hands it to the listener. With no listener, nothing is
     * rendered, and the fragment never closes itself here.
     */
    private void onNextClicked(View view) {
        if (listener != null) {
            Bitmap finalAddBorder = BitmapUtils.prepareOutput(stickerBorderView.getFinalBitmap());
            listener.onBitmapReady(finalAddBorder);
        }
    }

    private void onCancelClicked(View view) {
        if (listener != null) listener.onClosed(false);
    }

    // ====== Color dialog (ColorPickerView) ======
    public final void showColorDialog() {
        // The dialog always starts at white rather than at the current fill. Only OK applies a
        // color; live selection and Cancel leave the border unchanged.
        ColorPickerDialogBuilder.with(getContext())
                .setTitle("Color Picker")
                .initialColor(Color.WHITE)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(selectedColor -> { })
                .setPositiveButton("OK", (dialog, selectedColor, allColors) -> onColorConfirmed(dialog, selectedColor, allColors))
                .setNegativeButton("Cancel", (dialog, which) -> { })
                .build()
                .show();
    }

    /**
     * Setting the fill invalidates the border view, so the new color shows on the next draw.
     */
    private void onColorConfirmed(DialogInterface dialog, int selectedColor, Integer[] allColors) {
        if (stickerBorderView != null) stickerBorderView.setColorFill(selectedColor);
    }
}
