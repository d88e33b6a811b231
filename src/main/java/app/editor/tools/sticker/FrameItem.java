package app.editor.tools.sticker;

/** An entry of the editor's item lists: here a drawable (resId, -1 for none) with a title. */
public class FrameItem {
    public int resId = -1;
    public String name;

    public FrameItem(int resId) {
        this.resId = resId;
    }
}
