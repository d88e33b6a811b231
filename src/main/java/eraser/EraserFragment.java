/*
 * Hosts an EraserView over a scaled copy of the supplied bitmap and reports the outcome through a
 * Callback. setBitmap has to be called before the view is created, because onCreateView scales and
 * measures that bitmap. The erase button saves the view's cropped bitmap to a private internal
 * file and opens CutActivity with the selection points. When that activity returns OK, the same
 * file is read back into the view. A seek bar sets the view's image count, and the apply and
 * cancel buttons call onApply or onCancel.
 */
package eraser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import art.luxury.activity.CutActivity;

import d.a.o.ImageUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import luxury.art.face.emoji.photo.editor.R;

public class EraserFragment extends Fragment implements View.OnClickListener, EraserView.ViewListener{

    @Nullable
    public Callback callback;
    @Nullable
    public View rootView;
    @Nullable
    public Bitmap bitmap;
    @Nullable
    public EraserView editView;
    @Nullable
    public ImageButton applyButton;

    public AppCompatSeekBar seekBar;
    public TextView countText;
    public final int NONE = -1;
    /**
     * Request code passed to startActivityForResult in the erase branch and matched in
     * onActivityResult to recognise the CutActivity result.
     */
    public final int REQUEST_CROP = 2312;
    public int lastProgress = NONE;
    public FragmentActivity activity;
    public LinearLayout container, footer, supportFooter;
    public LinearLayout.LayoutParams layoutParams;

