/*
 * Shows a shop of materials taken from DataCache.premiumCache, with a horizontal topic row, a
 * vertical list that pages in as the outer scroll view reaches its bottom, and a downloaded list
 * that is hidden when empty. onCreate resets the shared first-load flag, and onCreateView builds
 * the views. Only when the network is connected does it attach the adapters, mark downloaded
 * items, lock to a section and, if DataCache.downloadCache exists, wire the search box.
 * createMaterialAdapter also fires native ad requests at page offsets and hands the collected ads
 * to the adapter in one update once every request has loaded or failed. setSectionType must be
 * called before the view is created for a section to take effect.
 */
package app.shop.ui;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.TopicAdapter;
import app.ads.NativeAdItem;
import app.ads.NativeItem;
import app.effects.EffectsFragment;
import app.navigation.FragmentUtils;
import app.navigation.PageUtils;
import app.shop.model.FrameItem;
import app.shop.model.ShopListener;
import app.photo.common.AppUtils;
import app.main.utils.CommonUtils;
import app.photo.common.NetworkUtils;
import app.util.DataCache;
import app.util.DebugLog;
import app.util.ScreenSize;
import app.util.ShopPrefs;
import app.widget.decoration.SpacingItemDecoration;

import art.luxury.widgets.pager.NestedScrollViewClickFixed;
import art.luxury.widgets.textview.TextViewProximaRegular;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.makeramen.roundedimageview.RoundedImageView;

import com.squareup.picasso.Picasso;

import lib.ads.nativead.loader.NativeAdCallback;
import lib.ads.nativead.loader.NativeAdLoader;

