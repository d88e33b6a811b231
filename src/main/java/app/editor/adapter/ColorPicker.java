/*
 * Shows swatches from an int colour array and tracks the chosen one as a 1-based index, so 0 can
 * mean none. Adapter position p corresponds to index p + 1. A tap on a different swatch moves the
 * selection through setSelectedColor and reports the new and previous index. A tap on the swatch
 * that is already chosen reports its colour instead.
 */
package app.editor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import luxury.art.face.emoji.photo.editor.R;

/** A row of colour swatches; a swatch's index is its place counted from 1 (0: none chosen). */
public class ColorPicker extends RecyclerView.Adapter<ColorPicker.Holder> {

    public interface OnColorSelectedListener {
        /** The chosen swatch is tapped again: its colour. */
        void onColorSelected(int color);

        /** Another swatch is chosen: its index and the one chosen before. */
        void onColorChanged(int index, int preIndex);
    }

    private final Context context;
    private final RecyclerView recyclerView;
    private final int[] colors;
    private OnColorSelectedListener listener;
    /**
     * Stays 0 until a colour is chosen; otherwise it is 1-based.
     */
    private int selected;

    public ColorPicker(Context context, RecyclerView recyclerView, int[] colors) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.colors = colors;
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    /** Marks the swatch of this index (0: none) and scrolls it into view. */
    public void setSelectedColor(int index) {
        int old = selected;
        selected = index;
        // Refreshes only the two affected rows; for example, index 3 refreshes position 2.
        if (old > 0) notifyItemChanged(old - 1);
        if (index > 0) {
            notifyItemChanged(index - 1);
            // Calling setSelectedColor(0) clears the selection without scrolling.
            recyclerView.scrollToPosition(index - 1);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_color_picker, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.swatch.setBackgroundColor(colors[position]);
        // Sets the row's selected state only for the row whose index, position + 1, equals the
        // chosen one.
        holder.itemView.setSelected(position + 1 == selected);
        holder.itemView.setOnClickListener(v -> {
            // NO_POSITION (-1) plus 1 gives 0, so the check below drops taps on rows that are
            // being removed.
            int index = holder.getAdapterPosition() + 1;
            if (index < 1) return;
            if (index == selected) {
                if (listener != null) listener.onColorSelected(colors[index - 1]);
            } else {
                // Saves the old index before setSelectedColor overwrites selected.
                int preIndex = selected;
                setSelectedColor(index);
                if (listener != null) listener.onColorChanged(index, preIndex);
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final View swatch;

        Holder(View view) {
            super(view);
            swatch = view.findViewById(R.id.color_swatch);
        }
    }
}
