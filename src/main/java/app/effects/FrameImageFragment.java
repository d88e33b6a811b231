/*
 * Lists the frame images of one package and overlays the chosen one on the source photo.
 * selectPackage picks the package and reloadFrames fills framePaths with asset files first and
 * then downloaded files sorted by name, so a thumbnail's index is its index in framePaths.
 * selectItem decodes that frame into frameBitmap and refreshes the preview when one exists. render
 * stretches frameBitmap over a copy of the photo, and onApply and onCancel report to the Callback.
 */
package app.effects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.main.editor.ToolPanelFragment;
import shared.media.image.bitmap.loader.util.BitmapLoader;

import luxury.art.face.emoji.photo.editor.R;

/**
 * Frames of a package: the package's PNGs from assets "frames/<package>/" and from the shop's
 * downloads in "files/frames/<package>/". The chosen frame is stretched over the photo; apply hands it back.
 */
public class FrameImageFragment extends ToolPanelFragment {

    public interface Callback {
        void onBitmapReady(Bitmap bitmap);

        void onClose(boolean changed);
    }

    public Callback callback;
    public String packageName;
    public final List<String> framePaths = new ArrayList<>();
    public Bitmap frameBitmap;
    /**
     * -1 until a frame is chosen; bindControls then starts from the first frame.
     */
    public int selectedItem = -1;
    /**
     * Null until bindControls runs; until then reloadFrames only collects paths and builds no
     * thumbnails.
     */
    public LinearLayout frameList;

    public FrameImageFragment() {
        super(R.layout.fragment_frame_image);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setBitmap(Bitmap bitmap) {
        setSourceBitmap(bitmap);
    }

    /** Lists the package's frames; the first package under assets "frames/" when none is given. */
    public void selectPackage(String name) {
        try {
            // A null name takes the first entry under assets frames; no entries or an unreadable
            // folder leaves the current package and list as they are.
            if (name == null) name = getContext().getAssets().list("frames")[0];
        } catch (IOException | ArrayIndexOutOfBoundsException e) {
            return;
        }
        packageName = name;
        reloadFrames();
    }

    /** Lists the current package again, as after a download. */
    public void reloadFrames() {
        framePaths.clear();
        try {
            // Asset names come first, in the order the asset manager lists them.
            for (String file : getContext().getAssets().list("frames/" + packageName)) {
                framePaths.add("frames/" + packageName + "/" + file);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The downloads folder may not exist; list then returns null and only the assets are
        // listed.
        String[] downloaded = new File(getContext().getFilesDir(), "frames/" + packageName).list();
        if (downloaded != null) {
            Arrays.sort(downloaded);
            for (String file : downloaded) {
                framePaths.add(new File(getContext().getFilesDir(), "frames/" + packageName + "/" + file).getPath());
            }
        }
        if (frameList == null) return;
        frameList.removeAllViews();
        for (int i = 0; i < framePaths.size(); i++) {
            ImageView thumb = new ImageView(getContext());
            thumb.setBackgroundColor(Color.GRAY);
            thumb.setImageBitmap(loadFrame(i));
            final int item = i;
            thumb.setOnClickListener(v -> selectItem(item));
            // 56 dp wide and the list's full height; the margins are raw pixels.
            int size = (int) (56 * getResources().getDisplayMetrics().density);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, LinearLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(4, 4, 4, 4);
            frameList.addView(thumb, params);
        }
    }

    /** The frame from the shop is that package's first one. */
    public void useSticker(String name) {
        selectPackage(name);
        selectItem(0);
    }

    public void selectItem(int index) {
        // Indexes past the list, such as 0 for an empty package, are ignored and the previous
        // frame stays.
        if (index >= framePaths.size()) return;
        selectedItem = index;
        frameBitmap = loadFrame(index);
        for (int i = 0; frameList != null && i < frameList.getChildCount(); i++) {
            // The chosen thumbnail is opaque and the others half transparent.
            frameList.getChildAt(i).setAlpha(i == index ? 1f : 0.5f);
        }
        if (preview != null && thumbnail != null) refreshPreview();
    }

    /** Back closes the panel as cancel does. */
    public void handleBack() {
        onCancel();
    }

    public final Bitmap loadFrame(int index) {
        return BitmapLoader.decode(getContext(), framePaths.get(index), 1);
    }

    @Override
    protected void bindControls(View view) {
        frameList = view.findViewById(R.id.frame_image_list);
        // The package comes from the field, then the package argument; null falls back to the
        // first asset package.
        selectPackage(packageName != null ? packageName : getArguments() == null ? null : getArguments().getString("package"));
        // Restores the earlier choice, or the first frame when none was made.
        selectItem(Math.max(0, selectedItem));
    }

    @Override
    protected Bitmap render(Bitmap src) {
        // Works on a mutable copy so the source is untouched; with no frame the copy comes back
        // unchanged.
        Bitmap result = src.copy(Bitmap.Config.ARGB_8888, true);
        if (frameBitmap != null) {
            // A null source rect draws the whole frame, stretched to the photo's size whatever its
            // aspect.
            new Canvas(result).drawBitmap(frameBitmap, null, new Rect(0, 0, result.getWidth(), result.getHeight()),
                    new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        return result;
    }

    @Override
    protected void onApply(Bitmap result) {
        if (callback != null) callback.onBitmapReady(result);
    }

    @Override
    protected void onCancel() {
        // Cancel always reports no change.
        if (callback != null) callback.onClose(false);
    }
}
