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
 * Prepares a picked image: e() copies the picked content into a file of the app (off the main thread), whose
 * path is then i; the callback hears a() ready or b() failed, then c() done, on the main thread.
 */
public class a_2 {
    public abstract static class b_2 {
        public abstract void a();

        public abstract void b();

        public abstract void c();
    }

    private final Activity activity;
    private b_2 callback;
    public String i;

    public a_2(Activity activity) {
        this.activity = activity;
    }

    public void o(b_2 callback) {
        this.callback = callback;
    }

    public void e(Intent data, int requestCode) {
        Uri uri = data == null ? null : data.getData();
        File file = new File(activity.getCacheDir(), "picked_" + requestCode);
        new Thread(() -> {
            boolean ready = uri != null && copy(uri, file);
            activity.runOnUiThread(() -> {
                if (ready) i = file.getPath();
                if (callback == null) return;
                if (ready) callback.a();
                else callback.b();
                callback.c();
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
