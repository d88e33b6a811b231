package app.filters;

import android.app.Activity;
import android.content.Context;

import luxury.art.face.emoji.photo.editor.R;

/** The filter panel's effect lists and settings. Index 0 of each list is "none". */
public class EffectUtils {
    public static final int modeMultiply = 1;
    public static final int modeOverlay = 2;
    public static final int modeScreen = 3;

    /** Set only by the panel's host; when false, items past an adapter's freeItemCount stay locked. */
    public static boolean skipPrompt;

    public static int[] textureIds = {
            R.drawable.no_pattern_frame, R.drawable.texture_1, R.drawable.texture_2, R.drawable.texture_3,
            R.drawable.texture_4, R.drawable.texture_5, R.drawable.texture_6, R.drawable.texture_7,
            R.drawable.texture_8, R.drawable.texture_9, R.drawable.texture_10, R.drawable.texture_11
    };

    /** How each texture is drawn over the photo, by texture index. */
    public static int[] blendModes = {
            0, modeMultiply, modeOverlay, modeScreen, modeMultiply, modeOverlay, modeScreen,
            modeMultiply, modeOverlay, modeScreen, modeMultiply, modeOverlay
    };

    public static int[] overlayIds = {
            R.drawable.no_pattern_frame, R.drawable.light_1, R.drawable.light_2, R.drawable.light_3,
            R.drawable.light_4, R.drawable.light_5, R.drawable.light_6, R.drawable.light_7,
            R.drawable.light_8, R.drawable.light_9, R.drawable.light_10, R.drawable.light_11,
            R.drawable.light_12, R.drawable.light_13, R.drawable.light_14, R.drawable.light_15,
            R.drawable.light_16, R.drawable.light_17, R.drawable.light_18, R.drawable.light_19,
            R.drawable.light_20, R.drawable.light_21
    };

    /** The most memory the app may use, in bytes. */
    public static long getMemorySize() {
        return Runtime.getRuntime().maxMemory();
    }

    /** Side of a list thumbnail in pixels: a fifth of the screen width. */
    public static int getThumbSize(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels / 5;
    }

    /** Loads the filters' native library. */
    public static void init(Context context) {
        System.loadLibrary("NativeImageProcessor");
    }

    /** Told when a locked item is tapped. */
    public interface FinishListener {
        void onFinish();
    }

    public interface BlendListener {
        void onBlendReady();
    }

    public interface EffectListener {
        void onEffectReady();
    }
}
