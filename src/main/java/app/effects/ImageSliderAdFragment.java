/*
 * Shows one page of an image slider, either a bundled image or an ad, chosen by the type argument
 * that newInstance stores and onCreate reads back. onCreateView inflates the layout, caches its
 * views in the public fields, then branches. The SDK type asks AdLoader for an ad and sends it, by
 * its runtime class, to one of the populate methods, falling back to loadAds on failure. The API
 * type calls loadAds, which fetches ad items through Retrofit and fills the native view with one
 * of them. Any other type shows an image from SliderImages whose click reaches the listener.
 */
package app.effects;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.mopub.nativeads.AdapterHelper;
import com.mopub.nativeads.ViewBinder;
import com.squareup.picasso.Picasso;
import com.startapp.sdk.ads.nativead.NativeAdDetails;

import ads.mediation.core.loader.AdLoadListener;
import ads.mediation.core.loader.AdLoader;

import app.editor.api.NativeAdService;
import app.editor.data.SliderImages;
import app.editor.model.NativeAdItem;
import app.editor.model.NativeAdResponse;
import editor.core.util.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import luxury.art.face.emoji.photo.editor.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A Fragment whose view fields stay null until onCreateView runs, so every populate and load
 * method depends on that call having happened first.
 */
public class ImageSliderAdFragment extends Fragment {

    /**
     * Type value that makes onCreateView load through AdLoader; a type equal to neither constant
     * shows a bundled image instead of an ad.
     */
    public static int TYPE_SDK = 1;
    /**
     * Type value that makes onCreateView skip AdLoader and fetch ad items from NativeAdService
     * directly.
     */
    public static int TYPE_API = 2;

    /**
     * Holds an AdView banner or the view built by populateMopubAd; it is made visible only for
     * those two kinds of ad.
     */
    public FrameLayout bannerContainer;
    /**
     * Root of the native ad layout; every populate method except populateMopubAd looks up its
     * child views here, and it is hidden for banners, fetch failures and plain image pages.
     */
    public UnifiedNativeAdView adRoot;
    /**
     * The populate methods declare their own local coverImage from R.id.imvCover, so this field is
     * only touched by the plain image branch of onCreateView.
     */
    public ImageView coverImage;
    /**
     * Passed to registerViewForInteraction in populateFacebookAd and made visible only in that
     * branch of onAdLoaded.
     */
    public MediaView mediaView;
    /**
     * Shown in place of adRoot when the Retrofit call in loadAds fails.
     */
    public View noNetworkView;
    /**
     * Both read from the arguments in onCreate; on a plain image page position indexes
     * SliderImages.IMAGES, so it must be below that array's length.
     */
    public int type;
    public int position;
    /**
     * Cached in onCreate and again in onCreateView if still null; used as the Context for
     * AdLoader, AdOptionsView, AdapterHelper and the package name lookup.
     */
    public FragmentActivity activity;
    /**
     * Notified only by clicks on a plain image page; a null listener makes those clicks do
     * nothing.
     */
    public ItemClickListener listener;
    /**
     * When true and the response holds two or more items, the second item is shown without
     * comparing package names.
     */
    public boolean preferSecond;
    // Picasso holds its targets weakly; this field keeps the cover's target until it loads.
    public com.squareup.picasso.Target coverTarget;

    /**
     * Passes the page's own position, not the clicked view, to the listener.
     */
    private void onImageClick(View view) {
        if (listener != null) {
            listener.onItemClick(position);
        }
    }

