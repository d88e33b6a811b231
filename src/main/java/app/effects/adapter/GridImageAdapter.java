/*
 * Supplies a GridView's image cells from a public list that callers may change. Each cell shows
 * the item's thumbnail and, when its selected count is above zero, the count as a badge and a
 * tick. Item ids are the items' image ids, and cells are made square from the grid's column width.
 */
package app.effects.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import art.luxury.model.GridViewItem;
import luxury.art.face.emoji.photo.editor.R;

/** The gallery grid: square thumbnail cells, each with a badge counting its picks and a tick when picked. */
public class GridImageAdapter extends BaseAdapter {

    public List<GridViewItem> items;
    private final Context context;
    private final GridView gridView;

    public GridImageAdapter(Context context, List<GridViewItem> items, GridView gridView) {
        this.context = context;
        this.items = items;
        this.gridView = gridView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getImageId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gallery_image, parent, false);
        }
        // Setting the height to the column width makes each cell square. Before the grid is laid
        // out the width is not positive, so the layout's own height is kept until a later call.
        if (gridView.getColumnWidth() > 0) convertView.getLayoutParams().height = gridView.getColumnWidth();
        GridViewItem item = items.get(position);
        Bitmap bitmap = item.getThumbnail();
        ((ImageView) convertView.findViewById(R.id.imageView)).setImageBitmap(bitmap);
        TextView badge = convertView.findViewById(R.id.textViewSelectedItemCount);
        // Joining with "" makes the count text; an int given to setText would be read as a
        // resource id.
        badge.setText("" + item.getSelectedCount());
        // INVISIBLE keeps the badge's space in the layout, while the tick on the next line is
        // taken out with GONE.
        badge.setVisibility(item.getSelectedCount() > 0 ? View.VISIBLE : View.INVISIBLE);
        convertView.findViewById(R.id.choose).setVisibility(item.getSelectedCount() > 0 ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
