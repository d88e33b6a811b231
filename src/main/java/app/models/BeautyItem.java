package app.models;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.Filter;

/** An entry of the beauty list: a filter and the bitmap it shows (the source, then its thumbnail). */
public class BeautyItem {
    public Bitmap bitmap;
    public Filter filter;
}
