package app.main.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;

import luxury.art.face.emoji.photo.editor.R;
import android.graphics.Bitmap;

public final class BitmapUtils2 {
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

    /** Track and thumb in the accent colour. */
    public static void styleSeekBar(Activity activity, SeekBar seekBar) {
        int accent = ContextCompat.getColor(activity, R.color.red_main);
        seekBar.getProgressDrawable().setColorFilter(accent, PorterDuff.Mode.SRC_IN);
        seekBar.getThumb().setColorFilter(accent, PorterDuff.Mode.SRC_IN);
    }

    /** Frees the bitmap's pixels; null or already recycled bitmaps are skipped. */
    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
    }
}
