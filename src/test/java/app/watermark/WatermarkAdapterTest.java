/*
 * Builds a WatermarkAdapter from WatermarkProvider.buildWatermarks with the none item shown, and
 * puts it in a horizontal RecyclerView laid out at 320×100. The test then checks the two rows: a
 * null item at position 0 and the app watermark at position 1. The app watermark's row hides its
 * edit icon, shows the watermark_app drawable, and hands its FrameItem to the click listener.
 */
package app.watermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.tools.sticker.FrameItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import luxury.art.face.emoji.photo.editor.R;

@RunWith(RobolectricTestRunner.class)
public class WatermarkAdapterTest {
    /**
     * A field rather than a local, because the click lambda cannot assign a captured local
     * variable.
     */
    FrameItem clicked;

    @Test
    public void listsTheAppWatermarkAfterTheNoneItem() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WatermarkAdapter adapter = new WatermarkAdapter(WatermarkProvider.buildWatermarks(activity), activity, R.layout.item_watermark);
        adapter.setShowNoneItem(true);
        adapter.setOnItemClickListener((item, position) -> clicked = item);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Measuring and laying out by hand makes the RecyclerView create its holders; without it
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 100);

        // Two items: the none item plus the single app watermark.
        assertEquals(2, adapter.getItemCount());
        assertNull(adapter.getItem(0));
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.GONE, row.findViewById(R.id.imvEditText).getVisibility());
        ImageView image = row.findViewById(R.id.imvItem);
        // Robolectric's drawable shadow reports which resource the image was inflated from.
        assertEquals(R.drawable.watermark_app, shadowOf(image.getDrawable()).getCreatedFromResId());
        row.performClick();
        assertEquals(R.drawable.watermark_app, clicked.resId);
    }
}
