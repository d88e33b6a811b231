package app.editor.tools.sticker;

/**
 * The editor's list item (a sticker, frame or background): a drawable (resId, -1 for none) or a
 * file under path (an asset path such as "overlay/x.png", or an absolute path), with a title;
 * type tells the kind (3: an asset).
 */
public class FrameItem {
    public int resId = -1;
    public String name;
    public String path;
    public int type;

    public FrameItem(int resId) {
        this.resId = resId;
    }

    public FrameItem(int resId, String path) {
        this.resId = resId;
        this.path = path;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAssetPath() {
        return path;
    }
}
