package app.editor.tools.sticker;

/** The editor's list item (a sticker, frame or background); its members come with the models. */
public class FrameItem {
}