    /**
     * Callback for clicks on a plain image page; it receives the position the fragment was created
     * with.
     */
    public interface ItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Stores position and type in the argument bundle so onCreate can read them back, also when
     * the framework recreates the fragment. For example, newInstance(3, TYPE_API) gives a page
     * that fetches ads and carries position 3.
     */
    public static ImageSliderAdFragment newInstance(int position, int type) {
        ImageSliderAdFragment fragment = new ImageSliderAdFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Binds a UnifiedNativeAd to adView: each asset view is registered, filled with its text,
     * hidden when the ad lacks that asset, and setNativeAd comes only after all of this, so the
     * views are in place when the ad is attached. Being static, it touches only views under
     * adView.
     */
    public static void populateUnifiedAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        VideoController vc = nativeAd.getVideoController();

        // The callback only forwards onVideoEnd to the base implementation, so the end of a video
        // has no extra effect here.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        com.google.android.gms.ads.formats.MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        // The media view gets its image child at runtime; this listener switches any ImageView
        // child to center crop as it is added so the image fills the slot.
        mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof ImageView) {
                    ImageView v = (ImageView) child;
                    v.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    v.requestLayout();
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {

            }
        });

        // Hides the slider cover overlay so the native asset views underneath can be seen.
        adView.findViewById(R.id.rlt_slider_cover).setVisibility(View.GONE);

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // Hide the optional assets the ad does not provide.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // Price, store, rating and advertiser become INVISIBLE and keep their space in the layout,
        // while a missing icon above becomes GONE and collapses.
        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAd);

    }

    /**
     * Fetches ad items asynchronously and hands one to populateNativeAd from the callback. One
     * item is shown as is; with two or more, the second is shown if preferSecond is set or if the
     * first item's package matches this app's, ignoring case, and the first otherwise. For
     * example, items [this app, other app] with preferSecond false show the other app. A null
     * body, a null list or an empty list leaves the views unchanged.
     */
    public final void loadAds() {

        NativeAdService.fetchAds(new Callback<NativeAdResponse>() {
            @Override
            public void onResponse(Call<NativeAdResponse> call, Response<NativeAdResponse> response) {
                // Retrofit gives a null body for non-2xx responses, so an HTTP error stops here
                // quietly and never reaches onFailure.
                NativeAdResponse adResponse = response.body();
                if (adResponse != null) {
                    ArrayList<NativeAdItem> nativeAdItems = adResponse.getItems();
                    if (nativeAdItems == null) {
                        return;
                    }
                    String packageName = activity.getApplicationContext().getPackageName();
                    if (nativeAdItems.size() == 1) {
                        populateNativeAd(nativeAdItems.get(0));
                    } else if (nativeAdItems.size() >= 2) {

                        if (preferSecond){
                            populateNativeAd(nativeAdItems.get(1));
                        } else {
                            // Skip the first item when it advertises this app itself.
                            if (packageName.equalsIgnoreCase(nativeAdItems.get(0).getPackageName())) {
                                populateNativeAd(nativeAdItems.get(1));
                            } else {
                                populateNativeAd(nativeAdItems.get(0));
                            }
                        }

                    }
                }
            }

            @Override
            public void onFailure(Call<NativeAdResponse> call, Throwable t) {
                // Only a failed call, not an empty answer, swaps the ad root for the no-network
                // view.
                adRoot.setVisibility(View.GONE);
                noNetworkView.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Tries the market scheme first; if no activity can handle it, opens the web store page for
     * the same package id.
     */
    public final void openPlayStore(String packageName) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
            startActivity(intent);
        }
    }

    /**
     * Fills adRoot from a com.facebook.ads NativeAd. The headline shows the advertiser name and
     * the advertiser field shows the social context. A fresh AdOptionsView goes into the ad
     * choices container, and then the icon, headline, mediaView and any button are registered. A
     * null ad leaves the views as they were.
     */
    public final void populateFacebookAd(NativeAd nativeAd) {
        if (nativeAd != null) {

            // Hides the media slot used by unified ads, because this ad draws its media into
            // mediaView.
            adRoot.findViewById(R.id.ad_media).setVisibility(View.GONE);

            NativeAdLayout container = (NativeAdLayout) adRoot.findViewById(R.id.native_ad_container);
            LinearLayout adChoicesContainer = (LinearLayout) adRoot.findViewById(R.id.ad_choices_container);
            AdOptionsView adOptionsView = new AdOptionsView(activity, nativeAd, container);
            adChoicesContainer.setVisibility(View.VISIBLE);
            // Clearing first means a repeated call replaces the options view instead of stacking a
            // second one.
            adChoicesContainer.removeAllViews();
            adChoicesContainer.addView(adOptionsView, 0);


            ImageView coverImage = adRoot.findViewById(R.id.imvCover);
            RoundedImageView imvIcon = adRoot.findViewById(R.id.ad_app_icon);
            TextView tvHeadLine = adRoot.findViewById(R.id.ad_headline);
            TextView tvBody = adRoot.findViewById(R.id.ad_body);
            TextView tvSponsor = adRoot.findViewById(R.id.ad_sponsor);
            View rating = adRoot.findViewById(R.id.ad_stars);
            Button btnCallToAction = adRoot.findViewById(R.id.ad_call_to_action);
            LinearLayout adChoicesLayout = adRoot.findViewById(R.id.ad_choices_container);
            TextView tvAdvertiser = adRoot.findViewById(R.id.ad_advertiser);

            adChoicesLayout.setVisibility(View.VISIBLE);
            tvAdvertiser.setText(nativeAd.getAdSocialContext());
            tvHeadLine.setText(nativeAd.getAdvertiserName());
            tvBody.setText(nativeAd.getAdBodyText());

            adRoot.findViewById(R.id.rlt_ads_label).setVisibility(View.GONE);
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(imvIcon);
            clickableViews.add(tvHeadLine);
            clickableViews.add(mediaView);
            // The button may be absent from the layout; when present it joins the clickable list
            // and turns INVISIBLE, keeping its space, if the ad has no call to action.
            if (btnCallToAction != null) {
                btnCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                btnCallToAction.setText(nativeAd.getAdCallToAction());
                clickableViews.add(btnCallToAction);
            }

            tvSponsor.setText(nativeAd.getSponsoredTranslation());
            coverImage.setVisibility(View.GONE);
            tvSponsor.setVisibility(View.VISIBLE);
            rating.setVisibility(View.GONE);

            // Comes after all texts and the clickable list are ready, so the SDK takes over clicks
            // on every listed view and on the media.
            nativeAd.registerViewForInteraction(adRoot, mediaView, imvIcon, clickableViews);


        }
    }

    /**
     * Builds the ad view through AdapterHelper, shows or hides several ids inside the returned
     * view, then makes it the sole child of bannerContainer. A null ad leaves the container
     * unchanged.
     */
    public final void populateMopubAd(com.mopub.nativeads.NativeAd nativeAd) {
        if (nativeAd != null) {

            final AdapterHelper adapterHelper = new AdapterHelper(activity, 0, 3);
            View view = adapterHelper.getAdView(null, null, nativeAd, new ViewBinder.Builder(0).build());
            view.findViewById(R.id.imvCover).setVisibility(View.VISIBLE);
            view.findViewById(R.id.imv_ad_label).setVisibility(View.VISIBLE);
            view.findViewById(R.id.rlt_ads_label).setVisibility(View.GONE);
            view.findViewById(R.id.native_ad_media).setVisibility(View.GONE);
            view.findViewById(R.id.ad_media).setVisibility(View.GONE);
            view.findViewById(R.id.advertiserView).setVisibility(View.GONE);

            // Clearing first keeps bannerContainer at a single child when an ad is populated
            // again.
            bannerContainer.removeAllViews();
            bannerContainer.addView(view);
        }
    }

    /**
     * A null or empty package name sends the user to the item's URL; any other value opens the
     * store page. For example, a package name of "" with a URL set goes to openUrl.
     */
    public final void openAdTarget(NativeAdItem nativeAdItem) {
        if (nativeAdItem.getPackageName() == null || nativeAdItem.getPackageName().isEmpty()) {
            openUrl(nativeAdItem.getUrl());
        } else {
            openPlayStore(nativeAdItem.getPackageName());
        }
    }

    /**
     * Hands the parsed URL to whichever activity handles ACTION_VIEW for it.
     */
    public final void openUrl(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    /**
     * The button and root click paths lead to the same target; the clicked view is not used.
     */
    private void onAdButtonClick(NativeAdItem nativeAdItem, View view) {
        openAdTarget(nativeAdItem);
    }

    private void onAdRootClick(NativeAdItem nativeAdItem, View view) {
        openAdTarget(nativeAdItem);
    }

    /**
     * Fills adRoot from a NativeAdDetails: the icon comes from the secondary image URL and the
     * cover from the main image URL. The button reads "Install" for app ads and "Open" otherwise.
     * registerViewForInteraction then lets the SDK handle clicks on adRoot. A null ad leaves the
     * views as they were.
     */
    public final void populateStartAppAd(NativeAdDetails nativeAd) {
        if (nativeAd != null) {
            RoundedImageView imvIcon = adRoot.findViewById(R.id.ad_app_icon);
            TextView tvHeadLine = adRoot.findViewById(R.id.ad_headline);
            TextView tvBody = adRoot.findViewById(R.id.ad_body);
            TextView tvSponsor = adRoot.findViewById(R.id.ad_sponsor);

            LinearLayout adChoicesLayout = adRoot.findViewById(R.id.advertiserView);
            Button callToAction = adRoot.findViewById(R.id.ad_call_to_action);
            ImageView coverImage = adRoot.findViewById(R.id.imvCover);

            ImageView imvBlur = adRoot.findViewById(R.id.imvBlur);

            Picasso.get().load(nativeAd.getSecondaryImageUrl()).into(imvIcon);

            // Both bitmaps are handed over through post, queuing the view updates on the UI
            // thread; the blurred copy is computed before its post.
            Picasso.get().load(nativeAd.getImageUrl()).into(new com.squareup.picasso.Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    coverImage.post(() -> {
                        coverImage.setImageBitmap(bitmap);
                    });

                    Bitmap blur = BitmapUtils.blur(bitmap, 0.5f, 20);

                    imvBlur.post(() -> {
                        imvBlur.setImageBitmap(blur);
                    });
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            });

            tvHeadLine.setText(nativeAd.getTitle());
            tvBody.setText(nativeAd.getDescription());
            callToAction.setText(nativeAd.isApp() ? "Install" : "Open");
            coverImage.setVisibility(View.VISIBLE);
            tvSponsor.setVisibility(View.VISIBLE);
            adChoicesLayout.setVisibility(View.GONE);

            nativeAd.registerViewForInteraction(adRoot);

            adRoot.findViewById(R.id.ad_media).setVisibility(View.GONE);


        }
    }

    /**
     * Without arguments both type and position stay 0, and type 0 equals neither constant, so
     * onCreateView then shows SliderImages.IMAGES[0].
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt("type");
            position = getArguments().getInt("position");
        }
        activity = getActivity();
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Fills adRoot from a server NativeAdItem: Picasso loads the icon straight into its view and
     * the cover through coverTarget, which also produces a blurred background. Then the texts, the
     * button label and the click handlers are set. A failed cover load leaves both images as they
     * were.
     */
    public void populateNativeAd(NativeAdItem nativeAdItem) {

        RoundedImageView imvIcon = adRoot.findViewById(R.id.ad_app_icon);
        TextView tvHeadLine = adRoot.findViewById(R.id.ad_headline);
        TextView tvBody = adRoot.findViewById(R.id.ad_body);
        TextView tvSponsor = adRoot.findViewById(R.id.ad_sponsor);
        LinearLayout adChoicesLayout = adRoot.findViewById(R.id.advertiserView);
        Button callToAction = adRoot.findViewById(R.id.ad_call_to_action);
        ImageView coverImage = adRoot.findViewById(R.id.imvCover);

        ImageView imvBlur = adRoot.findViewById(R.id.imvBlur);

        Picasso.get().load(nativeAdItem.getIconUrl()).into(imvIcon);

        // Each call assigns a new target to coverTarget, which drops the reference to the previous
        // one.
        Picasso.get().load(nativeAdItem.getCoverUrl()).into(coverTarget = new com.squareup.picasso.Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // Picasso calls Target methods on the main thread, so the cover is set directly;
                // only the blurred copy is posted.
                coverImage.setImageBitmap(bitmap);
                Bitmap blur = BitmapUtils.blur(bitmap, 0.5f, 20);
                imvBlur.post(()->{
                    imvBlur.setImageBitmap(blur);
                });
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        });

        adRoot.findViewById(R.id.ad_media).setVisibility(View.GONE);

        callToAction.setText(nativeAdItem.getButtonText());
        tvHeadLine.setText(nativeAdItem.getTitle());
        tvBody.setText(nativeAdItem.getDescription());
        coverImage.setVisibility(View.VISIBLE);
        tvSponsor.setVisibility(View.VISIBLE);
        adChoicesLayout.setVisibility(View.GONE);

        // The button and the whole ad root both open the item's store page or URL; setting the
        // listeners again replaces those from an earlier item.
        callToAction.setOnClickListener((view) -> this.onAdButtonClick(nativeAdItem, view));
        adRoot.setOnClickListener((view) -> this.onAdRootClick(nativeAdItem, view));

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The view fields are assigned before any branch below, because the AdLoader callback and
        // loadAds both write into them.
        View view = inflater.inflate(R.layout.fragment_image_slider, container, false);
        bannerContainer = view.findViewById(R.id.bannerView);
        adRoot = (UnifiedNativeAdView) view.findViewById(R.id.tnaRoot);
        coverImage = (ImageView) view.findViewById(com.mopub.mobileads.R.id.image);
        mediaView = (MediaView) view.findViewById(R.id.native_ad_media);
        noNetworkView = view.findViewById(R.id.ll_slider_no_network);
        if (activity == null) {
            activity = getActivity();
        }
        if (type == TYPE_SDK) {

            // Sends the ad by its runtime class. An AdView or a MoPub ad goes into
            // bannerContainer; a UnifiedNativeAd, a NativeAdDetails or a Facebook NativeAd fills
            // adRoot. A null ad or any other class leaves the inflated views untouched. A failed
            // load falls back to loadAds.
            AdLoader.load(activity, R.layout.layout_native_image_slider, true, new AdLoadListener() {
                @Override
                public void onAdLoaded(Object ad) {

                    if (ad != null) {
                        if (ad instanceof AdView) {
                            AdView adView = (AdView) ad;
                            // A view can have only one parent and addView throws
                            // IllegalStateException otherwise, so the banner is detached from any
                            // earlier container first.
                            if (adView.getParent() != null) {
                                ((ViewGroup) adView.getParent()).removeView(adView);
                            }
                            bannerContainer.addView(adView);
                            bannerContainer.setVisibility(View.VISIBLE);
                            adRoot.setVisibility(View.GONE);
                            mediaView.setVisibility(View.GONE);
                            // The banner request is sent only once the AdView is attached and its
                            // container is visible.
                            AdRequest adRequest = new AdRequest.Builder().build();
                            adView.loadAd(adRequest);
                        } else if (ad instanceof UnifiedNativeAd) {

                            bannerContainer.setVisibility(View.GONE);
                            adRoot.setVisibility(View.VISIBLE);
                            mediaView.setVisibility(View.GONE);

                            populateUnifiedAd((UnifiedNativeAd) ad, adRoot);
                        } else if (ad instanceof NativeAdDetails) {
                            bannerContainer.setVisibility(View.GONE);
                            adRoot.setVisibility(View.VISIBLE);
                            mediaView.setVisibility(View.GONE);

                            populateStartAppAd((NativeAdDetails) ad);
                        } else if (ad instanceof NativeAd) {
                            bannerContainer.setVisibility(View.GONE);
                            adRoot.setVisibility(View.VISIBLE);
                            mediaView.setVisibility(View.VISIBLE);
                            populateFacebookAd((NativeAd) ad);
                        } else if (ad instanceof com.mopub.nativeads.NativeAd) {

                            bannerContainer.setVisibility(View.VISIBLE);
                            adRoot.setVisibility(View.GONE);
                            mediaView.setVisibility(View.GONE);

                            populateMopubAd((com.mopub.nativeads.NativeAd) ad);
                        }
                    }
                }

                @Override
                public void onAdLoadFailed() {
                    // A failed SDK load still tries the server-side ads, so the page shows
                    // something when either source answers.
                    loadAds();
                }
            });
        } else if (type == TYPE_API) {
            loadAds();
        } else {
            adRoot.setVisibility(View.GONE);
            // position must be a valid index into SliderImages.IMAGES, or this line throws
            // ArrayIndexOutOfBoundsException.
            coverImage.setImageResource(SliderImages.IMAGES[position]);
            // set clickable
            coverImage.setOnClickListener(v -> {
                onImageClick(v);
            });
        }
        return view;
    }

    /**
     * loadAds reads this inside its callback, so the value in place when the response arrives is
     * the one that counts.
     */
    public void setPreferSecond(boolean preferSecond) {
        this.preferSecond = preferSecond;
    }
}
