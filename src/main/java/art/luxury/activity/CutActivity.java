package art.luxury.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.crop.CropView;
import f.i.a.g.e.e.SampledBitmapDecoder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import luxury.art.face.emoji.photo.editor.R;

/**
 * The cut screen: shows the photo in a CropView, the user draws round the part to keep (Move pans
 * and zooms, the slider feathers the edge), and Done writes the cut-out to the private file
 * "tmp191119" and returns RESULT_OK. With "from" 999 the photo is read from that same file, else
 * from the "path" extra, turned by "orientationImage" degrees.
 */
public class CutActivity extends AppCompatActivity {
    public static final String FILE = "tmp191119";
    /** Bitmap-to-screen matrix of the CropView; it pans and zooms this matrix in place. */
    public static Matrix viewMatrix = new Matrix();

    public CropView cropView;
    public Bitmap cutBitmap;
    public Bitmap blurBitmap;
    public Path cutPath;
    public SeekBar featherBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut);
        Bitmap photo = loadPhoto(getIntent());
        if (photo == null) {
            finish();
            return;
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float height = dm.heightPixels - getResources().getDimension(R.dimen.header_height);
        float scale = Math.min(dm.widthPixels / (float) photo.getWidth(), height / photo.getHeight());
        viewMatrix = new Matrix();
        viewMatrix.setScale(scale, scale);
        viewMatrix.postTranslate((dm.widthPixels - photo.getWidth() * scale) / 2, (height - photo.getHeight() * scale) / 2);
        cropView = new CropView(this, photo);
        // The eraser sends its outline, relative to the cut-out it wrote, so the user sees it again.
        ArrayList<PointF> points = getIntent().getParcelableArrayListExtra("points");
        if (points != null && points.size() > 2) {
            Path outline = new Path();
            outline.moveTo(points.get(0).x, points.get(0).y);
            for (PointF p : points) outline.lineTo(p.x, p.y);
            outline.close();
            cropView.setPath(outline);
        }
        ((FrameLayout) findViewById(R.id.cut_container)).addView(cropView);

        final Button move = findViewById(R.id.btnCutMove);
        move.setOnClickListener(v -> {
            cropView.setTranslate(!cropView.translating);
            move.setText(cropView.translating ? R.string.cut_draw : R.string.cut_move);
        });
        findViewById(R.id.btnCutCancel).setOnClickListener(v -> finish());
        findViewById(R.id.btnCutDone).setOnClickListener(this::onDone);
        featherBar = findViewById(R.id.sbCutFeather);
        featherBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) { }
            @Override public void onStartTrackingTouch(SeekBar seekBar) { }
            @Override public void onStopTrackingTouch(SeekBar seekBar) { applyFeather(seekBar.getProgress()); }
        });
    }

    public Bitmap loadPhoto(Intent intent) {
        try {
            if (intent.getIntExtra("from", 0) == 999) {
                try (InputStream in = openFileInput(FILE)) {
                    return BitmapFactory.decodeStream(in);
                }
            }
            // Large photos are read at a power-of-two fraction, at most 2048 px on the longer side.
            Bitmap photo = SampledBitmapDecoder.decodeFile(intent.getStringExtra("path"), 2048);
            int degrees = intent.getIntExtra("orientationImage", 0);
            if (photo == null || degrees == 0) return photo;
            Matrix turn = new Matrix();
            turn.postRotate(degrees);
            return Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), turn, true);
        } catch (IOException e) {
            return null;
        }
    }

    /** Feathers the cut's edge by radius px (0 gives the sharp cut back). */
    public void applyFeather(int radius) {
        if (cutPath == null) return;
        if (radius == 0) {
            blurBitmap = null;
            cropView.setBitmap(cutBitmap);
            return;
        }
        cropView.setPath(cutPath);
        cropView.setStateBlur(true);
        cropView.applyBlur(radius);
        cropView.setStateBlur(false);
        cropView.setPath(null);
    }

    public void onDone(View v) {
        Bitmap out = blurBitmap != null ? blurBitmap : cutBitmap;
        if (out == null) {
            Toast.makeText(this, R.string.toast_draw, Toast.LENGTH_SHORT).show();
            return;
        }
        try (FileOutputStream fos = openFileOutput(FILE, MODE_PRIVATE)) {
            out.compress(Bitmap.CompressFormat.PNG, 100, fos);
            setResult(RESULT_OK, new Intent());
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    public void setBlurBitmap(Bitmap bitmap) {
        blurBitmap = bitmap;
    }

    /** A new cut drops any feathering of the previous one. */
    public void setCutBitmap(Bitmap bitmap) {
        cutBitmap = bitmap;
        blurBitmap = null;
        featherBar.setProgress(0);
    }

    public void setCutPath(Path path) {
        cutPath = path;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cropView != null) cropView.recycleBitmaps();
    }
}
