/*
 * Shows albums as rows of a RecyclerView: each row is inflated from the album item layout, filled
 * from the GridViewItem at its position, and reports taps to the listener as a position. The list
 * is kept as passed in, so the adapter shows later changes to it once it is notified of them.
 */
package app.effects.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import art.luxury.model.GridViewItem;
import luxury.art.face.emoji.photo.editor.R;

/** The album list: cover, name and image count of each album; a tap opens the album. */
public class AlbumListAdapter extends RecyclerView.Adapter<AlbumListAdapter.Holder> {

    /**
     * Receives the tapped row's adapter position, read at tap time; it can be
     * RecyclerView.NO_POSITION (-1) while the row is being removed.
     */
    public interface AlbumSelectListener {
        void onAlbumSelected(int position);
    }

    private final Context context;
    private final List<GridViewItem> albums;
    private final Bitmap placeholder;
    private final AlbumSelectListener listener;

    /** placeholder shows where a cover cannot be read (null: none). */
    public AlbumListAdapter(Context context, List<GridViewItem> albums, Bitmap placeholder, AlbumSelectListener listener) {
        this.context = context;
        this.albums = albums;
        this.placeholder = placeholder;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_gallery_album, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        GridViewItem album = albums.get(position);
        Bitmap cover = album.getThumbnail();
        // When both the thumbnail and the placeholder are null, the image is cleared, so a reused
        // row never keeps another album's cover.
        holder.cover.setImageBitmap(cover != null ? cover : placeholder);
        holder.name.setText(album.getName());
        // Joining with "" turns the count into text; an int passed straight to setText would be
        // taken as a string resource id.
        holder.count.setText("" + album.getCount());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read from the holder when the tap happens, not taken from the
                // bound position, so a row that has moved since binding reports where it is now.
                listener.onAlbumSelected(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    /**
     * Looks up the three views once for each inflated row, so binding does not search the layout
     * again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name, count;

        Holder(View view) {
            super(view);
            cover = view.findViewById(R.id.imageView);
            name = view.findViewById(R.id.textAlbumName);
            count = view.findViewById(R.id.textAlbumCount);
        }
    }
}
