/*
 * Reports which beauty item was tapped, with its filter and list position.
 */
package app.listeners;

import com.zomato.photofilters.imageprocessors.Filter;

import app.models.BeautyItem;

public interface BeautyItemListener {
    void onItemClick(BeautyItem item, Filter filter, int position);
}
