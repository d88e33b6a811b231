/*
 * Binds one square thumbnail per drawable id in ids and paints the selected cell in selectedColor.
 * Taps go through onTap, which gates the selection on freeItemCount before notifying the value
 * listener and then the click listener. setSourceBitmap and setSelectedIndex each redraw the whole
 * list.
 */
package editor.core.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.filters.EffectUtils;
import luxury.art.face.emoji.photo.editor.R;

/**
 * Thumbnails of the filter panel's textures or light overlays. Item 0 ("none") shows the photo.
 * A tap is always reported; it moves the selection only on a free item (up to freeItemCount) or
 * when EffectUtils.skipPrompt is set, so a locked item never becomes the chosen index.
 */
public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.ViewHolder> {
    /**
     * Highest position that may be selected without EffectUtils.skipPrompt; the comparison is
     * inclusive.
     */
    public int freeItemCount;
    private final int[] ids;
    private final OnItemClickListener clickListener;
    private OnValueChangeListener valueListener;
    private final int normalColor, selectedColor, thumbSize;
    private Bitmap sourceThumb;
    /**
     * Starts at 0, so the "none" item is highlighted until something else is chosen.
     */
    private int selectedIndex;

    public EffectAdapter(Bitmap source, int[] ids, OnItemClickListener listener, int normalColorRes,
                         int selectedColorRes, int maxProgress, int thumbSize, Context context, int freeItemCount) {
        this.ids = ids;
        this.clickListener = listener;
        this.normalColor = ContextCompat.getColor(context, normalColorRes);
        this.selectedColor = ContextCompat.getColor(context, selectedColorRes);
        this.thumbSize = thumbSize;
        this.freeItemCount = freeItemCount;
        // Called after thumbSize is set, because the thumbnail is cut to that size.
        setSourceBitmap(source);
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        valueListener = listener;
    }

    public void setSourceBitmap(Bitmap bitmap) {
        // ThumbnailUtils centre-crops and scales to an exact thumbSize square. A null bitmap makes
        // item 0 fall back to ids[0].
        sourceThumb = bitmap == null ? null : ThumbnailUtils.extractThumbnail(bitmap, thumbSize, thumbSize);
        notifyDataSetChanged();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return ids.length;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_effect, parent, false);
        // Makes each cell a thumbSize square regardless of the layout's own size.
        view.getLayoutParams().width = view.getLayoutParams().height = thumbSize;
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (position == 0 && sourceThumb != null) {
            holder.image.setImageBitmap(sourceThumb);
        } else {
            holder.image.setImageResource(ids[position]);
        }
        holder.itemView.setBackgroundColor(position == selectedIndex ? selectedColor : normalColor);
        // Reads the position at tap time rather than the bound one, since the holder may have
        // moved since binding.
        holder.itemView.setOnClickListener(v -> onTap(holder.getAdapterPosition()));
    }

    private void onTap(int position) {
        // getAdapterPosition gives -1 (NO_POSITION) while the holder has no current position, so
        // the tap is dropped.
        if (position < 0) return;
        // Example: with freeItemCount 3, positions 0 to 3 are selected on tap, while 4 and up only
        // reach clickListener.
        if (position <= freeItemCount || EffectUtils.skipPrompt) {
            setSelectedIndex(position);
            // The value listener is optional and set after construction.
            if (valueListener != null) valueListener.onValueChange(position);
        }
        clickListener.onItemClick(position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.effect_thumb);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnValueChangeListener {
        void onValueChange(int value);
    }
}
