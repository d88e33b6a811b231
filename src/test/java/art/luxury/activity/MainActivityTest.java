/*
 * Drives the launcher's edit button through the gallery chooser to the editor under Robolectric,
 * with TestMedia holding two Camera photos, then checks how back presses unwind it. The editor
 * itself is never built: the test reads the intent the launcher would start from its shadow and
 * decodes the photo at that intent's path to tell which photo was sent.
 */
package art.luxury.activity;

import static app.effects.GalleryChooserFragmentTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;

import java.io.FileInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.effects.GalleryChooserFragment;
import app.effects.TestMedia;
import luxury.art.face.emoji.photo.editor.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void editPicksAPhotoAndStartsTheEditorOnTheFirstPickBackReturnsHomeThenLeaves() throws Exception {
        TestMedia media = TestMedia.install();
        media.add("Camera", 1, 30, 30, 0, 2);
        media.add("Camera", 1, 50, 20, 270, 1);
        MainActivity activity = FrameEditorActivityTest.launcher();
        activity.findViewById(R.id.home_edit).performClick();
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.home_modes).getVisibility());
        GalleryChooserFragment f = (GalleryChooserFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(GalleryChooserFragment.TAG);
        openAlbum(f, 0);
        pick(f, 1);
        pick(f, 0);
        click(f, R.id.gallery_next);

        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals("art.luxury.activity.FrameEditorActivity", editor.getComponent().getClassName());
        // Only the 50-wide, 270-degree photo added second matches these checks, so it is the one
        // the first pick chose; exactly two extras, path and orientation, travel with it.
        assertEquals(50, BitmapFactory.decodeStream(new FileInputStream(editor.getStringExtra("selectedImagePath"))).getWidth());
        assertEquals(270, editor.getIntExtra("orientationImage", -1));
        assertEquals(2, editor.getExtras().size());

        // The first back closes the chooser and shows the home modes again without finishing; only
        // the second back finishes the activity.
        activity.onBackPressed();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(GalleryChooserFragment.TAG));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.home_modes).getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
