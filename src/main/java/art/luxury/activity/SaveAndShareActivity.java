package art.luxury.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import java.io.File;

import app.main.utils.CommonUtils;
import f.i.a.g.e.e.SampledBitmapDecoder;

import luxury.art.face.emoji.photo.editor.R;

/**
 * Shows the image the editor saved (extra Bundle "KEY_CHOOSE" = its path) and shares it through
 * an ACTION_SEND chooser.
 */
public class SaveAndShareActivity extends FragmentActivity {

    public String savedPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_and_share);
        savedPath = getIntent().getExtras().getString("KEY_CHOOSE");
        // the saved image, read at a power-of-two fraction, at most 2048 px on its longer side
        ((ImageView) findViewById(R.id.save_share_image)).setImageBitmap(SampledBitmapDecoder.decodeFile(savedPath, 2048));
        findViewById(R.id.save_share_button).setOnClickListener(v -> share());
    }

    public void share() {
        Uri uri = CommonUtils.getUriForFile(this, new File(savedPath), false);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/*");
        send.putExtra(Intent.EXTRA_STREAM, uri);
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(send, getString(R.string.tools_share_title)));
    }
}
