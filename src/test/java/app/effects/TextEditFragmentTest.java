/*
 * Hosts the text-editing fragment in a bare activity and drives its controls: the text field, font
 * grid, colour and background grids with their opacity bars, and the align button. It then presses
 * OK and checks the single TextData the listener receives. The submitted object must be separate
 * from the fragment's own textData, so later edits in the fragment do not reach it. Empty text and
 * the preview text are both refused with a toast, and the listener count stays at one.
 */
package app.effects;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import art.luxury.widgets.textsticker.TextData;
import luxury.art.face.emoji.photo.editor.R;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class TextEditFragmentTest {

    @Test
    public void okHandsACopyOfTheSettingsAndRefusesNoText() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TextEditFragment fragment = new TextEditFragment();
        fragment.setArguments(new Bundle());
        List<TextData> submitted = new ArrayList<>();
        // Each submission lands in this list, so the test can count how many times OK got through.
        fragment.setTextListener(submitted::add);
        // commitNow adds the fragment synchronously, so its views and fields exist before the test
        // touches them.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        fragment.editText.setText("Hello");
        // The font's grid position is looked up by name in fontNames rather than fixed, so a
        // change in font order does not break the test.
        int serif = Arrays.asList(fragment.fontNames).indexOf("serif.ttf");
        fragment.fontGrid.performItemClick(null, serif, serif);
        fragment.getView().findViewById(R.id.text_lib_color).performClick();
        GridView colors = fragment.getView().findViewById(R.id.gridViewColor);
        // Colour item 3 with opacity 128 must yield argb(128, 0xF4, 0x43, 0x36) below, so item 3
        // carries the RGB F44336 and the seek bar supplies only the alpha.
        colors.performItemClick(null, 3, 3);
        ((SeekBar) fragment.getView().findViewById(R.id.seekbar_text_color_opacity)).setProgress(128);
        GridView backgrounds = fragment.getView().findViewById(R.id.gridViewBackgroundColor);
        // Background item 2 with opacity 100 is expected as argb(100, 0, 0, 0), so that item's RGB
        // is black.
        backgrounds.performItemClick(null, 2, 2);
        ((SeekBar) fragment.getView().findViewById(R.id.seekbar_text_background_color_opacity)).setProgress(100);
        // One press of align is expected to leave the paint centred.
        fragment.getView().findViewById(R.id.text_lib_align).performClick();
        fragment.getView().findViewById(R.id.text_lib_ok).performClick();

        assertEquals(1, submitted.size());
        TextData data = submitted.get(0);
        // assertNotSame proves the listener got a copy and not the fragment's live textData; the
        // checks after the edits below depend on that.
        assertNotSame(fragment.textData, data);
        assertEquals("Hello", data.text);
        // The chosen font name comes back prefixed with the font_text/ directory.
        assertEquals("font_text/serif.ttf", data.getFontPath());
        assertNotNull(data.textPaint.getTypeface());
        assertEquals(Color.argb(128, 0xF4, 0x43, 0x36), data.textPaint.getColor());
        assertEquals(Color.argb(100, 0, 0, 0), data.getBackgroundColor());
        assertEquals(Paint.Align.CENTER, data.textPaint.getTextAlign());

        // Later edits in the fragment leave the submitted copy alone.
        fragment.editText.setText("Changed");
        // A different colour and another align press are made after submitting; the submitted copy
        // must keep red at 128 and CENTER.
        colors.performItemClick(null, 1, 1);
        fragment.getView().findViewById(R.id.text_lib_align).performClick();
        assertEquals("Hello", data.text);
        assertEquals(Color.argb(128, 0xF4, 0x43, 0x36), data.textPaint.getColor());
        assertEquals(Paint.Align.CENTER, data.textPaint.getTextAlign());

        // Both the empty string and the preview text count as no text: OK must not call the
        // listener again, and the latest toast must show canvas_text_enter_text.
        for (String refused : new String[]{"", "preview TEXT"}) {
            fragment.editText.setText(refused);
            fragment.getView().findViewById(R.id.text_lib_ok).performClick();
            assertEquals(1, submitted.size());
            assertEquals(activity.getString(R.string.canvas_text_enter_text), ShadowToast.getTextOfLatestToast());
        }
    }
}
