/*
 * Shows a row of ColorItems. Each is a round swatch, except the item whose code equals PICKER,
 * which shows a picker control instead. The selection lives in the items' selected flags. A swatch
 * tap clears every flag, sets the tapped one, rebinds all rows and reports the position. A tap on
 * the picker entry only calls the picker listener and leaves the selection unchanged.
 */
package app.editor.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.model.ColorItem;

import java.util.ArrayList;

import luxury.art.face.emoji.photo.editor.R;

/**
 * Colour swatches in a row. The entry whose code is "colorPicker" opens the colour wheel through
 * OnColorPickerClickListener; a tap on any other entry marks it chosen and reports its position.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorHolder> {
    public static final String PICKER = "colorPicker";

    public interface OnColorClickListener {
        void onColorClick(int position);
    }

    public interface OnColorPickerClickListener {
        void onColorPicker();
    }

    public ArrayList<ColorItem> items;
    public FragmentActivity host;
    public OnColorClickListener listener;
    public OnColorPickerClickListener pickerListener;

    public ColorAdapter(ArrayList<ColorItem> items, FragmentActivity host, OnColorClickListener listener) {
        this.items = items;
        this.host = host;
        this.listener = listener;
    }

    public void setOnColorPickerClickListener(OnColorPickerClickListener pickerListener) {
        this.pickerListener = pickerListener;
    }

    @NonNull
    @Override
    public ColorHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ColorHolder(LayoutInflater.from(host).inflate(R.layout.item_color, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ColorHolder holder, int position) {
        ColorItem item = items.get(position);
        // The picker check comes first because its code is not a colour, and Color.parseColor
        // would throw on it.
        boolean picker = PICKER.equals(item.getColorCode());
        holder.picker.setVisibility(picker ? View.VISIBLE : View.GONE);
        holder.swatch.setVisibility(picker ? View.GONE : View.VISIBLE);
        if (!picker) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // Codes must be in a form Color.parseColor accepts, such as "#FF0000"; any other form
            // throws IllegalArgumentException during bind.
            dot.setColor(Color.parseColor(item.getColorCode()));
            // A selected swatch gets a 6px ring in the highlight colour; the others get a 1px
            // ring.
            dot.setStroke(item.selected ? 6 : 1, item.selected ? 0xFFE91E63 : 0xFF9E9E9E);
            holder.swatch.setBackground(dot);
        }
        // Routes taps through onItemClick, which callers can also use to select a position
        // directly. The position is read at tap time, and -1 during removal is rejected there.
        holder.itemView.setOnClickListener(v -> onItemClick(holder.getAdapterPosition()));
    }

    public void onItemClick(int position) {
        if (position < 0) return;
        if (PICKER.equals(items.get(position).getColorCode())) {
            if (pickerListener != null) pickerListener.onColorPicker();
            return;
        }
        // Clearing every flag first ensures at most one item is selected.
        for (ColorItem item : items) item.selected = false;
        items.get(position).selected = true;
        // Rebinds all rows because the previously selected item could be at any position.
        notifyDataSetChanged();
        if (listener != null) listener.onColorClick(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ColorHolder extends RecyclerView.ViewHolder {
        public View swatch;
        public View picker;

        public ColorHolder(View v) {
            super(v);
            swatch = v.findViewById(R.id.viewColorSwatch);
            picker = v.findViewById(R.id.tvColorPicker);
        }
    }
}