    public static EraserFragment newInstance() {
        EraserFragment fragment = new EraserFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Reports success as onCancel(true) with no bitmap, unlike the apply button, which hands the
     * result bitmap to onApply.
     */
    public void notifySuccess() {
        final Callback callback = this.callback;
        if (callback != null) {
            callback.onCancel(true);
        }
    }

    public void setBitmap(final Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setCallback(@Nullable final Callback callback) {
        this.callback = callback;
    }

    /**
     * Called by the EraserView through ViewListener. The footer starts invisible after
     * onCreateView and is hidden again by reset, so this is what reveals it.
     */
    @Override
    public void showEraseControls() {
        rootView.findViewById(R.id.btnEraser).setVisibility(View.VISIBLE);
        footer.setVisibility(View.VISIBLE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // All four checks must pass: matching request code, RESULT_OK, non-null data and a live
        // view. The intent's contents are never read; the bitmap comes only from the file.
        if (requestCode == REQUEST_CROP) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    if (editView != null){
                        // Reload the cropped bitmap saved to internal storage before the crop screen was opened
                        try {
                            FileInputStream fis = activity.openFileInput("tmp191119");
                            // decodeStream returns null when the bytes cannot be decoded, and that
                            // null is passed on to setCroppedBitmap unchanged.
                            Bitmap bmp = BitmapFactory.decodeStream(fis);
                            fis.close();
                            editView.setCroppedBitmap(bmp);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.button_cancel_action: {
                if (callback != null) {
                    callback.onCancel(false);
                }
                break;
            }
            case R.id.button_apply_action: {
                // A local copy is checked once for null and then used for both hasSelection and
                // getResultBitmap.
                final EraserView editView = this.editView;
                if (editView == null) {
                    return;
                }
                // Applying without a selection is reported the same way as cancelling, with
                // onCancel(false).
                if (editView.hasSelection()) {
                    final Bitmap bitmap = editView.getResultBitmap();
                    if (callback != null) {
                        callback.onApply(bitmap);
                    }
                } else {
                    if (callback != null) {
                        callback.onCancel(false);
                    }
                }
                break;
            }

            case R.id.btnReset:
                if (editView != null){
                    // After a reset the footer stays hidden until the view calls showEraseControls
                    // again.
                    editView.reset();
                    rootView.findViewById(R.id.footer).setVisibility(View.INVISIBLE);
                }
                break;

            case R.id.btnEraser:
                if (editView != null){
                    Bitmap cropped = editView.getCroppedBitmap();
                    ArrayList<Point> path = editView.getPointsList();
                    try {
                        // Writes to the same file name that onActivityResult reads. The write
                        // happens before the activity starts, so the result can be loaded when it
                        // returns.
                        FileOutputStream fos = activity.openFileOutput("tmp191119", Context.MODE_PRIVATE);
                        cropped.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.flush();
                        fos.close();
                    } catch (Exception ignored) {}
                    Intent cropInt = new Intent(activity, CutActivity.class);
                    cropInt.putParcelableArrayListExtra("crop_path", path);
                    cropInt.putExtra("from", 999);
                    cropInt.putParcelableArrayListExtra("points", editView.getListPoint());
                    // The selection bounds go along with both point lists so the crop screen
                    // receives the selection's offset.
                    cropInt.putExtra("boundLeft", editView.getBoundLeft());
                    cropInt.putExtra("boundTop", editView.getBoundTop());
                    startActivityForResult(cropInt, REQUEST_CROP);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        rootView = inflater.inflate(R.layout.fragment_motion, container, false);
        applyButton = rootView.findViewById(R.id.button_apply_action);
        rootView.findViewById(R.id.button_cancel_action).setOnClickListener(this);
        rootView.findViewById(R.id.btnReset).setOnClickListener(this);
        rootView.findViewById(R.id.btnEraser).setOnClickListener(this);
        this.container = rootView.findViewById(R.id.linear);
        FrameLayout header = rootView.findViewById(R.id.apply_header);
        footer = rootView.findViewById(R.id.footer);
        supportFooter = rootView.findViewById(R.id.supportFooter);
        seekBar = rootView.findViewById(R.id.seekBar);
        countText = rootView.findViewById(R.id.tvCount);
        seekBar.setOnSeekBarChangeListener(seekBarListener);

        applyButton.setOnClickListener(this);
        Toast.makeText(activity, getResources().getString(R.string.toast_draw), Toast.LENGTH_LONG).show();
        // Example: on a 1080x1920 display with a 150 px header, the bitmap is scaled for a
        // 1080x1620 area. If it comes back 1080x810, then top = (1620-810)/2 = 405 and left = 0.
        // The margins become 0, 555, 0, 555, which centres the image between the header and an
        // equal band at the bottom.
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();
        int minus = (int)getResources().getDimension(R.dimen.header_height);
        bitmap = ImageUtils.scaleBitmap(bitmap, width, (height - 2*minus));
        int top = (height - 2*minus - bitmap.getHeight())/2;
        int left = (width - bitmap.getWidth())/2;
        // editView is created only here, after the seek bar listener was registered above. That is
        // why the initial setProgress call comes later in this method.
        editView = new EraserView(getContext(), bitmap, this);
        layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(left,top + minus,left,top + minus);
        this.container.addView(editView, layoutParams);
        // The EraserView was added after the header's layout was inflated, so the header is raised
        // to draw above it within its parent.
        header.bringToFront();
        footer.setVisibility(View.INVISIBLE);
        // Runs after editView exists, so the listener's call to setImageCount has a view. The text
        // is also set directly, because the listener fires only when the progress value actually
        // changes.
        seekBar.setProgress(5);
        countText.setText(String.valueOf(5));
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Drops references tied to the destroyed layout. The callback is cleared too, so it must
        // be set again if the view is recreated.
        super.onDestroyView();
        callback = null;
        editView = null;
        rootView = null;
    }

    /**
     * Maps seek bar progress to the view's image count, with 1 as the minimum. For example,
     * progress 0 or 1 shows "1" and sets a count of 1, while progress 7 shows and sets 7.
     */
    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (progress <= 1) {
                countText.setText(String.valueOf(1));
                editView.setImageCount(1);
            } else {
                countText.setText(String.valueOf(progress));
                editView.setImageCount(progress);
            }

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };
    /**
     * onApply receives the editor's result bitmap; onCancel(false) means cancel or apply
     * without a selection, and onCancel(true) comes from notifySuccess.
     */
    public interface Callback {
        void onApply(@NonNull Bitmap bitmap);

        void onCancel(boolean hasChanges);
    }
}
