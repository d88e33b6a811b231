package art.luxury.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import app.effects.GalleryChooserFragment;
import editor.core.util.MediaHelper;

/** The launcher: pick photos from the gallery, then edit the first one. */
public class MainActivity extends FragmentActivity implements GalleryChooserFragment.GalleryCallback {

    private final GalleryChooserFragment picker = new GalleryChooserFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        picker.galleryCallback = this;
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            showPicker();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) showPicker();
        else finish();
    }

    private void showPicker() {
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, picker, GalleryChooserFragment.TAG).commitAllowingStateLoss();
    }

    @Override
    public void onImagesSelected(long[] mediaIds, int[] orientations, boolean b, boolean b1, boolean b2) {
        startActivity(new Intent(this, FrameEditorActivity.class)
                .putExtra("selectedImagePath", MediaHelper.getPath(this, mediaIds[0]))
                .putExtra("orientationImage", orientations[0]));
    }

    @Override
    public void onCancel() {
        finish();
    }

    @Override
    public void onBackPressed() {
        picker.dismissPicker();
    }
}
