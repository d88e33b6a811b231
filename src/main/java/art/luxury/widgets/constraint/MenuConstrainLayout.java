/*
 * Builds a vertical tab in code: the constructor adds an ImageView and a TextView and fills them
 * from the layout's src and text. Each of the four setters and setSelected ends in refresh, which
 * picks the icon and label colour from the selected state. The selected icon starts equal to the
 * plain one, and both colours start dark gray, so a tab looks the same selected or not until its
 * setters are called.
 */
package art.luxury.widgets.constraint;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A menu tab: an icon over a label (android:src and android:text in the layout). Selected, it
 * shows its selected icon and label colour; otherwise the plain ones.
 */
public class MenuConstrainLayout extends LinearLayout {

    private final ImageView icon;
    private final TextView label;
    private int resImv, resSelect, colorText = Color.DKGRAY, colorTextSelect = Color.DKGRAY;

    public MenuConstrainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        icon = new ImageView(context);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src, android.R.attr.text});
        // A missing src yields 0, which refresh reads as "no icon" and skips.
        resImv = resSelect = a.getResourceId(0, 0);
        label.setText(a.getText(1));
        a.recycle();
        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        refresh();
    }

    public void setResDrawableImv(int res) {
        resImv = res;
        refresh();
    }

    public void setResDrawableSelect(int res) {
        resSelect = res;
        refresh();
    }

    public void setColorText(int color) {
        colorText = color;
        refresh();
    }

    public void setColorTextSelect(int color) {
        colorTextSelect = color;
        refresh();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        refresh();
    }

    private void refresh() {
        // the super constructor may call setSelected before the children exist
        if (label == null) return;
        int res = isSelected() ? resSelect : resImv;
        // A zero resource leaves whatever image the ImageView already shows instead of clearing
        // it.
        if (res != 0) icon.setImageResource(res);
        label.setTextColor(isSelected() ? colorTextSelect : colorText);
    }
}
