package app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.shop.model.FrameItem;
import luxury.art.face.emoji.photo.editor.R;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

import java.util.List;
import java.util.Set;

/** The shop's data: the materials from the server and the names of those downloaded. Null until loaded. */
public final class DataCache {
    public static List<FrameItem> premiumCache;
    public static Set<String> downloadCache;

    interface ShopApi {
        @GET("shop/materials.json")
        Call<List<FrameItem>> materials();
    }

    /** Fetches the materials from the server, then runs done on the main thread; on failure the caches stay null. */
    public static void load(Context context, Runnable done) {
        Handler main = new Handler(Looper.getMainLooper());
        new Retrofit.Builder().baseUrl(context.getString(R.string.server_base_url)).callbackExecutor(main::post)
                .addConverterFactory(GsonConverterFactory.create()).build().create(ShopApi.class).materials()
                .enqueue(new Callback<List<FrameItem>>() {
                    @Override
                    public void onResponse(Call<List<FrameItem>> call, Response<List<FrameItem>> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            premiumCache = response.body();
                            downloadCache = new ShopPrefs(context).getDownloaded();
                        }
                        done.run();
                    }

                    @Override
                    public void onFailure(Call<List<FrameItem>> call, Throwable t) {
                        done.run();
                    }
                });
    }
}
