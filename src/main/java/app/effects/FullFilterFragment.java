/*
 * Shows a full-size preview of an image and hosts a child EffectFilterFragment that lists filters,
 * and each bitmap the child renders replaces the preview and is kept as filterBitmap. onCreateView
 * inflates the layout and posts showFilterList, so the child is added after the view exists.
 * onActivityCreated then fills the preview from imagePath through Picasso, or else from
 * originalBitmap. myClickHandler either reports the filtered bitmap and the child's parameter to
 * the FilterActionListener, or cancels and resets the child, or forwards other button ids to the
 * child. The listener must be set before any click or dismissal, because it is called without a
 * null check.
 */
package app.effects;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.photo.frame.collageFunction.helper.Parameter;
import com.squareup.picasso.Picasso;

import java.io.File;

import luxury.art.face.emoji.photo.editor.R;

public class FullFilterFragment extends Fragment {
    public Activity hostActivity;
    public ImageView imageView;
    public Bitmap originalBitmap;
    public Bitmap filterBitmap;
    public String imagePath = "";
    public EffectFilterFragment filterListFragment;
    public FullFilterFragment.FilterActionListener listener;
    public Context context;
    public View applyHeader;

    /**
     * Updated by the child's item selection; savedValue takes its value only on apply, so a cancel
     * reports the last applied value, or -1 if nothing was applied.
     */
    public int selectedValue = -1;
    public int savedValue = -1;
    public boolean filterChanged;
    public TextView titleText;

    public boolean isEditable() {
        return false;
    }

    private void setSelectedValue(int selectedValue) {
        this.selectedValue = selectedValue;
    }

    /**
     * Does nothing once filterListFragment is set, so the listeners below are wired only on the
     * first call. The lookup by tag "MY_FRAGMENT" reuses a child the fragment manager already
     * holds instead of adding a second one.
     */
    public void showFilterList(boolean skipPrompt) {
        if (filterListFragment == null) {
            filterListFragment = (EffectFilterFragment) getChildFragmentManager().findFragmentByTag("MY_FRAGMENT");
            if (filterListFragment == null) {
                filterListFragment = EffectFilterFragment.newInstance();
                filterListFragment.setBitmap(originalBitmap);
                filterListFragment.setNavigationVisible(false);
                filterListFragment.setSkipPrompt(skipPrompt);
                filterListFragment.setArguments(getArguments());

                filterListFragment.setLevelListener(new OnValueSelectedListener() {
                    @Override
                    public void onValueSelected(int value) {
                        filterChanged = true;
                        titleText.setText(filterListFragment.getLabel(value));
                    }
                });
                getChildFragmentManager().beginTransaction().add(R.id.fragment_container, filterListFragment, "MY_FRAGMENT").commit();
                filterListFragment.loadBeautyFilters(originalBitmap);
            } else {
                filterListFragment.setSkipPrompt(skipPrompt);
            }
            getChildFragmentManager().beginTransaction().show(filterListFragment).commit();

            // Ready and preview results are handled the same way, so apply sends whichever bitmap
            // was shown last.
            filterListFragment.setPreviewListener(new EffectFilterFragment.BitmapListener() {
                @Override
                public void onBitmapReady(Bitmap bitmap) {
                    imageView.setImageBitmap(bitmap);
                    filterBitmap = bitmap;
                }
                @Override
                public void onBitmapPreview(Bitmap bitmap) {
                    imageView.setImageBitmap(bitmap);
                    filterBitmap = bitmap;
                }
            });
            filterListFragment.setItemSelectListener(value -> {
                setSelectedValue(value);
            });
            filterListFragment.setIntensityListener(new OnFilterReadyListener() {
            });
        }
    }

    /** Whether the filter list is up (back then closes it rather than the panel). */
    public boolean isFilterListVisible() {
        return filterListFragment != null && filterListFragment.isVisible();
    }

    /**
     * Resets the child and reports a cancel only while the list is visible; otherwise it does
     * nothing.
     */
    public void dismissFilterList() {
        if (filterListFragment != null && filterListFragment.isVisible()) {
            filterListFragment.resetAndSync();
            listener.onCancel();
        }
    }

