/*
 * The adapter owns neither list: shown and source come from the caller, and shown is rebuilt in
 * place from source on every filter change. Topics, search text from getFilter, and new ad rows
 * all pass through applyFilter. applyFilter resets to page 0, scrolls to the top and tells the
 * LoadStateListener whether anything matched. getItemCount caps what RecyclerView sees to the
 * pages reached plus loadedCount, and loadPage raises that cap, while hasMoreItems, getCurrentPage
 * and getPageStep let a paging caller choose the next page. Rows that are NativeItem use the ad
 * layout and are handed to the ViewClickListener rather than bound here.
 */
package app.shop.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.NativeItem;
import app.navigation.PageUtils;
import app.shop.model.FrameItem;
import com.squareup.picasso.Picasso;
import luxury.art.face.emoji.photo.editor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The shop's material list, shown a page at a time, filtered by topics and by the search text, with native-ad
 * rows put in at their positions.
 */
public class MaterialAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    public interface ItemClickListener {
        void onItemClick(FrameItem item, List<FrameItem> list, int position);
    }

    public interface LoadStateListener {
        void onDataAvailable();

        void onNoData();
    }

    public interface ViewClickListener {
        void onViewClick(View view);
    }

    /**
     * Material rows use view type 0.
     */
    private static final int TYPE_AD = 1;
    private final ProgressBar loadingBar;
    private final LinearLayoutManager layoutManager;
    private final List<FrameItem> shown;
    private final List<FrameItem> source;
    private final Context context;
    private final ItemClickListener itemClickListener;
    private LoadStateListener loadStateListener;
    private ViewClickListener clickListener;
    private List<String> topics;
    private CharSequence query = "";
    /**
     * Parallel lists: ads.get(i) goes in at adPositions.get(i), so adPositions needs at least as
     * many entries as ads.
     */
    private List<FrameItem> ads = new ArrayList<>();
    private List<Integer> adPositions = new ArrayList<>();
    /**
     * Zero-based index of the last page shown.
     */
    private int page;
    private int loadedCount;

    public MaterialAdapter(ProgressBar loadingBar, LinearLayoutManager layoutManager, LoadStateListener loadStateListener,
                           FragmentActivity activity, List<FrameItem> shown, List<FrameItem> source, Context context,
                           ItemClickListener itemClickListener) {
        this.loadingBar = loadingBar;
        this.layoutManager = layoutManager;
        this.loadStateListener = loadStateListener;
        this.shown = shown;
        this.source = source;
        this.context = context != null ? context : activity;
        this.itemClickListener = itemClickListener;
    }

    private void applyFilter() {
        shown.clear();
        String text = query.toString().toLowerCase();
        for (FrameItem item : source) {
            // The topic must match exactly, while the name match ignores case; a null topic list
            // lets every topic through.
            if ((topics == null || topics.contains(item.getTopic())) && item.getName().toLowerCase().contains(text)) {
                shown.add(item);
            }
        }
        // Ads go in in list order, so each position counts the ads already inserted, and a
        // position past the current size is skipped. Example: 5 matches with ads at 3 and 10 give
        // 6 rows, the ad at index 3 and the second ad dropped.
        for (int i = 0; i < ads.size(); i++) {
            if (adPositions.get(i) <= shown.size()) shown.add(adPositions.get(i), ads.get(i));
        }
        // A new filter starts over at the first page, and the list scrolls to its top to match.
        page = 0;
        layoutManager.scrollToPosition(0);
        notifyDataSetChanged();
        reportState();
    }

    private void reportState() {
        if (loadStateListener == null) return;
        if (shown.isEmpty()) loadStateListener.onNoData();
        else loadStateListener.onDataAvailable();
    }

    /**
     * Reports at once, so a listener set after the data is filtered still learns whether it is
     * empty.
     */
    public void setLoadStateListener(LoadStateListener listener) {
        loadStateListener = listener;
        reportState();
    }

    public void setClickListener(ViewClickListener listener) {
        clickListener = listener;
    }

    /**
     * Drops only the topic filter; the search text stays.
     */
    public void clearSelection() {
        topics = null;
        applyFilter();
    }

    public void setTopicFilter(ArrayList<String> selectedTopics) {
        // Copied, so later edits to the caller's list don't change the filter.
        topics = new ArrayList<>(selectedTopics);
        applyFilter();
    }

    public void setLoadedCount(int count) {
        loadedCount = count;
    }

    public void updateItems(List<FrameItem> items, List<Integer> positions) {
        ads = new ArrayList<>(items);
        adPositions = new ArrayList<>(positions);
        applyFilter();
    }

    public boolean hasMoreItems() {
        // Example: 25 rows on page 0 with loadedCount 0 show 10, so more remain.
        return getItemCount() < shown.size();
    }

    public void showLoading() {
        loadingBar.setVisibility(View.VISIBLE);
    }

    public int getCurrentPage() {
        return page;
    }

    public int getPageStep() {
        return 1;
    }

    public void loadPage(int page) {
        this.page = page;
        // Hides the bar that showLoading showed.
        loadingBar.setVisibility(View.GONE);
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A null constraint becomes an empty query. The real work is left to
                // publishResults, which Filter runs on the main thread, since it changes shown and
                // the view.
                results.values = constraint == null ? "" : constraint;
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                query = (CharSequence) results.values;
                applyFilter();
            }
        };
    }

    @Override
    public int getItemCount() {
        // Example: page size 10, page 1 and loadedCount 0 cap the list at 20 rows; with 14 rows in
        // shown, all 14 show.
        return Math.min(shown.size(), (page + 1) * PageUtils.getPageSize() + loadedCount);
    }

    @Override
    public int getItemViewType(int position) {
        return shown.get(position) instanceof NativeItem ? TYPE_AD : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both layouts use a bare ViewHolder; rows are read through itemView.
        View view = LayoutInflater.from(context).inflate(viewType == TYPE_AD ? R.layout.item_native_ad : R.layout.item_material, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_AD) {
            // With no ViewClickListener set, an ad row stays as inflated.
            if (clickListener != null) clickListener.onViewClick(holder.itemView);
            return;
        }
        FrameItem item = shown.get(position);
        bindMaterial(holder.itemView, item, context);
        // The listener gets the shown list itself, ad rows included, and the position at bind
        // time.
        holder.itemView.setOnClickListener(v -> itemClickListener.onItemClick(item, shown, position));
    }

    /** Fills a material row: name, downloaded mark and thumbnail from the server. */
    public static void bindMaterial(View row, FrameItem item, Context context) {
        ((TextView) row.findViewById(R.id.tvMaterialName)).setText(item.getName());
        row.findViewById(R.id.tvDownloaded).setVisibility(item.isDownloaded() ? View.VISIBLE : View.GONE);
        // The thumb is a path appended to the server base URL string.
        Picasso.get().load(context.getString(R.string.server_base_url) + item.getThumb())
                .into((ImageView) row.findViewById(R.id.imvMaterialThumb));
    }
}
