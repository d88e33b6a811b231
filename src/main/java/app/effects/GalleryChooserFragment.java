/*
 * Lets the user browse device images grouped by album and collect an ordered multi-image selection
 * that is handed to a GalleryCallback. loadAlbums turns a MediaStore query into a list of
 * AlbumBucket entries, the last of which is a synthetic bucket holding one entry per album; the
 * grid and the album RecyclerView start on that list, and picking an album swaps the grid's items
 * to that album's images. Each pick is recorded in three places that must stay in step:
 * selectedIds, selectedPositions (which holds orientations), and the footer thumbnail views in the
 * same order, plus a per-item selected count on the matching GridViewItem. onResume rebuilds all
 * of this in a fixed order, and submitSelection passes the ids and orientations out through the
 * callback.
 */
package app.effects;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import art.luxury.model.GridViewItem;

import app.effects.adapter.AlbumListAdapter;
import app.effects.adapter.GridImageAdapter;
import app.effects.adapter.AlbumSpinnerAdapter;
import app.effects.model.AlbumBucket;
import app.effects.util.ThumbnailLoader;
import editor.core.util.MediaHelper;

import luxury.art.face.emoji.photo.editor.R;

import java.util.ArrayList;
import java.util.List;

public class GalleryChooserFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Class simple name, usable as a tag when this fragment is added or looked up.
     */
    public static final String TAG = GalleryChooserFragment.class.getSimpleName();
    public GridImageAdapter gridAdapter;
    public GridView gridView;
    /**
     * Receives the result or the cancel; handleBack uses it without a null check, while
     * submitSelection falls back to removing the fragment when it is null.
     */
    public GalleryCallback galleryCallback;
    /**
     * Media ids in pick order; index i matches footer child i and selectedPositions entry i, which
     * the footer delete handler relies on.
     */
    public List<Long> selectedIds = new ArrayList<>();
    /**
     * Despite the name, holds the orientation of each picked image, parallel to selectedIds, and
     * is sent out as the orientations array.
     */
    public List<Integer> selectedPositions = new ArrayList<>();
    /**
     * Real albums in first-seen order, followed by one synthetic bucket whose items are the
     * album-overview entries; rebuilt on every onResume.
     */
    public List<AlbumBucket> albums;
    public Context context;
    public LinearLayout selectedImageLayout;
    public Animation slideAnimation;
    /**
     * Grid scroll state captured at the start of onResume and restored after the grid is laid out
     * again.
     */
    public Parcelable gridState;
    public Button footerCountButton;
    /**
     * Index into albums of the album whose images the grid shows; only meaningful while
     * showingAlbumList is false.
     */
    public int selectedAlbumIndex;
    public Spinner albumSpinner;
    public RecyclerView recyclerView;
    public AlbumSpinnerAdapter albumSpinnerAdapter;
    public AlbumListAdapter albumListAdapter;
    public View headerBackButton;
    public TextView headerText;
    /**
     * Upper bound on footer thumbnails; onItemClick refuses new picks once the footer holds this
     * many.
     */
    public int maxSelection = 15;
    /**
     * submitSelection needs strictly more picks than this, so the default of 0 means at least one
     * image.
     */
    public int minSelection = 0;
    /**
     * One-shot flag: when true, the next successful pick submits at once and the flag is reset.
     */
    public boolean autoSubmit = false;
    public DialogInterface.OnClickListener clearConfirmListener = new ClearConfirmListener();
    /**
     * True while the grid shows album entries rather than images; onItemClick reads it to decide
     * whether a tap opens an album or picks an image.
     */
    public boolean showingAlbumList = true;
    public TextView headerTitle;
    public Activity activity;
    /**
     * Passed to onImagesSelected as they stand; nothing in this class changes them.
     */
    public boolean resultFlagOne = false, resultFlagTwo = false, resultFlagThree = false;
    public View.OnClickListener clickHandler = new ClickHandler();
    public TextView deleteAllText, removeAllText, maxText, countText;
    public ImageButton nextButton;
    public LinearLayout spinnerGroup;
    public TextView spinnerGroupText;
    public ImageView spinnerGroupImage;

    /**
     * Static accessor used from the anonymous listeners in setupViews to reach the album label.
     */
    public static TextView getSpinnerTextView(GalleryChooserFragment galleryChooserFragment) {
        return galleryChooserFragment.spinnerGroupText;
    }

    public static ImageView getSpinnerImageView(GalleryChooserFragment galleryChooserFragment) {
        return galleryChooserFragment.spinnerGroupImage;
    }

    /**
     * Runs the full rebuild each time the fragment returns to the foreground, so the album data
     * reflects current MediaStore contents.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (gridView != null) {
            try {
                // Captured before setupGridView replaces the adapter, since the new adapter resets
                // the grid's position.
                gridState = gridView.onSaveInstanceState();
            } catch (Exception e) {

            }
        }

        // Order matters: the counts need the fresh albums, setupGridView and setupViews read the
        // synthetic last bucket, and setupViews forces the album list visible before the block
        // below may reopen an album.
        loadAlbums();
        incrementSelectedCounts();
        setupGridView();
        setupViews();

        // Reopen the previously selected album and restore its scroll state
        if (!showingAlbumList && albums != null && selectedAlbumIndex >= 0 && selectedAlbumIndex < albums.size()) {
            gridAdapter.items = albums.get(selectedAlbumIndex).items;
            if (gridView != null) {
                recyclerView.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
                // Posted so the state is restored after the grid has measured and laid out its new
                // children.
                gridView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (gridState != null) {
                            gridView.onRestoreInstanceState(gridState);
                        }
                    }
                });
            }
        }

        gridAdapter.notifyDataSetChanged();
    }

    /**
     * Notifies MediaHelper and the callback; the false return is passed through unchanged by
     * dismissPicker.
     */
    public boolean handleBack() {
        MediaHelper.onPickerClosed(getActivity());
        galleryCallback.onCancel();
        return false;
    }

    /**
     * Builds one image GridViewItem per entry of the album's imageIds, in the same order, so a
     * grid position is also an index into imageIds and orientations; onItemClick depends on this
     * alignment.
     */
    public final List<GridViewItem> buildAlbumItems(int index) {
        List<GridViewItem> selections = new ArrayList<>();
        AlbumBucket albumBucket = albums.get(index);
        List<Long> imageIds = albumBucket.imageIds;
        List<Integer> orientations = albumBucket.orientations;
        for (int i = 0; i < imageIds.size(); i++) {
            selections.add(
                    new GridViewItem(activity, "", 0, false, imageIds.get(i),
                            orientations.get(i)));
        }
        return selections;
    }

    /**
     * Linear search over the real albums only (the bound stops before the synthetic last bucket);
     * returns x as album index and y as item index, or null when the id is no longer present.
     */
    public Point findItemPosition(long imageId) {
        // Example: id 42 sitting at item 5 of album 2 yields Point(2, 5); the first match wins.
        for (int i = 0; i < albums.size() - 1; i++)
            for (int j = 0; j < albums.get(i).items.size(); j++)
                if (albums.get(i).items.get(j).getImageId() == imageId) {
                    return new Point(i, j);
                }
        return null;
    }

    public int getMaxSelection() {
        return maxSelection;
    }

    public int getMinSelection() {
        return minSelection;
    }

    /**
     * Builds both album pickers from the synthetic last bucket; loadAlbums always appends that
     * bucket, so albums.size() - 1 is never negative here.
     */
    public void setupViews() {
        List<GridViewItem> selections = new ArrayList<>();
        if (albums.size() > 0)
            selections = albums.get(albums.size() - 1).items;
        // The spinner's entries are the album-overview items, so a spinner position is also an
        // index into albums.
        albumSpinnerAdapter = new AlbumSpinnerAdapter(context, selections, null);

        albumListAdapter = new AlbumListAdapter(context, albums.get(albums.size() - 1).items, null,
                new AlbumListAdapter.AlbumSelectListener() {
                    // Opens the chosen album in a three-column grid, hides the list, shows the
                    // album name in the header group and turns the arrow to its closed angle.
                    @Override
                    public void onAlbumSelected(int position) {
                        // Keep these state updates in step with the matching blocks in onItemClick
                        // and the spinner listener; each of the three must set showingAlbumList
                        // and selectedAlbumIndex, or the next tap is read as the wrong kind.
                        gridView.setNumColumns(3);
                        gridAdapter.items = albums.get(position).items;
                        gridAdapter.notifyDataSetChanged();
                        gridView.smoothScrollToPosition(0);
                        showingAlbumList = false;
                        selectedAlbumIndex = position;
                        recyclerView.setVisibility(View.GONE);
                        getSpinnerTextView(GalleryChooserFragment.this).setText(albums.get(position).name);
                        getSpinnerImageView(GalleryChooserFragment.this).setRotation(-90);
                        gridView.setVisibility(View.VISIBLE);
                    }
                });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(albumListAdapter);

        albumSpinner.setAdapter(albumSpinnerAdapter);
        albumSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Same switch as the album list callback, but leaves the recycler visibility and the
            // header label alone.
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                String item = parent.getItemAtPosition(position)
                        .toString();
                gridView.setNumColumns(3);
                gridAdapter.items = albums.get(position).items;
                gridAdapter.notifyDataSetChanged();
                gridView.smoothScrollToPosition(0);
                showingAlbumList = false;
                selectedAlbumIndex = position;
            }

            /** Called when the selection disappears. */
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Toggles the album list; the arrow rotation (0 open, -90 closed) tracks the list's
        // visibility.
        spinnerGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recyclerView.getVisibility() == View.VISIBLE) {
                    recyclerView.setVisibility(View.GONE);
                    getSpinnerImageView(GalleryChooserFragment.this).setRotation(-90);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    getSpinnerImageView(GalleryChooserFragment.this).setRotation(0);
                }
            }
        });
        // Starts on the album list with the grid hidden; onResume then reopens an album that was open.
        recyclerView.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.GONE);

    }

    /**
     * Groups MediaStore images by BUCKET_ID, newest modified first, then appends the synthetic
     * album-overview bucket; it always returns true, and with no rows it still adds that bucket
     * with an empty list.
     */
    public final boolean loadAlbums() {
        albums = new ArrayList<>();
        List<Integer> buckets = new ArrayList<>();

        String bucketName;
        int bucketId;
        long thumId;

        String[] projection = new String[]{
                MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Images.ImageColumns.BUCKET_ID,
                MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.ImageColumns.ORIENTATION
        };

        // No selection arguments, so every external image row is read; DATE_MODIFIED DESC makes
        // each album's first image its newest.
        Cursor cur = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, // Which columns to return
                null,       // Return all rows
                null,
                MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC");

        int bucketNameIndex, imageIdIndex, bucketIdIndex, orientationIndex;

        // A null cursor or one with no rows skips straight to the fallback below.
        if (cur != null && cur.moveToFirst()) {

            bucketNameIndex = cur.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
            bucketIdIndex = cur.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
            imageIdIndex = cur.getColumnIndex(MediaStore.Images.ImageColumns._ID);
            orientationIndex = cur.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);

            do {

                AlbumBucket albumBucket = new AlbumBucket();
                // Example: rows (bucket A, id 9), (B, 7), (A, 4) give albums[0] = A with ids 9, 4
                // and cover 9, and albums[1] = B with id 7 and cover 7.
                bucketId = cur.getInt(bucketIdIndex);
                albumBucket.bucketId = bucketId;
                // buckets holds the ids of buckets already added, in the same order as albums, so
                // indexOf in the else branch gives the album's index.
                if (!buckets.contains(albumBucket.bucketId)) {
                    bucketName = cur.getString(bucketNameIndex);
                    // Rows whose bucket name is null or "0" are dropped; continue in a do-while
                    // still evaluates moveToNext, so the loop advances, and a later row of that
                    // bucket is checked again the same way.
                    if (bucketName == null || bucketName.equalsIgnoreCase("0")) {
                        continue;
                    }
                    buckets.add(bucketId);
                    albumBucket.name = bucketName;
                    thumId = cur.getLong(imageIdIndex);
                    // The first row seen for a bucket becomes its cover, the newest image given
                    // the sort order.
                    albumBucket.coverImageId = thumId;
                    albumBucket.imageIds.add(thumId);
                    albums.add(albumBucket);
                    albumBucket.orientations.add(cur.getInt(orientationIndex));
                } else {
                    int idx = buckets.indexOf(albumBucket.bucketId);
                    albumBucket = albums.get(idx);
                    albumBucket.imageIds.add(cur.getLong(imageIdIndex));
                    albumBucket.orientations.add(cur.getInt(orientationIndex));
                }

            } while (cur.moveToNext());
            cur.close();
            List<GridViewItem> mainAlbumSelections = new ArrayList<>();
            // Each overview entry carries the album name, its image count, the cover id and the
            // cover's orientation; orientations.get(0) is safe because every bucket is created
            // with one entry.
            for (int i = 0; i < albums.size(); i++)
                mainAlbumSelections.add(
                        new GridViewItem(
                                activity, albums.get(i).name,
                                albums.get(i).imageIds.size(), true, albums.get(i).coverImageId,
                                albums.get(i).orientations.get(0)));
            // The last bucket holds one entry per album
            albums.add(new AlbumBucket());
            // Continuing the example, albums[2] gets entries for A (count 2) and B (count 1), so
            // grid position 0 in the album list maps to albums[0].
            albums.get(albums.size() - 1).items = mainAlbumSelections;

            // Stops before the synthetic bucket so its overview items are not replaced.
            for (int i = 0; i < albums.size() - 1; i++) {
                albums.get(i).items = buildAlbumItems(i);
            }
            return true;
        }
        // Fallback path when there were no rows: albums is empty, so the loop below adds nothing
        // and only the empty synthetic bucket is appended.
        if (cur != null) cur.close();
        List<GridViewItem> mainAlbumSelections = new ArrayList<>();
        for (int i = 0; i < albums.size(); i++)
            mainAlbumSelections.add(
                    new GridViewItem(activity, albums.get(i).name, albums.get(i).imageIds.size(),
                            true, albums.get(i).coverImageId, albums.get(i).orientations.get(0)));
        albums.add(new AlbumBucket());
        albums.get(albums.size() - 1).items = mainAlbumSelections;

        for (int i = 0; i < albums.size() - 1; i++) {
            albums.get(i).items = buildAlbumItems(i);
        }
        return true;
    }

    public boolean dismissPicker() {
        return handleBack();
    }

    /**
     * Copies the parallel lists into arrays in pick order, so imageIds[i] and orientations[i]
     * describe the same image.
     */
    public void submitSelection() {
        int totalSelections = selectedIds.size();
        // Example: with minSelection 0 and no picks, 0 > 0 fails and the toast asks for at least 1
        // (minSelection + 1).
        if (totalSelections > minSelection) {
            long[] imageIds = new long[totalSelections];
            for (int i = 0; i < imageIds.length; i++)
                imageIds[i] = selectedIds.get(i);
            int[] orientations = new int[totalSelections];
            for (int i = 0; i < orientations.length; i++)
                orientations[i] = selectedPositions.get(i);
            if (galleryCallback != null) {
                galleryCallback.onImagesSelected(imageIds, orientations, resultFlagOne, resultFlagTwo, resultFlagThree);
            } else {
                try {
                    getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                } catch (Exception e) {
                }
            }
        } else {
            Toast toast = Toast.makeText(context, String.format(getString(R.string.gallery_message_select_one), (getMinSelection() + 1)), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
        }
    }

    /**
     * Undoes every pick: decrements each picked item's count, refreshes the badge of any cell
     * currently on screen, empties the lists, then swaps the remove-all label back to the max
     * label.
     */
    public void clearSelection() {


        if (selectedImageLayout != null) {
            selectedImageLayout.removeAllViews();

            // Duplicate picks of one image each decrement its count once, so a count of 2 drops
            // back to 0 after both passes.
            if (selectedIds != null && selectedIds.size() > 0) {
                for (int i = 0; i < selectedIds.size(); i++) {
                    Point p = findItemPosition(selectedIds.get(i));
                    if (p != null) {

                        GridViewItem gridViewItem = albums.get(p.x).items.get(p.y);
                        gridViewItem.setSelectedCount(gridViewItem.getSelectedCount() - 1);

                        int count = albums.get(p.x).items.get(p.y).getSelectedCount();
                        // Identity check: only the album whose list the adapter is showing has
                        // on-screen cells to update; other albums pick up the new count when they
                        // are next bound.
                        if (albums.get(p.x).items == gridAdapter.items) {
                            if (gridView.getFirstVisiblePosition() <= p.y && p.y <= gridView.getLastVisiblePosition()) {
                                // Grid children cover only visible rows; example: item 5 with
                                // first visible position 3 is child 2.
                                if (gridView.getChildAt(p.y - gridView.getFirstVisiblePosition()) != null) {
                                    TextView tv = (TextView) gridView.getChildAt(p.y - gridView.getFirstVisiblePosition()).findViewById(R.id.textViewSelectedItemCount);
                                    tv.setText("" + count);

                                    if (count <= 0) {
                                        if (tv.getVisibility() == View.VISIBLE) {
                                            tv.setVisibility(View.INVISIBLE);
                                            gridView.getChildAt(p.y - gridView.getFirstVisiblePosition()).findViewById(R.id.choose).setVisibility(View.GONE);
                                        }

                                    }

                                }
                            }
                        }
                    }
                }
            }
            selectedIds.clear();
            selectedPositions.clear();
            // The footer was emptied above, so these counters show 0.
            footerCountButton.setText("" + selectedImageLayout.getChildCount());
            deleteAllText.setText("" + "(" + selectedImageLayout.getChildCount() + ")");
            countText.setText("" + "(" + selectedImageLayout.getChildCount() + ")");

            getView().findViewById(R.id.gallery_remove_all).setVisibility(View.INVISIBLE);
            getView().findViewById(R.id.gallery_max).setVisibility(View.VISIBLE);
            deleteAllText.setVisibility(View.VISIBLE);


        }
    }

    /**
     * Requires the fragment's view to exist; the adapter starts on the synthetic album-overview
     * list.
     */
    public final void setupGridView() {

        gridView = (GridView) getView().findViewById(R.id.gridView);

        gridAdapter = new GridImageAdapter(context, albums.get(albums.size() - 1).items, gridView);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(this);

    }

    /**
     * Re-applies the counts after loadAlbums has built fresh items, adding 1 per occurrence in
     * selectedIds so repeated picks give counts above 1; ids no longer in any album are skipped.
     */
    public void incrementSelectedCounts() {
        if (selectedIds != null && !selectedIds.isEmpty()) {

            for (int i = 0; i < selectedIds.size(); i++) {
                Point p = findItemPosition(selectedIds.get(i));
                if (p != null) {
                    GridViewItem gridViewItem = albums.get(p.x).items.get(p.y);
                    gridViewItem.setSelectedCount(gridViewItem.getSelectedCount() + 1);
                }
            }

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Both fields take the hosting activity, which the MediaStore query and the GridViewItem
     * constructors use.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = getActivity();
        this.activity = getActivity();

    }

    /**
     * In album-list mode index is an album index; in image mode it is an index into the current
     * album's items and imageIds.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int index, long id) {
        if (showingAlbumList) {
            gridView.setNumColumns(3);
            gridAdapter.items = albums.get(index).items;
            gridAdapter.notifyDataSetChanged();
            gridView.smoothScrollToPosition(0);
            showingAlbumList = false;
            selectedAlbumIndex = index;

        } else if (selectedImageLayout.getChildCount() >= maxSelection) {
            Toast toast = Toast.makeText(context, String.format(getString(R.string.gallery_no_more), maxSelection), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
        } else {
            LayoutInflater inflator = LayoutInflater.from(context);
            // This local view is the new footer thumbnail and shadows the field; the field is
            // reached through this.selectedImageLayout below.
            View selectedImageLayout = inflator.inflate(R.layout.layout_footer_item, null);
            ((ImageView) selectedImageLayout.findViewById(R.id.imageView_delete))
                    .setOnClickListener(clickHandler);
            ImageView iv = (ImageView) selectedImageLayout.findViewById(R.id.imageView);

            // Guards a stale selectedAlbumIndex or an index outside the album; when it fails the
            // inflated view is discarded and nothing is recorded.
            if (selectedAlbumIndex >= 0 && selectedAlbumIndex < albums.size() && index >= 0 && index < albums.get(selectedAlbumIndex).imageIds.size()) {
                long mediaStoreId = albums.get(selectedAlbumIndex).imageIds.get(index);

                // The id, the orientation and the footer view are appended together to keep index
                // i aligned across all three.
                selectedIds.add(mediaStoreId);
                selectedPositions.add(albums.get(selectedAlbumIndex).orientations.get(index));

                Bitmap bitmap = ThumbnailLoader.load(
                        context, mediaStoreId, (albums.get(selectedAlbumIndex).orientations.get(index)));
                if (bitmap != null) iv.setImageBitmap(bitmap);

                this.selectedImageLayout.addView(selectedImageLayout);
                footerCountButton.setText("" + this.selectedImageLayout.getChildCount());
                deleteAllText.setText("" + "(" + this.selectedImageLayout.getChildCount() + ")");
                countText.setText("" + "(" + this.selectedImageLayout.getChildCount() + ")");

                // gridAdapter.items is the same list as albums.get(selectedAlbumIndex).items here,
                // so the count change is seen by findItemPosition later.
                GridViewItem gridViewItem = gridAdapter.items.get(index);
                gridViewItem.setSelectedCount(gridViewItem.getSelectedCount() + 1);
                TextView tv = (TextView) v.findViewById(R.id.textViewSelectedItemCount);
                View viewTick = v.findViewById(R.id.choose);

                tv.setText("" + gridAdapter.items.get(index).getSelectedCount());
                // The badge and tick are shown on the first pick of an item; later picks of the
                // same image only change the number.
                if (tv.getVisibility() == View.INVISIBLE) {
                    tv.setVisibility(View.VISIBLE);
                    viewTick.setVisibility(View.VISIBLE);
                }
                // Submits with the pick just added; the flag is cleared afterwards so following
                // taps just add picks.
                if (autoSubmit) {
                    submitSelection();
                    autoSubmit = false;
                }
            }
        }
    }

    /**
     * Binds the header, footer and album-picker views and routes every button to the single
     * clickHandler, which dispatches on view id.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_gallery_chooser, container, false);

        headerText = (TextView) view.findViewById(R.id.textView_header);
        headerBackButton = view.findViewById(R.id.gallery_header_back_button);
        headerBackButton.setOnClickListener(clickHandler);

        selectedImageLayout = (LinearLayout) view.findViewById(R.id.selected_image_linear);

        // headerText and headerTitle are bound to the same view.
        headerTitle = (TextView) view.findViewById(R.id.textView_header);
        footerCountButton = (Button) view.findViewById(R.id.button_footer_count);
        deleteAllText = (TextView) view.findViewById(R.id.gallery_delete_all);
        removeAllText = (TextView) view.findViewById(R.id.gallery_remove_all);
        maxText = (TextView) view.findViewById(R.id.gallery_max);
        nextButton = (ImageButton) view.findViewById(R.id.gallery_next);
        countText = (TextView) view.findViewById(R.id.tv_count);
        spinnerGroup = (LinearLayout) view.findViewById(R.id.spinnerGroup);
        spinnerGroupText = (TextView) view.findViewById(R.id.textSpinnerGroup);
        spinnerGroupImage = (ImageView) view.findViewById(R.id.imageSpinnerGroup);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerGroupAlbum);

        footerCountButton.setOnClickListener(clickHandler);

        deleteAllText.setOnClickListener(clickHandler);

        nextButton.setOnClickListener(clickHandler);

        countText.setOnClickListener(clickHandler);

        removeAllText.setOnClickListener(clickHandler);

        albumSpinner = (Spinner) view.findViewById(R.id.spinner_lv);

        // Played when the remove-all label slides in after the first delete-all tap.
        slideAnimation = AnimationUtils.loadAnimation
                (getContext(), R.anim.slide_right_to_left_for_start);

        albumSpinner = (Spinner) view.findViewById(R.id.spinner_lv);
        // Shows the selection limit using maxSelection as set when the view is created.
        maxText.setText(String.format(getString(R.string.gallery_lib_max), getMaxSelection()));

        lib.common.ui.helper.ContainerHelper.fill(activity, (ViewGroup) view.findViewById(R.id.fml_gallery_sp), 1);
        return view;
    }

    /**
     * The three booleans receive resultFlagOne, resultFlagTwo and resultFlagThree in that order.
     */
    public interface GalleryCallback {
        void onImagesSelected(long[] mediaIds, int[] orientations, boolean b, boolean b1, boolean b2);
        void onCancel();
    }

    /**
     * Confirm handler for clearing the footer; on the positive button it performs the same count
     * rollback as clearSelection but leaves countText and the label visibility as they are.
     */
    public class ClearConfirmListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int whichButton) {
            switch (whichButton) {
                case DialogInterface.BUTTON_POSITIVE:

                    if (selectedImageLayout != null) {
                        selectedImageLayout.removeAllViews();

                        if (selectedIds != null && selectedIds.size() > 0) {
                            for (int i = 0; i < selectedIds.size(); i++) {
                                Point p = findItemPosition(selectedIds.get(i));
                                if (p != null) {

                                    GridViewItem gridViewItem = albums.get(p.x).items.get(p.y);
                                    gridViewItem.setSelectedCount(gridViewItem.getSelectedCount() - 1);

                                    int count = albums.get(p.x).items.get(p.y).getSelectedCount();
                                    if (albums.get(p.x).items == gridAdapter.items) {
                                        if (gridView.getFirstVisiblePosition() <= p.y && p.y <= gridView.getLastVisiblePosition()) {
                                            if (gridView.getChildAt(p.y - gridView.getFirstVisiblePosition()) != null) {
                                                TextView tv = (TextView) gridView.getChildAt(p.y - gridView.getFirstVisiblePosition()).findViewById(R.id.textViewSelectedItemCount);
                                                tv.setText("" + count);

                                                if (count <= 0) {
                                                    if (tv.getVisibility() == View.VISIBLE) {
                                                        tv.setVisibility(View.INVISIBLE);
                                                        gridView.getChildAt(p.y - gridView.getFirstVisiblePosition()).findViewById(R.id.choose).setVisibility(View.GONE);
                                                    }

                                                }

                                            }
                                        }
                                    }
                                }
                            }
                        }
                        selectedIds.clear();
                        selectedPositions.clear();
                        footerCountButton.setText("" + selectedImageLayout.getChildCount());
                        deleteAllText.setText("" + "(" + selectedImageLayout.getChildCount() + ")");
                    }
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    // do nothing
                    break;
            }
        }
    }

    /**
     * Dispatches on the clicked view's id; the checks are independent ifs, so only the branch
     * whose id matches runs.
     */
    public class ClickHandler implements View.OnClickListener {

        @Override
        public void onClick(final View v) {


            int id = v.getId();

            if (id == R.id.gallery_header_back_button) {
                handleBack();
            }


            // The delete icon sits inside a footer item, so its parent is the item and the
            // grandparent is the footer row.
            if (id == R.id.imageView_delete) {
                View parent = (View) v.getParent();
                if (parent == null || parent.getParent() == null) {
                    return;
                }
                // Read before removeView, because the index is what maps the item to its entry in
                // selectedIds and selectedPositions.
                int position = ((ViewGroup) parent.getParent())
                        .indexOfChild(parent);

                selectedImageLayout.removeView(parent);


                footerCountButton.setText("" + selectedImageLayout.getChildCount());
                deleteAllText.setText("" + "(" + selectedImageLayout.getChildCount() + ")");
                countText.setText("" + "(" + selectedImageLayout.getChildCount() + ")");

                // Example: removing the third footer item drops index 2 from both lists, then its
                // grid item's count falls by 1 and, if visible, its badge is updated or hidden at
                // 0.
                long removedId = selectedIds.remove(position);
                selectedPositions.remove(position);
                Point p = findItemPosition(removedId);
                if (p != null) {
                    GridViewItem gridViewItem = albums.get(p.x).items.get(p.y);
                    gridViewItem.setSelectedCount(gridViewItem.getSelectedCount() - 1);
                    int count = albums.get(p.x).items.get(p.y).getSelectedCount();
                    if (albums.get(p.x).items == gridAdapter.items) {
                        if (gridView.getFirstVisiblePosition() <= p.y && p.y <= gridView.getLastVisiblePosition()) {
                            if (gridView.getChildAt(p.y - gridView.getFirstVisiblePosition()) != null) {
                                TextView tv = (TextView) gridView.getChildAt(p.y - gridView.getFirstVisiblePosition()).findViewById(R.id.textViewSelectedItemCount);
                                tv.setText("" + count);
                                if (count <= 0) {
                                    if (tv.getVisibility() == View.VISIBLE) {
                                        tv.setVisibility(View.INVISIBLE);
                                        gridView.getChildAt(p.y - gridView.getFirstVisiblePosition()).findViewById(R.id.choose).setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    }
                }

            }


            // First step of a two-tap clear: swaps the max and delete-all labels for the
            // remove-all label, which does the clearing when tapped next.
            if (id == R.id.gallery_delete_all) {


                if (selectedImageLayout != null && selectedImageLayout.getChildCount() != 0) {
                    removeAllText.setVisibility(View.VISIBLE);
                    maxText.setVisibility(View.INVISIBLE);
                    deleteAllText.setVisibility(View.INVISIBLE);
                    removeAllText.startAnimation(slideAnimation);
                }
            }
            if (id == R.id.gallery_remove_all) {

                clearSelection();

            }
            // The footer count, the next button and the count label all submit.
            if (id == R.id.button_footer_count || id == R.id.gallery_next || id == R.id.tv_count) {

                submitSelection();

            }
        }
    }

}
