/*
 * Lists FrameItems as thumbnails with a single selected marker and optional names. A thumbnail
 * uses the item's drawable resId when it is positive and otherwise decodes its path. Taps are only
 * reported to the click listener; the selection changes through setSelectedPosition. That method
 * either refreshes the old and new rows or, when a selection listener is set, leaves the refresh
 * to it. Names come from assetNames by position and are shown only when background is true.
 */
package app.editor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.editor.tools.sticker.FrameItem;
import shared.media.image.bitmap.loader.util.BitmapLoader;
import luxury.art.face.emoji.photo.editor.R;

/**
 * Thumbnails of frames, overlays or background categories (layoutRes holds img_frame_thumb,
 * view_frame_selected and, for background categories, txt_frame_name with assetNames' entry).
 */
public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(FrameItem item, int position);
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged(int oldPosition, int newPosition);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView thumbnail;
        public final View selectedIndicator;
        public final TextView name;

        ViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.img_frame_thumb);
            selectedIndicator = view.findViewById(R.id.view_frame_selected);
            name = view.findViewById(R.id.txt_frame_name);
        }
    }

    private final List<FrameItem> items;
    private final FragmentActivity activity;
    private final boolean background;
    private final int layoutRes;
    /**
     * Matched to items by position; if this list is shorter, the later rows get blank names.
     */
    private List<String> assetNames;
    private OnItemClickListener clickListener;
    private OnSelectionChangedListener selectionListener;
    /**
     * -1 means no row is marked.
     */
    private int selected = -1;

    public FrameAdapter(List<FrameItem> items, FragmentActivity activity, boolean background, int layoutRes) {
        this.items = items;
        this.activity = activity;
        this.background = background;
        this.layoutRes = layoutRes;
    }

    public void setAssetNames(List<String> assetNames) {
        this.assetNames = assetNames;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    /** With this listener set, the listener moves the marker instead of a rebind. */
    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        selectionListener = listener;
    }

    public void setSelectedPosition(int position) {
        int old = selected;
        selected = position;
        // On this path the adapter sends no notify, so the listener must update the marker views
        // itself.
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(old, position);
        } else {
            // Refreshes two rows instead of rebinding everything, and skips an old value of -1.
            // For example, moving from 2 to 5 refreshes rows 2 and 5.
            if (old >= 0) notifyItemChanged(old);
            if (position >= 0) notifyItemChanged(position);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FrameItem item = items.get(position);
        // A resId of 0 or less means there is no drawable, so the path is decoded instead, on
        // every bind.
        if (item.resId > 0) holder.thumbnail.setImageResource(item.resId);
        else holder.thumbnail.setImageBitmap(BitmapLoader.decode(activity, item.path, 4));
        holder.selectedIndicator.setVisibility(position == selected ? View.VISIBLE : View.INVISIBLE);
        if (holder.name != null) {
            // Also guards against positions beyond assetNames. Setting empty text clears a name
            // left on a recycled row.
            boolean named = background && assetNames != null && position < assetNames.size();
            holder.name.setText(named ? assetNames.get(position) : "");
        }
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            // Only reports the tap; the marker moves only when setSelectedPosition is called.
            if (clickListener != null && pos != RecyclerView.NO_POSITION) clickListener.onItemClick(items.get(pos), pos);
        });
    }

    @Override
    public int getItemCount() {
        // A null items list counts as empty.
        return items == null ? 0 : items.size();
    }
}
