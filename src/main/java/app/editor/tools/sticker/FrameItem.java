package app.editor.tools.sticker;

/** The editor's list item (a sticker, frame or background); its members come with the models. */
public class FrameItem {
    /** A sticker's name and its image: an asset path (type 0) or a file path (type 2). */
    public String name, assetPath, filePath;
    public int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
