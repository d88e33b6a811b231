/*
 * Shows font file names in a list, each drawn in its own typeface. The typefaces are loaded once
 * in the constructor in the same order as the names, so a name's position also indexes its
 * typeface.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import app.fonts.FontLoader;

/** The fonts of assets font_text/, each name shown in its own typeface. */
public class FontListAdapter extends ArrayAdapter<String> {
    public ArrayList<Typeface> typefaces = new ArrayList<>();

    public FontListAdapter(Context context, int resource, String[] names) {
        super(context, resource, names);
        for (String name : names) {
            typefaces.add(FontLoader.load(context, "font_text/" + name));
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        String name = getItem(position);
        // Strips only the last extension, so "Sans.Bold.ttf" shows as "Sans.Bold".
        view.setText(name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        // A font that loaded as null is skipped, so the view keeps whatever typeface it already
        // has.
        if (typefaces != null && typefaces.get(position) != null) {
            view.setTypeface(typefaces.get(position));
        }
        return view;
    }
}
