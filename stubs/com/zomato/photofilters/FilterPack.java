/* Stand-in for the photo-filters library's FilterPack: a fresh list of ready-made filters (our own set). */
package com.zomato.photofilters;

import android.content.Context;

import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.SubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ColorOverlaySubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubfilter;

import java.util.ArrayList;
import java.util.List;

public final class FilterPack {
    /**
     * The context is not used here, while the library's own pack passes it to sub-filters that
     * load image resources.
     */
    public static List<Filter> getFilterPack(Context context) {
        List<Filter> pack = new ArrayList<>();
        pack.add(filter("Bright", new BrightnessSubFilter(30)));
        pack.add(filter("Vivid", new ContrastSubFilter(1.3f), new SaturationSubfilter(1.4f)));
        pack.add(filter("Mono", new SaturationSubfilter(0f)));
        pack.add(filter("Warm", new ColorOverlaySubFilter(40, 1f, 0.5f, 0f)));
        pack.add(filter("Cool", new ColorOverlaySubFilter(40, 0f, 0.4f, 1f)));
        pack.add(filter("Fade", new ContrastSubFilter(0.7f), new BrightnessSubFilter(20)));
        return pack;
    }

    private static Filter filter(String name, SubFilter... subFilters) {
        Filter filter = new Filter();
        filter.setName(name);
        for (SubFilter subFilter : subFilters) {
            filter.addSubFilter(subFilter);
        }
        return filter;
    }
}
