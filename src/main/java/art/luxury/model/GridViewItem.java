package art.luxury.model;

import android.content.Context;
import android.graphics.Bitmap;

import app.effects.util.ThumbnailLoader;

/**
 * One cell of the gallery: an image, or an album (its cover image, name and image count). The
 * selected count is how many times the image was picked.
 */
public class GridViewItem {

    private final Context context;
    private final String name;
    private final int count;
    private final long imageId;
    private final int orientation;
    private int selectedCount;

    public GridViewItem(Context context, String name, int count, boolean isAlbum, long imageId, int orientation) {
        this.context = context;
        this.name = name;
        this.count = count;
        this.imageId = imageId;
        this.orientation = orientation;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public long getImageId() {
        return imageId;
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
    }

    /** The image (an album's cover) upright, small; null when it cannot be read. */
    public Bitmap getThumbnail() {
        return ThumbnailLoader.load(context, imageId, orientation);
    }

    @Override
    public String toString() {
        return name;
    }
}
