/*
 * An EditText with only the layout-inflation constructor, so it is created from XML, not plain
 * code.
 */
package art.luxury.widgets.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** The text sticker editor's input field. */
public class TextStickerEditText extends EditText {
    public TextStickerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
