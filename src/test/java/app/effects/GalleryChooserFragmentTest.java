/*
 * Tests GalleryChooserFragment against the TestMedia provider: album listing, opening an album
 * into a grid, picking up to 15 with repeats counted, removing picks one at a time or all at once,
 * and handing picks back or cancelling. The static helpers are public so other tests can drive the
 * same fragment; openAlbum idles the main looper after its click so posted work runs. Each test
 * adds rows before calling start, so the data is there when the fragment loads. The callback
 * fields record what onImagesSelected and onCancel receive.
 */
package app.effects;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import editor.core.util.MediaHelper;
import luxury.art.face.emoji.photo.editor.R;

@RunWith(RobolectricTestRunner.class)
public class GalleryChooserFragmentTest {

    /**
     * The provider installed fresh for each test; its rows are the only media the fragment sees.
     */
    TestMedia media;
    GalleryChooserFragment f;
    /**
     * ids and orientations hold what onImagesSelected last received; they stay null until it is
     * called.
     */
    long[] ids;
    int[] orientations;
    boolean cancelled;

    @Before
    public void setUp() {
        // The fresh database restarts row ids, so cached thumbnails from an earlier test could
        // otherwise match new ids.
        MediaHelper.THUMBNAILS.evictAll();
        media = TestMedia.install();
    }

    void start() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        f = new GalleryChooserFragment();
        // The callback is set directly before the fragment is added; the three flags of
        // onImagesSelected are ignored.
        f.galleryCallback = new GalleryChooserFragment.GalleryCallback() {
            public void onImagesSelected(long[] i, int[] o, boolean b, boolean b1, boolean b2) {
                ids = i;
                orientations = o;
            }

            public void onCancel() {
                cancelled = true;
            }
        };
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void openAlbum(GalleryChooserFragment f, int i) {
        // Idles after the click, so the grid is filled before the caller inspects it.
        f.recyclerView.findViewHolderForAdapterPosition(i).itemView.performClick();
        idle();
    }

    public static View cell(GalleryChooserFragment f, int pos) {
        // The grid's children are only its visible cells, so the child index is the position minus
        // the first visible one; an off-screen position gives null.
        return f.gridView.getChildAt(pos - f.gridView.getFirstVisiblePosition());
    }

    public static void pick(GalleryChooserFragment f, int pos) {
        // performItemClick with id 0 runs the grid's item click listener as a tap would.
        f.gridView.performItemClick(cell(f, pos), pos, 0);
    }

    public static void click(GalleryChooserFragment f, int id) {
        f.getView().findViewById(id).performClick();
    }

    TextView view(int id) {
        return f.getView().findViewById(id);
    }

    TextView badge(int pos) {
        return cell(f, pos).findViewById(R.id.textViewSelectedItemCount);
    }

    void removeFooter(int i) {
        // Child i of the footer is the i-th thumbnail there; its delete button removes that one
        // pick.
        f.selectedImageLayout.getChildAt(i).findViewById(R.id.imageView_delete).performClick();
    }

    @Test
    public void listsAlbumsNewestFirstAndOpensOne() throws Exception {
        // Arguments are album, bucket id, width, height, orientation and date_modified. This row
        // has the newest date, 300, which puts Camera, with two photos, at the top of the list.
        long turned = media.add("Camera", 1, 40, 20, 90, 300);
        media.add("Shots", 2, 30, 30, 0, 200);
        long old = media.add("Camera", 1, 30, 30, 0, 100);
        start();
        assertEquals(View.VISIBLE, f.recyclerView.getVisibility());
        assertEquals(2, f.recyclerView.getAdapter().getItemCount());
        View row = f.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Camera", ((TextView) row.findViewById(R.id.textAlbumName)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.textAlbumCount)).getText().toString());

        openAlbum(f, 0);
        assertEquals(View.VISIBLE, f.gridView.getVisibility());
        assertEquals(View.GONE, f.recyclerView.getVisibility());
        assertEquals("Camera", view(R.id.textSpinnerGroup).getText().toString());
        assertEquals(2, f.gridAdapter.getCount());
        // Within the album the grid runs newest first: date 300, then date 100.
        assertEquals(turned, f.gridAdapter.items.get(0).getImageId());
        assertEquals(old, f.gridAdapter.items.get(1).getImageId());
        // the 40x20 photo taken at 90 degrees shows upright
        Bitmap thumb = ((BitmapDrawable) ((ImageView) cell(f, 0).findViewById(R.id.imageView)).getDrawable()).getBitmap();
        // The 90-degree orientation swaps the sides: 40x20 shows as 20 wide and 40 tall.
        assertEquals(20, thumb.getWidth());
        assertEquals(40, thumb.getHeight());
    }

