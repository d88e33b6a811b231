/*
 * Feeds a grid with plain coloured views: the given default colour first, then each palette colour
 * that differs from it, so the default never appears twice. Every cell fills the column width and
 * is 40dp high.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** A grid of colour cells; the first is the given default colour, then a fixed palette. */
public class ColorGridAdapter extends BaseAdapter {
    private static final int[] PALETTE = {Color.WHITE, Color.BLACK, Color.GRAY, 0xFFF44336, 0xFFFF9800,
            0xFFFFEB3B, 0xFF4CAF50, 0xFF00BCD4, 0xFF2196F3, 0xFF9C27B0, 0xFFE91E63, 0xFF795548};

    private final Context context;
    private final List<Integer> colors = new ArrayList<>();
    private final int cellSize;

    public ColorGridAdapter(Context context, int defaultColor) {
        this.context = context;
        colors.add(defaultColor);
        // For example, a default of Color.BLACK gives BLACK, WHITE, GRAY and then the rest, which
        // is 12 cells. A default that is not in the palette gives 13 cells.
        for (int color : PALETTE) {
            if (color != defaultColor) {
                colors.add(color);
            }
        }
        // Converts 40dp to pixels; at a density of 2.0 this is 80px.
        cellSize = (int) (40 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public int getCount() {
        return colors.size();
    }

    @Override
    public Integer getItem(int position) {
        return colors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses recycled views, so the layout params and the colour are set again on every call.
        View cell = convertView != null ? convertView : new View(context);
        cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellSize));
        cell.setBackgroundColor(colors.get(position));
        return cell;
    }
}
