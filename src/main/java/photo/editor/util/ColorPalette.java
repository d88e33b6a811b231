package photo.editor.util;

/** The colours offered for tinting a sticker (hair colours first). */
public final class ColorPalette {
    public static final int[] COLORS = {
            0xFF000000, 0xFF3B2219, 0xFF6A4E42, 0xFFA55728, 0xFFB55239, 0xFFDEBC99, 0xFFE6CEA8,
            0xFF8D4A43, 0xFFC62828, 0xFFAD1457, 0xFF6A1B9A, 0xFF283593, 0xFF0277BD, 0xFF00838F,
            0xFF2E7D32, 0xFF9E9D24, 0xFFF9A825, 0xFFEF6C00, 0xFF9E9E9E, 0xFFFFFFFF};
}
