package photo.editor.util;

import android.content.Context;
import android.widget.SeekBar;

import java.io.File;

import app.main.utils.BitmapUtils2;

public final class EditorUtils {
    /** The app's folder sub + name (see BitmapUtils2.getFolder). */
    public static File resolveDir(Context context, String sub, String name) {
        return BitmapUtils2.getFolder(context, sub, name);
    }

    public static void tintSeekBar(Context context, SeekBar seekBar) {
        BitmapUtils2.tintSeekBar(context, seekBar);
    }
}
