package app.editor.util;

public final class ImageUtils {
    /** The strongest blur a sticker takes, in px (the seek bar's 100). */
    public static final float MAX_BLUR_RADIUS = 25f;

    /** Seek-bar progress 0..100 to a blur radius 0..25 px. */
    public static float progressToBlurRadius(int progress) {
        return progress * MAX_BLUR_RADIUS / 100f;
    }
}
