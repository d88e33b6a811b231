package app.editor.text.controller;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import app.effects.TextEditFragment;
import app.photo.common.AppUtils;
import art.luxury.widgets.textsticker.DecorateView;
import art.luxury.widgets.textsticker.TextData;

/**
 * The editor's text tool: opens TextEditFragment in the text container, puts each submitted text on
 * the sticker container as a DecorateView (a tap on one edits it), saves and restores the texts,
 * and handles back. Also draws a TextData, for the views and the saved image alike.
 */
public class TextController implements TextEditFragment.TextEditListener {
    public static final String FRAGMENT_TAG = "TextEditFragment";
    static final String STATE_KEY = "text_stickers";
    static final String ARG_INDEX = "text_index";

    private FragmentActivity activity;
    private FrameLayout container;
    private int containerId;

    /** Works on this container from now on; a text editor restored by the system reports here again. */
    public void attach(FragmentActivity activity, FrameLayout container, int containerId) {
        this.activity = activity;
        this.container = container;
        this.containerId = containerId;
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment instanceof TextEditFragment) {
            ((TextEditFragment) fragment).setTextListener(this);
        }
    }

    /** Opens the editor for a new text. */
    public void addText(FragmentActivity activity, FrameLayout container, int containerId) {
        attach(activity, container, containerId);
        openEditor(null, -1);
    }

    private void openEditor(TextData data, int index) {
        Bundle args = new Bundle();
        if (data != null) {
            args.putSerializable("text_data", data);
        }
        args.putInt(ARG_INDEX, index);
        TextEditFragment fragment = new TextEditFragment();
        fragment.setArguments(args);
        fragment.setTextListener(this);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    /** Closes the editor; the text replaces the one edited, or is added as a new sticker. */
    @Override
    public void onTextSubmitted(TextData data) {
        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag(FRAGMENT_TAG);
        int index = -1;
        if (fragment != null) {
            index = fragment.getArguments().getInt(ARG_INDEX, -1);
            manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        View view = container.getChildAt(index);
        if (view instanceof DecorateView) {
            ((DecorateView) view).setTextData(data);
        } else {
            addView(data);
        }
    }

    private void addView(TextData data) {
        DecorateView view = new DecorateView(activity, data);
        view.setOnClickListener(v -> openEditor(((DecorateView) v).getTextData(), container.indexOfChild(v)));
        container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Back while the text editor is open closes it, leaving the texts as they were. */
    public boolean handleBack(FragmentActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            return false;
        }
        AppUtils.hideKeyboard(activity);
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        return true;
    }

    /** Back while a text is selected (framed) deselects it. */
    public boolean dismissPopup(FragmentActivity activity) {
        boolean dismissed = false;
        for (int i = 0; container != null && i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof DecorateView && child.isSelected()) {
                child.setSelected(false);
                child.invalidate();
                dismissed = true;
            }
        }
        return dismissed;
    }

    public static boolean hasOverlay(FrameLayout container) {
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof DecorateView) {
                return true;
            }
        }
        return false;
    }

    /** Saves a copy of every text on the container under key (null: the default key). */
    public void saveState(Bundle outState, FrameLayout container, String key) {
        ArrayList<TextData> texts = new ArrayList<>();
        for (int i = 0; container != null && i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof DecorateView) {
                TextData copy = new TextData();
                copy.copyFrom(((DecorateView) container.getChildAt(i)).getTextData());
                texts.add(copy);
            }
        }
        outState.putSerializable(key != null ? key : STATE_KEY, texts);
    }

    /** Attaches to the container and puts back the texts saveState stored, fonts reloaded. */
    @SuppressWarnings("unchecked")
    public void restoreState(FragmentActivity activity, Bundle savedState, FrameLayout container, int containerId,
                             String key) {
        attach(activity, container, containerId);
        ArrayList<TextData> texts = savedState == null ? null
                : (ArrayList<TextData>) savedState.getSerializable(key != null ? key : STATE_KEY);
        if (texts == null) {
            return;
        }
        for (TextData data : texts) {
            if (data.getFontPath() != null) {
                data.setFont(data.getFontPath(), activity);
            }
            addView(data);
        }
    }

    /** Draws the text with its background box, in the text's own coordinates (the caller sets the matrix). */
    public static void draw(Canvas canvas, TextData data, int viewWidth) {
        List<String> lines = lines(data, viewWidth);
        RectF box = new RectF();
        measure(data, lines, box);
        if (Color.alpha(data.getBackgroundColor()) > 0) {
            Paint background = new Paint();
            background.setColor(data.getBackgroundColor());
            canvas.drawRect(box, background);
        }
        float width = box.width() - 2 * padding(data);
        float x = data.xPos + width * data.textPaint.getTextAlign().ordinal() / 2;
        float y = data.yPos;
        for (String line : lines) {
            canvas.drawText(line, x, y, data.textPaint);
            y += data.textPaint.getFontSpacing();
        }
    }

    /** The text's background box, in the text's own coordinates. */
    public static void getBounds(TextData data, int viewWidth, RectF out) {
        measure(data, lines(data, viewWidth), out);
    }

    /** The text's lines; a line wider than maxWidth is broken (maxWidth 0: no limit). */
    private static List<String> lines(TextData data, int maxWidth) {
        List<String> lines = new ArrayList<>();
        for (String line : data.text.split("\n", -1)) {
            do {
                int count = maxWidth > 0 ? data.textPaint.breakText(line, true, maxWidth, null) : line.length();
                count = Math.max(count, Math.min(1, line.length()));
                lines.add(line.substring(0, count));
                line = line.substring(count);
            } while (!line.isEmpty());
        }
        return lines;
    }

    private static void measure(TextData data, List<String> lines, RectF out) {
        float width = 0;
        for (String line : lines) {
            width = Math.max(width, data.textPaint.measureText(line));
        }
        Paint.FontMetrics metrics = data.textPaint.getFontMetrics();
        float pad = padding(data);
        out.set(data.xPos - pad, data.yPos + metrics.ascent - pad, data.xPos + width + pad,
                data.yPos + (lines.size() - 1) * data.textPaint.getFontSpacing() + metrics.descent + pad);
    }

    private static float padding(TextData data) {
        return data.textPaint.getTextSize() / 4;
    }
}
