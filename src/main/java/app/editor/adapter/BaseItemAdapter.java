/*
 * Binds a list of FrameItems into a RecyclerView, optionally preceded by a "none" entry. Taps are
 * reported with the tapped item (null for "none") and its adapter position. The display flags and
 * the selected position are plain fields, and each setter rebinds every row. In overlay mode, an
 * item that has a path is decoded from that path; any other item shows its drawable resId.
 */
package app.editor.adapter;

import android.content.Context;
import android.graphics.Outline;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.tools.sticker.FrameItem;
import shared.media.image.bitmap.loader.util.BitmapLoader;

import java.util.List;

import luxury.art.face.emoji.photo.editor.R;

/**
 * Items of the editor's horizontal lists, each in layoutRes (image imvItem; optional title
 * tvItemTitle and selection border viewItemBorder). With the none item shown, adapter position 0
 * is "none" (getItem gives null) and item i sits at position i + 1.
 */
public class BaseItemAdapter extends RecyclerView.Adapter<BaseItemAdapter.ItemViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(FrameItem item, int position);
    }

    public List<FrameItem> items;
    public Context context;
    public int layoutRes;
    public boolean showNoneItem;
    public boolean showBorder = true;
    public boolean showTitle = true;
    /**
     * This is an adapter position, so it counts the "none" entry when that is shown. Position 0 is
     * then "none" and position 1 is items.get(0).
     */
    public int selectedPosition = -1;
    public OnItemClickListener listener;
    /** Overlay lists: an item's image is its file (path: an asset, or absolute), not a drawable. */
    public boolean overlayMode;
    public boolean roundCorners;

    private static final ViewOutlineProvider ROUNDED = new ViewOutlineProvider() {
        @Override
        public void getOutline(View view, Outline outline) {
            // The corner radius is one eighth of the width, so a 96px-wide view gets 12px corners.
            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), view.getWidth() / 8f);
        }
    };

    public BaseItemAdapter(List<FrameItem> items, Context context, int layoutRes) {
        this.items = items;
        this.context = context;
        this.layoutRes = layoutRes;
    }

    public void setOverlayMode(boolean overlay) {
        overlayMode = overlay;
        notifyDataSetChanged();
    }

    public void setRoundCorners(boolean round) {
        roundCorners = round;
        notifyDataSetChanged();
    }

    public void setShowNoneItem(boolean show) {
        showNoneItem = show;
        notifyDataSetChanged();
    }

    public void setShowBorder(boolean show) {
        showBorder = show;
        notifyDataSetChanged();
    }

    public void setShowTitle(boolean show) {
        showTitle = show;
        notifyDataSetChanged();
    }

    /** -1 clears the selection. */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public FrameItem getItem(int position) {
        // With the "none" entry shown, position 0 maps to index -1 and returns null, and position
        // 3 maps to items.get(2). Without it, position and index are the same.
        int index = showNoneItem ? position - 1 : position;
        return index < 0 ? null : items.get(index);
    }

    @Override
    public int getItemCount() {
        // Adds one row for the "none" entry.
        return items.size() + (showNoneItem ? 1 : 0);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(context).inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        FrameItem item = getItem(position);
        if (overlayMode && item != null && item.path != null) {
            // Decodes the image on every bind. Items without a path fall back to their resId in
            // the branch below.
            holder.image.setImageBitmap(BitmapLoader.decode(context, item.path, 4));
        } else {
            holder.image.setImageResource(item == null ? R.drawable.ic_item_none : item.resId);
        }
        // Sets the outline on every bind because recycled holders switch between rounded and
        // plain. BACKGROUND restores the default outline.
        holder.image.setOutlineProvider(roundCorners ? ROUNDED : ViewOutlineProvider.BACKGROUND);
        holder.image.setClipToOutline(roundCorners);
        // A layout may lack the title or border view, in which case findViewById returned null, so
        // both are null-checked.
        if (holder.title != null) {
            holder.title.setVisibility(showTitle ? View.VISIBLE : View.GONE);
            holder.title.setText(item == null ? context.getString(R.string.item_none) : item.name);
        }
        if (holder.border != null) {
            // Uses INVISIBLE rather than GONE so the border keeps its space and rows do not change
            // size when selected.
            holder.border.setVisibility(showBorder && position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        }
        holder.itemView.setOnClickListener(v -> {
            // Reads the live adapter position, so a tap during removal gives -1 and is dropped.
            // The tap does not change selectedPosition; the listener has to call
            // setSelectedPosition itself.
            int pos = holder.getAdapterPosition();
            if (listener != null && pos >= 0) listener.onItemClick(getItem(pos), pos);
        });
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title;
        public View border;

        public ItemViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.imvItem);
            title = v.findViewById(R.id.tvItemTitle);
            border = v.findViewById(R.id.viewItemBorder);
        }
    }
}
