package app.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

import java.util.ArrayList;
import java.util.List;

import app.models.BeautyItem;
import luxury.art.face.emoji.photo.editor.R;

/** Gathers the beauty list's items, then makes their thumbnails. */
public class BeautyFilterStore {
    private static final List<BeautyItem> items = new ArrayList<>();

    public static void clear() {
        items.clear();
    }

    public static void add(BeautyItem item) {
        items.add(item);
    }

    /** The items with thumbnails: each bitmap cut to the thumbnail size and run through its filter. */
    public static List<BeautyItem> getItems(Context context) {
        int size = context.getResources().getDimensionPixelSize(R.dimen.thumb_save_size);
        List<BeautyItem> thumbs = new ArrayList<>();
        for (BeautyItem item : items) {
            BeautyItem thumb = new BeautyItem();
            thumb.filter = item.filter;
            thumb.bitmap = item.filter.processFilter(ThumbnailUtils.extractThumbnail(item.bitmap, size, size)
                    .copy(Bitmap.Config.ARGB_8888, true));
            thumbs.add(thumb);
        }
        return thumbs;
    }
}
