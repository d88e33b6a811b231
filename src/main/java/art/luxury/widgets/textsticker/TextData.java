package art.luxury.widgets.textsticker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import com.photo.frame.collageFunction.textsticker.BaseData;
import com.photo.frame.collageFunction.textsticker.MyPaint;

import app.fonts.FontLoader;

/**
 * A text sticker: text, paint (colour, opacity, size, alignment), font path, background colour and
 * opacity, and its position (xPos, yPos: left end of the first line's baseline).
 */
public class TextData extends BaseData {
    private static final long serialVersionUID = 1L;

    /** Background of a new text, and the first cell of the background colour grid: none. */
    public static int defaultBackgroundColor = Color.TRANSPARENT;

    public String text = "Preview Text";
    public MyPaint textPaint = new MyPaint();
    public float xPos;
    public float yPos;

    private String fontPath;
    private int backgroundColor = defaultBackgroundColor;
    private int backgroundAlpha = 255;

    public TextData() {
        textPaint.setColor(Color.WHITE);
    }

    public TextData(float textSize) {
        this();
        textPaint.setTextSize(textSize);
    }

    public void copyFrom(TextData other) {
        super.copyFrom(other);
        text = other.text;
        textPaint.set(other.textPaint);
        xPos = other.xPos;
        yPos = other.yPos;
        fontPath = other.fontPath;
        backgroundColor = other.backgroundColor;
        backgroundAlpha = other.backgroundAlpha;
    }

    /** True while the text has never been moved, scaled or rotated: it stands at xPos/yPos alone. */
    public boolean isMatrixLocked() {
        return getMatrix() == null;
    }

    public String getFontPath() {
        return fontPath;
    }

    /** Keeps the asset path and puts its typeface on the paint (the paint keeps its own if it fails). */
    public void setFont(String path, Context context) {
        fontPath = path;
        Typeface typeface = FontLoader.load(context, path);
        if (typeface != null) {
            textPaint.setTypeface(typeface);
        }
    }

    /** Sets the colour, keeping the text opacity; returns the colour now painted. */
    public int applyTextColor(int color) {
        int alpha = textPaint.getAlpha();
        textPaint.setColor(color);
        textPaint.setAlpha(alpha);
        return textPaint.getColor();
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    /** The picked background colour with the background opacity applied on top of its own alpha. */
    public int getBackgroundColor() {
        return Color.argb(Color.alpha(backgroundColor) * backgroundAlpha / 255,
                Color.red(backgroundColor), Color.green(backgroundColor), Color.blue(backgroundColor));
    }

    public int getBackgroundAlpha() {
        return backgroundAlpha;
    }

    public void setBackgroundAlpha(int alpha) {
        backgroundAlpha = alpha;
    }
}
