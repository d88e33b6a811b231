/*
 * Fetches the house-ad list over HTTP using Retrofit with Gson. The client is built on the first
 * call and then reused. Each call enqueues an asynchronous GET of ads/native_ads.json relative to
 * the base URL.
 */
package app.editor.api;

import android.os.Handler;
import android.os.Looper;

import app.editor.model.NativeAdResponse;
import art.luxury.mainHome.AppController;
import luxury.art.face.emoji.photo.editor.R;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

/** The house-ad service, at the base URL of R.string.server_base_url. */
public class NativeAdService {

    interface Api {
        @GET("ads/native_ads.json")
        Call<NativeAdResponse> getAds();
    }

    private static Api api;

    /** Fetches the house ads; the callback runs on the main thread. */
    public static void fetchAds(Callback<NativeAdResponse> callback) {
        // The base URL is read from resources the first time the client is built; Retrofit
        // requires it to end in "/".
        if (api == null) {
            api = new Retrofit.Builder()
                    .baseUrl(AppController.getInstance().getString(R.string.server_base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build()
                    .create(Api.class);
        }
        // enqueue returns at once, and the response or failure arrives later through the
        // main-looper executor set above.
        api.getAds().enqueue(callback);
    }
}
