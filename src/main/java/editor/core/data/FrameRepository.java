package editor.core.data;

import java.util.List;

import app.editor.tools.sticker.FrameItem;

/** The editor's item lists shared between screens; AppController fills them at the start. */
public final class FrameRepository {
    public static List<FrameItem> items;
    public static List<FrameItem> overlayItems;
}
