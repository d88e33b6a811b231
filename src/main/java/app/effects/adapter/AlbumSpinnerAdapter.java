/*
 * Feeds albums to a spinner through ArrayAdapter's platform text rows and puts each album's cover,
 * or the placeholder, as a left drawable on the row. This happens both in the closed spinner and
 * in its drop-down list. The row text itself is whatever ArrayAdapter writes for the item.
 */
package app.effects.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import art.luxury.model.GridViewItem;

/** The album spinner: each album's name after its cover. */
public class AlbumSpinnerAdapter extends ArrayAdapter<GridViewItem> {

    private final Bitmap placeholder;

    /** placeholder shows where a cover cannot be read (null: none). */
    public AlbumSpinnerAdapter(Context context, List<GridViewItem> albums, Bitmap placeholder) {
        super(context, android.R.layout.simple_spinner_item, albums);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.placeholder = placeholder;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because both platform layouts used here have a TextView as their root.
        return withCover((TextView) super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return withCover((TextView) super.getDropDownView(position, convertView, parent), position);
    }

    private View withCover(TextView view, int position) {
        Bitmap cover = getItem(position).getThumbnail();
        if (cover == null) cover = placeholder;
        BitmapDrawable drawable = cover == null ? null : new BitmapDrawable(getContext().getResources(), cover);
        // setCompoundDrawables draws with the bounds as set, so the cover is sized by hand to a
        // square two text lines high; for example, a 40 px line height gives an 80 × 80 px cover.
        if (drawable != null) drawable.setBounds(0, 0, view.getLineHeight() * 2, view.getLineHeight() * 2);
        // Passing null when there is neither a cover nor a placeholder clears any drawable left on
        // a reused view.
        view.setCompoundDrawables(drawable, null, null, null);
        return view;
    }
}