    public void setListener(FilterActionListener listener) {
        this.listener = listener;
    }

    public void setOriginalBitmap(Bitmap originalBitmap) {
        this.originalBitmap = originalBitmap;
    }

    /**
     * A null parameter on either side, or differing ids, goes through setSourceBitmap; matching
     * ids use setBitmap instead. For example, parameter id 3 against child id 3 calls setBitmap.
     * After that the adapters are refreshed, and a given parameter is reapplied.
     */
    public void updateImage(Bitmap bitmap, Parameter parameter) {
        this.originalBitmap = bitmap;
        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
        }

        if (filterListFragment != null) {
            if (parameter == null || filterListFragment.parameter == null) {
                filterListFragment.setSourceBitmap(originalBitmap);
            } else {
                if (parameter.getId() == filterListFragment.parameter.id) {
                    filterListFragment.setBitmap(originalBitmap);
                } else {
                    filterListFragment.setSourceBitmap(originalBitmap);
                }
            }
            filterListFragment.updateAdapters(originalBitmap);
            if (parameter != null) {
                filterListFragment.applyParameter(parameter);
            }
        }

        // Filter thumbnails are rebuilt only for a non-null bitmap.
        if (originalBitmap != null) {
            if (filterListFragment != null) {
                filterListFragment.loadBeautyFilters(originalBitmap);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = getActivity();
        hostActivity = getActivity();
    }

    public void myClickHandler(View view) {
        if (view.getId() == R.id.button_apply_filter) {
            // With no rendered bitmap yet, apply acts as a cancel and onSaveValue is not called.
            if (filterBitmap == null) {
                listener.onCancel();

            } else {
                savedValue = selectedValue;
                // The listener gets a new Parameter built from the child's current one, along with
                // the last previewed bitmap.
                Parameter parameter = new Parameter(filterListFragment.parameter);
                listener.onApply(filterBitmap, parameter);
                listener.onSaveValue(savedValue);
            }
        } else if (view.getId() == R.id.button_lib_cancel) {
            // The value is reported before the child is reset, and this is the last applied value,
            // not the current selection.
            listener.onSaveValue(savedValue);
            filterListFragment.resetAndSync();
            listener.onCancel();

        } else {
            // Looked up again only when the field is still null.
            if (applyHeader == null)
                applyHeader = getView().findViewById(R.id.full_fragment_apply_filter_header);

            int id = view.getId();
            // A reset shows the apply header again before the child handles the id.
            if (id == R.id.button_filter_reset) {
                applyHeader.setVisibility(View.VISIBLE);
            }
            filterListFragment.onButtonClick(id);
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (imagePath != null && !imagePath.isEmpty()) {
            Picasso.get().load(new File(imagePath)).into(imageView);
        } else {
            // When no path is given, the preview falls back to originalBitmap, which may still be
            // null at this point.
            hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    imageView.setImageBitmap(originalBitmap);
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_full_filter, container, false);
        imageView = (ImageView) v.findViewById(R.id.imageView1);
        applyHeader = v.findViewById(R.id.full_fragment_apply_filter_header);
        titleText = (TextView) v.findViewById(R.id.txt_fragment_effect_title);

        // A Handler created on the UI thread posts to its looper, so showFilterList runs after
        // onCreateView returns and the fragment_container view is part of this fragment's view.
        Handler h = new Handler();
        h.post(new Runnable() {
            @Override
            public void run() {
                showFilterList(false );
            }
        });
        return v;
    }

    /**
     * Nothing is written to outState here.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    /**
     * Receives the child's level value; this fragment marks filterChanged and sets the title from
     * getLabel(value).
     */
    public interface OnValueSelectedListener {
        void onValueSelected(int value);
    }

    public interface OnFilterReadyListener {

    }

    public interface FilterActionListener {

        /**
         * Called when the apply filter button is clicked
         */
        void onApply(
                Bitmap filteredImage, Parameter parameter);

        /**
         * Called when the filter is cancelled or closed without a result
         */
        void onCancel();

        /**
         * Receives savedValue: the newly selected value on apply, and the previously saved one on
         * cancel.
         */
        void onSaveValue(int value);
    }
}
