package app.main.editor;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import luxury.art.face.emoji.photo.editor.R;

/**
 * A tool panel over the editor: previews its effect on a small copy of the photo, apply hands the
 * effect on the whole photo to the host, cancel closes. Each layout holds tool_preview, tool_apply
 * and tool_cancel; a seek bar set to this listener refreshes the preview when released.
 */
public abstract class ToolPanelFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {

    public Bitmap sourceBitmap;
    public Bitmap thumbnail;
    public ImageView preview;
    private final int layoutId;

    protected ToolPanelFragment(int layoutId) {
        this.layoutId = layoutId;
    }

    public void setSourceBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
        float scale = Math.min(1f, 480f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        thumbnail = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        if (preview != null) refreshPreview();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layoutId, container, false);
        preview = view.findViewById(R.id.tool_preview);
        view.findViewById(R.id.tool_apply).setOnClickListener(v -> onApply(render(sourceBitmap)));
        view.findViewById(R.id.tool_cancel).setOnClickListener(v -> onCancel());
        bindControls(view);
        if (sourceBitmap != null) refreshPreview();
        return view;
    }

    public void refreshPreview() {
        preview.setImageBitmap(render(thumbnail));
    }

    /** Finds the tool's own controls in its layout. */
    protected abstract void bindControls(View view);

    /** The effect on src, in a new bitmap of the same size. */
    protected abstract Bitmap render(Bitmap src);

    protected abstract void onApply(Bitmap result);

    protected abstract void onCancel();

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        refreshPreview();
    }
}
