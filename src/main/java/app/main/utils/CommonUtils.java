package app.main.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;

import android.graphics.Bitmap;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.util.Locale;

import app.editor.util.ImageUtils;
import luxury.art.face.emoji.photo.editor.R;

/** Small helpers the screens share: units, links, tab and seek-bar styling, bitmaps, files and uris. */
public final class CommonUtils {
    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /** Opens the link in a browser; no browser, no action. */
    public static void openUrl(String url, Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException ignored) {
        }
    }

    /** Tab labels grey, the selected one and the indicator in the accent colour. */
    public static void styleTabLayout(TabLayout tabLayout, Context context) {
        int accent = ContextCompat.getColor(context, R.color.red_main);
        tabLayout.setTabTextColors(ContextCompat.getColor(context, R.color.filter_tab_text), accent);
        tabLayout.setSelectedTabIndicatorColor(accent);
    }

    /** Frees the bitmap's pixels; null or already recycled bitmaps are skipped. */
    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
    }

    /** A blur radius in px back to its seek-bar progress (the inverse of ImageUtils.progressToBlurRadius). */
    public static int blurToProgress(int radius) {
        return Math.round(radius * 100f / ImageUtils.MAX_BLUR_RADIUS);
    }

    /** The part of the name after its last dot, lower case; "" when there is none. */
    public static String getFileExtension(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /** The folder sub + name in the app's storage on the SD card (its internal files when there is none), made if missing. */
    public static File getFolder(Context context, String sub, String name) {
        File root = context.getExternalFilesDir(null);
        File folder = new File(root != null ? root : context.getFilesDir(), sub + name);
        folder.mkdirs();
        return folder;
    }

    /** A uri other apps may read the file through: the app's FileProvider, or the plain file uri when fileScheme. */
    public static Uri getUriForFile(Context context, File file, boolean fileScheme) {
        if (fileScheme || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return Uri.fromFile(file);
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /** A folder name a pack may have: letters, digits, spaces, '_' and '-' (no hidden folders). */
    public static boolean isValidName(String name) {
        return name.matches("[\\w\\- ]+");
    }

    /** Tells the app's listeners (a local broadcast) that the image being edited changed. */
    public static void notifyChanged(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("app.main.utils.IMAGE_CHANGED"));
    }

    /** Bar and thumb in the app's accent colour. */
    public static void tintSeekBar(Context context, SeekBar seekBar) {
        int color = ContextCompat.getColor(context, R.color.red_main);
        seekBar.getProgressDrawable().mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        if (seekBar.getThumb() != null) seekBar.getThumb().mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}
