package art.luxury.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.shop.model.FrameItem;
import app.shop.model.ShopListener;
import app.shop.ui.ShopFragment;
import app.util.DataCache;
import app.util.ShopPrefs;
import luxury.art.face.emoji.photo.editor.R;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The shop, started by the editor for request 2311 (stickers), 2312 (frames) or 2313 (backgrounds), given as the
 * extra "request". A chosen material is downloaded into the files dir (see {@link #folderOf}) and its name comes
 * back as "is_use_sticker", its topic as "typeItem", with "is_download_completed" true. Started with no request (the
 * launcher's shop), it shows the whole shop.
 */
public class ShopActivity extends FragmentActivity implements ShopListener {
    private ShopFragment shopFragment;

    /** The files-dir folder of a topic's materials: bg/, stickers/ or frames/, one subfolder per material. */
    public static String folderOf(String topic) {
        return "background".equals(topic) ? "bg" : topic + "s";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        DataCache.load(this, this::showShop);
    }

    private void showShop() {
        if (isFinishing()) return;
        shopFragment = new ShopFragment();
        shopFragment.setSectionType(getIntent().getIntExtra("request", 0));
        shopFragment.setBackListener(this::finish);
        getSupportFragmentManager().beginTransaction().replace(R.id.fml_shop_container, shopFragment).commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        if (shopFragment == null || shopFragment.onBackPressed()) finish();
    }

    @Override
    public void onMaterialSelected(FrameItem item, int position) {
        findViewById(R.id.progressDownload).setVisibility(View.VISIBLE);
        new Thread(() -> {
            boolean done = download(this, item);
            runOnUiThread(() -> onDownloaded(item, done));
        }).start();
    }

    /** Writes the material's files to <folder>/<name>/ and its thumbnail to <folder>/<name>.dat. */
    public static boolean download(Context context, FrameItem item) {
        File dir = new File(context.getFilesDir(), folderOf(item.getTopic()) + "/" + item.getName());
        OkHttpClient client = new OkHttpClient();
        String base = context.getString(R.string.server_base_url);
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) return false;
            save(client, base + item.getThumb(), new File(dir.getParentFile(), item.getName() + ".dat"));
            for (String path : item.getFiles()) {
                save(client, base + path, new File(dir, Uri.parse(path).getLastPathSegment()));
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void save(OkHttpClient client, String url, File out) throws IOException {
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute();
             FileOutputStream stream = new FileOutputStream(out)) {
            if (!response.isSuccessful()) throw new IOException(url + ": " + response.code());
            stream.write(response.body().bytes());
        }
    }

    private void onDownloaded(FrameItem item, boolean done) {
        findViewById(R.id.progressDownload).setVisibility(View.GONE);
        if (!done) {
            Toast.makeText(this, R.string.shop_download_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        new ShopPrefs(this).addDownloaded(item.getName());
        if (DataCache.downloadCache != null) DataCache.downloadCache.add(item.getName());
        setResult(RESULT_OK, new Intent().putExtra("is_use_sticker", item.getName()).putExtra("is_download_completed", true)
                .putExtra("typeItem", item.getTopic()));
        finish();
    }
}
