/*
 * Lists beauty items as a thumbnail plus the filter's name and highlights one selected row with
 * the red_main colour. A tap stores the tapped position and rebinds every row, which clears the
 * old highlight. It then hands the item, its filter and the position to the listener.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.listeners.BeautyItemListener;
import app.models.BeautyItem;
import luxury.art.face.emoji.photo.editor.R;

/** The beauty filters' thumbnails and names; a tap selects the item and reports it. -1 = none selected. */
public class BeautyAdapter extends RecyclerView.Adapter<BeautyAdapter.ViewHolder> {
    private final List<BeautyItem> items;
    private final BeautyItemListener listener;
    private final int selectedColor;
    /**
     * -1 means no row is highlighted, and setSelectedPosition(-1) clears the highlight.
     */
    private int selectedPosition = -1;

    public BeautyAdapter(List<BeautyItem> items, Context context, BeautyItemListener listener) {
        this.items = items;
        this.listener = listener;
        this.selectedColor = ContextCompat.getColor(context, R.color.red_main);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Rebinds everything because the previous position is not kept, so it cannot be refreshed
        // on its own.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_beauty, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        BeautyItem item = items.get(position);
        holder.image.setImageBitmap(item.bitmap);
        holder.name.setText(item.filter.getName());
        // Unselected rows are set to transparent explicitly, because a recycled view would
        // otherwise keep an old highlight.
        holder.itemView.setBackgroundColor(position == selectedPosition ? selectedColor : Color.TRANSPARENT);
        holder.itemView.setOnClickListener(v -> {
            // Reads the live position rather than the one from bind time. It is negative while the
            // row is being removed, and the tap is then ignored.
            int p = holder.getAdapterPosition();
            if (p < 0) return;
            // The selection is updated before the listener runs, so getSelectedPosition already
            // returns p inside the callback.
            setSelectedPosition(p);
            listener.onItemClick(items.get(p), items.get(p).filter, p);
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.beauty_thumb);
            name = view.findViewById(R.id.beauty_name);
        }
    }
}