    /** The media store, keeping each cursor it hands out. */
    public static class KeptCursors extends TestMedia {
        /**
         * Every cursor that query returned, so the test can check each was closed after use.
         */
        final List<Cursor> cursors = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            Cursor c = super.query(uri, projection, selection, args, sortOrder);
            cursors.add(c);
            return c;
        }
    }

    @Test
    public void closesTheMediaStoreCursorEmptyOrNot() throws Exception {
        // Registers KeptCursors under the same "media" authority, in place of the provider from
        // setUp.
        KeptCursors kept = Robolectric.setupContentProvider(KeptCursors.class, "media");
        // The first start sees an empty table and the second sees one row, so both kinds of cursor
        // are checked.
        start();
        kept.add("Camera", 1, 8, 8, 0, 1);
        start();
        assertTrue(kept.cursors.size() >= 2);
        for (Cursor c : kept.cursors) assertTrue(c.isClosed());
    }

    @Test
    public void picksUpTo15CountingRepeats() throws Exception {
        media.add("Camera", 1, 30, 30, 0, 1);
        start();
        openAlbum(f, 0);
        // Sixteen taps on the same photo; repeats count, so the sixteenth is refused with the
        // toast.
        for (int i = 0; i < 16; i++) pick(f, 0);
        assertEquals(15, f.selectedImageLayout.getChildCount());
        assertEquals(15, f.selectedIds.size());
        // A cell's badge shows how many times that photo is picked.
        assertEquals("15", badge(0).getText().toString());
        assertEquals("15", view(R.id.button_footer_count).getText().toString());
        assertEquals(f.getString(R.string.gallery_no_more, 15), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void removesOneThenClearsAllInTwoSteps() throws Exception {
        // Date 2 puts a at grid position 0; the other row, with date 1, sits at position 1.
        long a = media.add("Camera", 1, 30, 30, 0, 2);
        media.add("Camera", 1, 30, 30, 0, 1);
        start();
        openAlbum(f, 0);
        pick(f, 0);
        pick(f, 1);
        pick(f, 0);
        // The picks are a, the other photo, a; footer 1 is the other photo, so a remains twice.
        removeFooter(1);
        assertEquals(Arrays.asList(a, a), f.selectedIds);
        // A photo whose count falls to zero hides its badge.
        assertEquals(View.INVISIBLE, badge(1).getVisibility());
        assertEquals("2", badge(0).getText().toString());
        assertEquals("(2)", view(R.id.tv_count).getText().toString());

        // The first step only swaps gallery_max for the gallery_remove_all confirm view; both
        // picks remain.
        click(f, R.id.gallery_delete_all);
        assertEquals(View.VISIBLE, view(R.id.gallery_remove_all).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.gallery_max).getVisibility());
        assertEquals(2, f.selectedImageLayout.getChildCount());

        // The second step clears every pick, hides each badge and restores the footer's controls.
        click(f, R.id.gallery_remove_all);
        assertEquals(0, f.selectedImageLayout.getChildCount());
        assertTrue(f.selectedIds.isEmpty());
        assertEquals(View.INVISIBLE, badge(0).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.gallery_remove_all).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.gallery_max).getVisibility());
        assertEquals("0", view(R.id.button_footer_count).getText().toString());
    }

    @Test
    public void nextHandsPicksBackCancels() throws Exception {
        // b has the older date, so it sits at grid position 1; the two orientations differ so the
        // order can be checked.
        long a = media.add("Camera", 1, 30, 30, 90, 2);
        long b = media.add("Camera", 1, 30, 30, 180, 1);
        start();
        openAlbum(f, 0);
        // With nothing picked, next calls no callback and shows the select-one toast.
        click(f, R.id.gallery_next);
        assertNull(ids);
        assertEquals(f.getString(R.string.gallery_message_select_one, 1), ShadowToast.getTextOfLatestToast());

        pick(f, 1);
        pick(f, 0);
        click(f, R.id.gallery_next);
        // Picks come back in the order they were made, each with its row's orientation.
        assertArrayEquals(new long[]{b, a}, ids);
        assertArrayEquals(new int[]{180, 90}, orientations);
        assertFalse(cancelled);
        // The header back button reports onCancel.
        click(f, R.id.gallery_header_back_button);
        assertTrue(cancelled);
    }

    @Test
    public void removeAndClearAllUpdateTheBadgesOfAScrolledGrid() throws Exception {
        // Forty rows with dates 0..39 give enough cells to scroll the grid.
        for (int i = 0; i < 40; i++) media.add("Camera", 1, 8, 8, 0, i);
        start();
        openAlbum(f, 0);
        // Scrolls 600 px and idles so the grid lays out again; pos is the fifth visible cell, so
        // its child index differs from its position.
        f.gridView.scrollListBy(600);
        idle();
        int pos = f.gridView.getFirstVisiblePosition() + 4;
        assertTrue(pos > 4);
        pick(f, pos);
        pick(f, pos + 1);
        assertEquals(View.VISIBLE, badge(pos).getVisibility());
        // Footer 0 is pos's pick: removing it hides pos's badge and choose mark but leaves pos + 1
        // shown.
        removeFooter(0);
        assertEquals(View.INVISIBLE, badge(pos).getVisibility());
        assertEquals(View.GONE, cell(f, pos).findViewById(R.id.choose).getVisibility());
        assertEquals(View.VISIBLE, badge(pos + 1).getVisibility());
        // The two-step clear must also reach the badges of the scrolled cells.
        click(f, R.id.gallery_delete_all);
        click(f, R.id.gallery_remove_all);
        assertEquals(View.INVISIBLE, badge(pos + 1).getVisibility());
        assertEquals(View.GONE, cell(f, pos + 1).findViewById(R.id.choose).getVisibility());
    }
}
