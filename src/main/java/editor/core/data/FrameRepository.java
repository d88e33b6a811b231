package editor.core.data;

import java.util.List;

import app.editor.tools.sticker.FrameItem;

/** The editor's item lists shared between screens; null until a screen fills them. */
public final class FrameRepository {
    public static List<FrameItem> items;
    public static List<FrameItem> overlayItems;
}
