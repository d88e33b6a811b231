package app.editor.tools.sticker;

/** What the editor activity offers the sticker lists and panels around it. */
public interface FrameEditorHost {

    /** Puts the item on the canvas as a new sticker; position is the item's place in its list. */
    void addSticker(FrameItem item, int position);
}
