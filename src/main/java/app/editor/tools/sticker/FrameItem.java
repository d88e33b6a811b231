package app.editor.tools.sticker;

import android.graphics.Bitmap;

/**
 * The editor's list item (a sticker, frame or background): a drawable (resId, -1 for none) or a
 * file under path (an asset path such as "overlay/x.png", or an absolute path), with a title;
 * type tells the kind (3: an asset). A sticker keeps its image as an asset path (type 0) or a
 * file path (type 2).
 */
public class FrameItem {
    public int resId = -1;
    public String name, path, assetPath, filePath;
    public int type;
    /** An effect's pattern drawable (the transparent-overlay list). */
    public int effectId;
    /** An image made in the editor (a cut-out) rather than read from a file. */
    public Bitmap bitmap;

    public FrameItem() {
    }

    public FrameItem(int resId) {
        this.resId = resId;
    }

    public FrameItem(int resId, String path) {
        this.resId = resId;
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getAssetPath() {
        return path;
    }
}
