package art.luxury.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import luxury.art.face.emoji.photo.editor.R;

/**
 * Shows the image the editor saved (extra Bundle "KEY_CHOOSE" = its path) and shares it through
 * an ACTION_SEND chooser.
 */
public class SaveAndShareActivity extends FragmentActivity {

    public static final String AUTHORITY = "luxury.art.face.emoji.photo.editor.fileprovider";
    public String savedPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_and_share);
        savedPath = getIntent().getExtras().getString("KEY_CHOOSE");
        ((ImageView) findViewById(R.id.save_share_image)).setImageBitmap(decode(savedPath));
        findViewById(R.id.save_share_button).setOnClickListener(v -> share());
    }

    /** The saved image, halved until its longer side is at most 2048 px; null if unreadable. */
    public static Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(path, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 2048) options.inSampleSize *= 2;
        return decode(path, options);
    }

    private static Bitmap decode(String path, BitmapFactory.Options options) {
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    public void share() {
        Uri uri = FileProvider.getUriForFile(this, AUTHORITY, new File(savedPath));
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/*");
        send.putExtra(Intent.EXTRA_STREAM, uri);
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(send, getString(R.string.tools_share_title)));
    }
}
