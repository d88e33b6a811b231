/*
 * Binds watermark frame items through BaseItemAdapter's list binding. After the base binding, it
 * hides each item's imvEditText layout with GONE, so that layout takes no space.
 */
package app.watermark;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import app.editor.adapter.BaseItemAdapter;
import app.editor.tools.sticker.FrameItem;

import java.util.List;

import luxury.art.face.emoji.photo.editor.R;

public class WatermarkAdapter extends BaseItemAdapter {

    @Override
    public void onBindViewHolder(
            ItemViewHolder holder,
            int position) {
        super.onBindViewHolder(
                holder,
                position);
        View itemView = holder.itemView;


        RelativeLayout layoutText = itemView.findViewById(R.id.imvEditText);

        layoutText.setVisibility(View.GONE);


    }


    /**
     * Passes the frame list, context and item image size straight to the base adapter.
     */
    public WatermarkAdapter(List<FrameItem> frameList,
                            Context context,
                            int imgSize) {
        super(frameList,
                context,
                imgSize);
    }
}
