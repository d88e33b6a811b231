package f.i.a.g.e.e;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Prepares a picked image: copyFrom() copies the picked content into a file of the app (off the main thread), whose
 * path is then in path; the callback hears onReady() or onFailed(), then onDone(), on the main thread.
 */
public class PickedImageCopier {
    public abstract static class Callback {
        public abstract void onReady();

        public abstract void onFailed();

        public abstract void onDone();
    }

    private final Activity activity;
    private Callback callback;
    public String path;

    public PickedImageCopier(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void copyFrom(Intent data, int requestCode) {
        Uri uri = data == null ? null : data.getData();
        File file = new File(activity.getCacheDir(), "picked_" + requestCode);
        new Thread(() -> {
            boolean ready = uri != null && copy(uri, file);
            activity.runOnUiThread(() -> {
                if (ready) path = file.getPath();
                if (callback == null) return;
                if (ready) callback.onReady();
                else callback.onFailed();
                callback.onDone();
            });
        }).start();
    }

    private boolean copy(Uri uri, File file) {
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }
}