import luxury.art.face.emoji.photo.editor.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ShopFragment extends Fragment {

    /**
     * Static, so it is shared by every instance. onCreate sets it to true and lockToSection clears it.
     * Ad results are only merged into the list while it is true.
     */
    public static boolean sFirstLoad = true;
    public NestedScrollViewClickFixed scrollView;
    public LinearLayout noneDataView;
    public LinearLayout noConnectionView;
    public ProgressBar loadingBar;
    public FragmentActivity activity;
    public OnBackListener backListener;
    public final int REQUEST_CODE = 123;
    public EditText searchEdit;
    public ShopPrefs shopPrefs;
    public boolean hasSearched;
    public MaterialAdapter materialAdapter;
    public RecyclerView topicRecycler;
    public RecyclerView downloadedRecycler;
    public RecyclerView materialRecycler;
    public TopicAdapter topicAdapter;
    public ArrayList<String> topicList;
    public int selectedPosition = -1;
    public int previousPosition = -1;
    public int lastPosition = -1;
    /**
     * Read by bindNativeAd and the three ad click handlers. bindNativeAd fills the ad views only
     * while this is non-null.
     */
    public NativeAdItem nativeAd;
    /**
     * Lets bindNativeAd fill the ad views only once. onTopicCleared sets it back to false so the
     * next bind call fills them again.
     */
    public boolean adBound = false;
    /**
     * An empty string means no section. onCreateView reads this, so setSectionType must run before the view
     * is created.
     */
    public String sectionType = "";
    /**
     * List positions at which ad requests were made, in request order. onLoaded picks an entry by
     * how many requests have completed, not by which request answered.
     */
    public List<Integer> pageOffsets;
    /**
     * completedCount counts answers, loaded or failed, and requestCount counts requests. When the
     * first reaches the second, the collected ads are pushed to the adapter.
     */
    public int completedCount = 0;
    public int requestCount = 0;
    /**
     * Starts at 1 and goes up after each loaded ad, so only the second loaded ad sees 2 and gets
     * flag 32; the first, third and later ads get flag 4.
     */
    public int viewMode;
    /**
     * Number of ads that came back non-null, passed to the adapter with the final update.
     */
    public int loadedCount;
    public ShopListener shopListener;
    public View adView;
    public View downloadButton;

    /**
     * The shop inside another screen, with that screen's extras as arguments; withSection opens it on the section
     * their "request" code names (as ShopActivity does), else on the whole shop.
     */
    public static ShopFragment newInstance(Bundle extras, boolean withSection) {
        ShopFragment fragment = new ShopFragment();
        fragment.setArguments(extras);
        // getInt returns 0 when "request" is absent, which setSectionType maps to no section.
        // Codes other than 0, 2311, 2312 and 2313 leave sectionType at its current value.
        if (withSection && extras != null) fragment.setSectionType(extras.getInt("request", 0));
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement the interface, shopListener stays null, and onItemClick
        // checks for that before using it.
        try {
            shopListener = (ShopListener) context;
        } catch (ClassCastException e) {
            // the host does not implement ShopListener
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Keeps the soft keyboard hidden when the shop opens, so the search box does not pop it
        // up.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Re-armed for each new fragment so its ad results are merged, unless lockToSection clears
        // it later in onCreateView.
        sFirstLoad = true;
        shopPrefs = new ShopPrefs(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop, container, false);
        noConnectionView = view.findViewById(R.id.viewNoConnected);
        scrollView = view.findViewById(R.id.nestedScrollView);
        loadingBar = view.findViewById(R.id.progressLoading);
        noneDataView = view.findViewById(R.id.viewNoneData);

        // The empty-state and no-connection views fill the screen below 156 dp of header. For
        // example, with a 1920 px screen and 156 dp equal to 468 px, they get 1452 px.
        int height = ScreenSize.height - CommonUtils.dpToPx(activity, 139 + 17);
        noneDataView.getLayoutParams().width = ScreenSize.width;
        noneDataView.getLayoutParams().height = height;
        noneDataView.requestLayout();

        noConnectionView.getLayoutParams().width = ScreenSize.width;
        noConnectionView.getLayoutParams().height = height;
        noConnectionView.requestLayout();

        searchEdit = view.findViewById(R.id.edt_sticker_shop_search);
        topicRecycler = view.findViewById(R.id.rcvTopicMaterial);
        downloadedRecycler = view.findViewById(R.id.rcv_shop_downloaded_list);
        materialRecycler = view.findViewById(R.id.rcvShopMaterial);

        TextView lblMaterialTitle = view.findViewById(R.id.tv_title);
        lblMaterialTitle.setText("Materials Shop");

        // All four lists give scrolling to the enclosing NestedScrollView, whose bottom-reached
        // callback drives paging.
        ViewCompat.setNestedScrollingEnabled(topicRecycler, false);
        ViewCompat.setNestedScrollingEnabled(materialRecycler, false);
        ViewCompat.setNestedScrollingEnabled(view.findViewById(R.id.rcv_shop_premium_list), false);
        ViewCompat.setNestedScrollingEnabled(view.findViewById(R.id.rcv_shop_downloaded_list), false);

        downloadButton = view.findViewById(R.id.buttonDownload);
        // A locked section hides the download button and marks hasSearched.
        if (!sectionType.equals("")) {
            downloadButton.setVisibility(View.INVISIBLE);
            hasSearched = true;
        }

        downloadButton.setOnClickListener(clicked -> onDownloadClicked(clicked));

        // A LinkedHashSet keeps the first-seen topic order and drops repeats. For example, items
        // with topics frame, sticker, frame give the row [frame, sticker].
        Set<String> topicSet = new LinkedHashSet<>();
        if (DataCache.premiumCache != null) {
            for (FrameItem item : DataCache.premiumCache) topicSet.add(item.getTopic());
        }

        topicList = new ArrayList<>(topicSet);

        topicAdapter = new TopicAdapter(activity, topicList, new TopicAdapter.TopicListener() {
            @Override
            public void onTopicCleared() {
                if (materialAdapter != null) {
                    // Clearing topics also re-arms the ad binding, because the adapter rebuilds
                    // its rows.
                    adBound = false;
                    materialAdapter.clearSelection();
                }
            }

            @Override
            public void onTopicsSelected(ArrayList<String> selectedTopics, int position) {
                if (materialAdapter != null) {
                    materialAdapter.setTopicFilter(selectedTopics);
                }
            }
        });

        topicRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        topicRecycler.addItemDecoration(new SpacingItemDecoration(CommonUtils.dpToPx(activity, 8), 1));

        // When offline, neither adapter is attached and materialAdapter stays null. The topic
        // callbacks and setupSearch depend on it, so they are guarded or skipped.
        if (NetworkUtils.isConnected()) {
            topicRecycler.setAdapter(topicAdapter);

            // createMaterialAdapter already assigns materialAdapter itself. The returned object is
            // the same one.
            materialAdapter = createMaterialAdapter(materialRecycler, activity, getPremiumItems());
            materialRecycler.setAdapter(materialAdapter);
            // The adapter holds the same FrameItem objects as premiumCache, so downloaded flags
            // set here after construction are seen by the list.
            verifyState();

            // Runs after topicAdapter and the list exist, so the section lock can find the topic
            // position.
            lockToSection(sectionType);

            // Without a download cache, the no-connection view is shown even when connected, and
            // search is never wired.
            if (DataCache.downloadCache == null) {
                noConnectionView.setVisibility(View.VISIBLE);
                downloadButton.setVisibility(View.INVISIBLE);
            } else {
                noConnectionView.setVisibility(View.GONE);
                setupSearch();
            }
        } else {
            noConnectionView.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.INVISIBLE);
        }

        // Back does nothing until a listener is set through setBackListener.
        view.findViewById(R.id.btn_back).setOnClickListener(backButton -> {
            if (backListener != null) {
                AppUtils.hideKeyboard(activity);
                backListener.onBack();
            }
        });

        // Relies on the flags set by verifyState. On the offline path those flags are whatever
        // earlier code left on the cached items.
        if (getDownloadedItems().size() <= 0) {
            downloadedRecycler.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Opens the materials screen only when activity was already set. Otherwise it fetches the
     * activity again and, if there is one, shows a toast instead of opening.
     */
    private void onDownloadClicked(View view) {
        if (activity != null) {
            showMaterialsFragment();
            return;
        }
        activity = getActivity();
        if (activity != null) {
            Toast.makeText(activity, getString(R.string.cannot_open_my_materials), Toast.LENGTH_SHORT).show();
        }
    }

    public void showMaterialsFragment() {
        // Passes a callback that removes the materials fragment again when the opened screen asks
        // for it.
        FragmentUtils.showMaterialsFragment(activity, R.id.fml_main_sticker_shop_fragment, () -> removeMaterialsFragment());
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void removeMaterialsFragment() {
        EffectsFragment fragment = FragmentUtils.findMaterialsFragment(activity);

        if (fragment != null) {
            // commitAllowingStateLoss lets the removal go through even after the activity state
            // has been saved, instead of throwing.
            activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    private void onAdImageClick(View view) {
        // The click handlers are attached only inside bindNativeAd after its null check on
        // nativeAd, and each opens the link only when it is non-empty.
        if (!CommonUtils.isEmpty(nativeAd.getLinkUrl())) {
            CommonUtils.openUrl(nativeAd.getLinkUrl(), activity);
        }
    }

    private void onAdBackgroundClick(View view) {
        if (!CommonUtils.isEmpty(nativeAd.getLinkUrl())) {
            CommonUtils.openUrl(nativeAd.getLinkUrl(), activity);
        }
    }

    private void onAdCtaClick(View view) {
        if (!CommonUtils.isEmpty(nativeAd.getLinkUrl())) {
            CommonUtils.openUrl(nativeAd.getLinkUrl(), activity);
        }
    }

    /**
     * Each call adds another text watcher, so it should run once per view. onCreateView calls it only after
     * materialAdapter is assigned.
     */
    public final void setupSearch() {
        // Drops focus so the box does not hold the cursor when the shop opens.
        searchEdit.clearFocus();
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change filters the list with the whole current text, not just the typed
                // characters.
                materialAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key only hides the keyboard and consumes the event. Other actions
                // return false, so the default handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    AppUtils.hideKeyboard(activity);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Returns false when it only closed an open effects panel, and true when the shop removed
     * itself.
     */
    public boolean onBackPressed() {
        AppUtils.hideKeyboard(activity);
        EffectsFragment fragment = FragmentUtils.findEffectsFragment(getActivity());
        if (fragment != null && fragment.isPanelOpen()) {
            fragment.closePanel();
        } else {
            activity.getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            return true;
        }
        return false;
    }

    /**
     * An empty type does nothing. Otherwise the ad flag is cleared, so later onLoaded results are
     * logged and dropped, while onFailed, which does not check the flag, still counts completions.
     */
    public final void lockToSection(String type) {
        if (TextUtils.isEmpty(type)) return;

        hasSearched = true;
        sFirstLoad = false;

        if (topicAdapter != null) {
            // The position is looked up now, but the rows are touched only after the next layout
            // pass, when view holders exist.
            int targetPosition = topicAdapter.findPosition(type);

            topicRecycler.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // removeOnGlobalLayoutListener exists from API 16, and older versions use the
                    // deprecated name. The listener removes itself first, so its work runs once.
                    if (Build.VERSION.SDK_INT >= 16) {
                        topicRecycler.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        topicRecycler.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                    if (topicList != null) {
                        // The section's own topic row becomes unclickable and every other row
                        // shows its lock overlay. Rows that are not bound return a null holder and
                        // are skipped.
                        for (int i = 0; i < topicList.size(); i++) {
                            if (i == targetPosition) {
                                TopicAdapter.TopicViewHolder holder = (TopicAdapter.TopicViewHolder) topicRecycler.findViewHolderForAdapterPosition(i);
                                if (holder != null) {
                                    holder.itemView.setClickable(false);
                                }
                            } else {
                                TopicAdapter.TopicViewHolder holder = (TopicAdapter.TopicViewHolder) topicRecycler.findViewHolderForAdapterPosition(i);
                                if (holder != null) {
                                    holder.lockOverlay.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    public interface OnBackListener {
        void onBack();
    }

    public final void showPreviewFragment(List<FrameItem> items, int currentPosition, boolean isLocal) {
        // isLocal is passed through to the preview. The material list passes false.
        FragmentUtils.showPreviewFragment(activity, R.id.fml_preview_thumb_fragment, items, currentPosition, isLocal);
    }

    public void setBackListener(OnBackListener listener) {
        this.backListener = listener;
    }

    /**
     * Maps the request code to the topic name used by lockToSection.
     */
    public void setSectionType(int sectionType) {
        if (sectionType == 0) {
            this.sectionType = "";
        } else if (sectionType == 2311) {
            this.sectionType = "sticker";
        } else if (sectionType == 2312) {
            this.sectionType = "frame";
        } else if (sectionType == 2313) {
            this.sectionType = "background";
        }
    }

    public final MaterialAdapter createMaterialAdapter(RecyclerView recyclerView, Context context, List<FrameItem> sourceItems) {
        // Refusing vertical scrolling makes the list lay out all its rows and leave scrolling to
        // the NestedScrollView.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        recyclerView.setLayoutManager(layoutManager);

        // shownItems is a separate list that the adapter can change, while sourceItems is passed
        // alongside it unchanged.
        List<FrameItem> shownItems = new ArrayList<>();
        shownItems.addAll(sourceItems);

        // The counters are reset because each new adapter starts its own round of ad requests.
        completedCount = 0;
        requestCount = 0;
        pageOffsets = new ArrayList<>();
        viewMode = 1;
        loadedCount = 0;

        List<Integer> positions = new ArrayList<>();
        List<FrameItem> items = new ArrayList<>();

        int pageSize = PageUtils.getPageSize();
        int total = sourceItems.size();

        // Ads are requested for at most the first three pages. For example, with a page size of 10
        // and a first offset of 4, 25 items give offsets 4, 14 and 24 (three requests), while 8
        // items give only offset 4. If the first offset is not below the limit, nothing is
        // requested and no update follows.
        int limit = Math.min(total, pageSize * 3);

        for (int i = PageUtils.getFirstOffset(); i < limit; i += pageSize) {
            pageOffsets.add(i);
            requestCount++;

            NativeAdLoader.load(activity, new NativeAdCallback() {
                @Override
                public void onLoaded(Object data) {
                    // Ads are merged only while the first-load flag is set.
                    if (sFirstLoad) {
                        completedCount++;

                        if (data != null) {
                            FrameItem item = new NativeItem(data);
                            if (viewMode == 2) {
                                item.setFlags(32);
                            } else {
                                item.setFlags(4);
                            }

                            items.add(item);

                            // The offset is picked by how many answers have arrived. For example,
                            // if the first answer was a failure, the next loaded ad is placed at
                            // pageOffsets[1].
                            int position = pageOffsets.get(completedCount - 1);
                            positions.add(position);

                            viewMode++;
                            loadedCount++;
                        }

                        // The last answer pushes all collected ads and their positions in a single
                        // update.
                        if (completedCount >= requestCount && materialAdapter != null) {
                            materialAdapter.setLoadedCount(loadedCount);
                            materialAdapter.updateItems(items, positions);
                        }
                    } else {
                        DebugLog.log("huonghhhh", "onLoaded Fail: ");
                    }
                }

                @Override
                public void onFailed() {
                    // A failure counts as completed, so the final update still happens with the
                    // ads loaded so far. It adds no ad item.
                    completedCount++;

                    if (completedCount >= requestCount && materialAdapter != null) {
                        materialAdapter.setLoadedCount(loadedCount);
                        materialAdapter.updateItems(items, positions);
                    }
                }
            });
        }

        MaterialAdapter.ItemClickListener listener = new MaterialAdapter.ItemClickListener() {
            @Override
            public void onItemClick(FrameItem item, List<FrameItem> list, int position) {
                if (activity != null) {
                    AppUtils.hideKeyboard(activity);
                }
                // Type 1 items open a preview over the clicked list. All other items go to the
                // host's ShopListener, if there is one.
                if (item.getType() == 1) {
                    showPreviewFragment(list, position, false);
                } else {
                    if (shopListener != null) {
                        shopListener.onMaterialSelected(item, position);
                    }
                }
            }
        };

        materialAdapter = new MaterialAdapter(loadingBar, layoutManager, null,
                getActivity(), shownItems, sourceItems, getContext(), listener);

        // With no data, the empty view is shown and outer scrolling is frozen. When data comes
        // back, the empty view is hidden and scrolling is restored.
        materialAdapter.setLoadStateListener(new MaterialAdapter.LoadStateListener() {
            @Override
            public void onDataAvailable() {
                if (noneDataView != null) {
                    noneDataView.setVisibility(View.GONE);
                }
                if (scrollView != null) {
                    scrollView.setScrollingEnabled(true);
                }
            }

            @Override
            public void onNoData() {
                if (noneDataView != null) {
                    noneDataView.setVisibility(View.VISIBLE);
                }
                if (scrollView != null) {
                    scrollView.setScrollingEnabled(false);
                }
            }
        });

        scrollView.setOnScrollChangeListener(new NestedScrollViewClickFixed.ScrollChangeListener() {

            @Override
            public void onScrollChanged(NestedScrollViewClickFixed v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The bottom is reached when scrollY equals content height minus viewport height.
                // For example, 3000 px of content in an 1800 px viewport triggers at exactly 1200.
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                    if (materialAdapter != null && materialAdapter.hasMoreItems()) {
                        Log.d("huong", "onScrollChange: ");
                        materialAdapter.showLoading();
                        // The next page loads one second after the loading indicator is shown, on
                        // the main thread.
                        new Handler(Looper.getMainLooper()).postDelayed(this::loadNextPage, 1000);
                    }
                }
            }

            private void loadNextPage() {
                // Asks the adapter for the page that is its current page plus its page step.
                int currentPage = materialAdapter.getCurrentPage();
                materialAdapter.loadPage(currentPage + materialAdapter.getPageStep());
            }
        });

        materialAdapter.setClickListener(new MaterialAdapter.ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                // The adapter reports the ad row's view here, and it is filled with the native ad.
                bindNativeAd(view);
            }
        });

        return materialAdapter;
    }

    public final void bindNativeAd(View view) {
        // The view is stored even when nothing is bound, so adView holds the latest row offered.
        adView = view;
        if (nativeAd != null && !adBound) {
            adBound = true;

            UnifiedNativeAdView adViewRoot = view.findViewById(R.id.tnaRoot);

            RoundedImageView iconView = adViewRoot.findViewById(R.id.ad_app_icon);
            CardView backgroundImage = adViewRoot.findViewById(R.id.backgroundTransparent);
            TextView headLineText = adViewRoot.findViewById(R.id.ad_headline);
            TextView descriptionText = adViewRoot.findViewById(R.id.ad_body);
            ImageView imageView = adViewRoot.findViewById(R.id.imvCover);

            Button btnCta = adViewRoot.findViewById(R.id.ad_call_to_action);

            TextViewProximaRegular advertiserView = adViewRoot.findViewById(R.id.advertiserView);
            advertiserView.setText(nativeAd.getAdvertiser());
            iconView.postInvalidate();

            Picasso.get().load(nativeAd.getIconUrl()).into(iconView);
            Picasso.get().load(nativeAd.getImageUrl()).into(imageView);
            headLineText.setText(nativeAd.getHeadline());
            descriptionText.setText(nativeAd.getBody());

            btnCta.setText(nativeAd.getCtaText());
            // The cover is 16:9 across the screen width less dimen_5x. For example, a 1080 px
            // width with a 60 px margin gives 1020 × 9 / 16 = 573.75, truncated to 573.
            int imgHeight = (int) (((getResources().getDisplayMetrics().widthPixels) -
                    ((int) getResources().getDimension(R.dimen.dimen_5x))) * 9.0f / 16.0f);
            imageView.getLayoutParams().height = imgHeight;
            imageView.requestLayout();

            imageView.setOnClickListener(clicked -> {
                onAdImageClick(clicked);
            });

            // The background card gets the same height, so it sits exactly behind the cover image.
            backgroundImage.getLayoutParams().height = imgHeight;
            backgroundImage.requestLayout();

            backgroundImage.setOnClickListener(clicked -> {
                onAdBackgroundClick(clicked);
            });

            btnCta.setOnClickListener(clicked -> {
                onAdCtaClick(clicked);
            });
        }
    }

    public void verifyState() {
        if (DataCache.downloadCache != null) {
            // Marks the shop's materials that the user has downloaded.
            for (FrameItem item : DataCache.premiumCache) item.setDownloaded(DataCache.downloadCache.contains(item.getName()));
        }
    }

    public final List<FrameItem> getDownloadedItems() {
        // Returns an empty list when there is no premium cache.
        ArrayList<FrameItem> items = new ArrayList<>();
        if (DataCache.premiumCache != null) {
            for (FrameItem item : DataCache.premiumCache) if (item.isDownloaded()) items.add(item);
        }
        return items;
    }

    public final List<FrameItem> getPremiumItems() {
        // Builds a new list holding the same item objects, so flag changes made through the cache
        // show in this list too.
        ArrayList<FrameItem> items = new ArrayList<>();
        if (DataCache.premiumCache != null) {
            for (FrameItem item : DataCache.premiumCache) items.add(item);
        }
        return items;
    }
}
