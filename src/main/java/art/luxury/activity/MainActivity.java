/*
 * One Bundle of mode extras is refilled before each picker opens. A mode button clears it and sets
 * its tag as a true flag, while a successful shop result sets "shop" plus the returned type and
 * package. The picker replaces the whole content and hides the mode buttons. Choosing images
 * starts FrameEditorActivity with the first image's path, its orientation and these extras, while
 * cancelling removes the picker and shows the modes again. Reading storage is requested at start,
 * and the activity finishes if it is refused.
 */
package art.luxury.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import app.effects.GalleryChooserFragment;
import editor.core.util.MediaHelper;
import luxury.art.face.emoji.photo.editor.R;

/**
 * The launcher: the editor's modes (launch extras that FrameEditorActivity.applyLaunchOptions reads), each picking
 * a photo from the gallery and editing the first one; the shop's used material comes as the "shop" extras.
 */
public class MainActivity extends FragmentActivity implements GalleryChooserFragment.GalleryCallback {
    private static final int REQUEST_SHOP = 2;

    private GalleryChooserFragment picker;
    private final Bundle modeExtras = new Bundle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, which means the request was interrupted, counts as refused.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) finish();
    }

    /** A mode's button: its tag names the editor's launch extra, none for plain edit. */
    public void onModeClick(View button) {
        modeExtras.clear();
        if (button.getTag() != null) modeExtras.putBoolean((String) button.getTag(), true);
        showPicker();
    }

    public void onShopClick(View button) {
        startActivityForResult(new Intent(this, ShopActivity.class), REQUEST_SHOP);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SHOP && resultCode == RESULT_OK && data != null) {
            modeExtras.clear();
            modeExtras.putBoolean("shop", true);
            modeExtras.putString("typeItem", data.getStringExtra("typeItem"));
            // The shop's is_use_sticker result reaches the editor as the "package" extra.
            modeExtras.putString("package", data.getStringExtra("is_use_sticker"));
            showPicker();
        }
    }

    private void showPicker() {
        picker = new GalleryChooserFragment();
        // The callback is set on the field directly, so the picker reports back to this activity.
        picker.galleryCallback = this;
        findViewById(R.id.home_modes).setVisibility(View.GONE);
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, picker, GalleryChooserFragment.TAG).commitAllowingStateLoss();
    }

    @Override
    public void onImagesSelected(long[] mediaIds, int[] orientations, boolean b, boolean b1, boolean b2) {
        // Only the first selected image and its orientation are used; the three flags are ignored
        // here.
        startActivity(new Intent(this, FrameEditorActivity.class)
                .putExtra("selectedImagePath", MediaHelper.getPath(this, mediaIds[0]))
                .putExtra("orientationImage", orientations[0]).putExtras(modeExtras));
    }

    /** The picker closed: back to the modes. */
    @Override
    public void onCancel() {
        getSupportFragmentManager().beginTransaction().remove(picker).commitAllowingStateLoss();
        // With picker cleared, the next back press leaves the activity.
        picker = null;
        findViewById(R.id.home_modes).setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // While the picker is open, back asks it to dismiss instead of leaving the activity.
        if (picker != null) picker.dismissPicker();
        else super.onBackPressed();
    }
}
