package com.photo.frame.collageFunction.textsticker;

import android.graphics.Paint;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A text Paint that survives serialization: flags, colour, size and alignment. The typeface is not
 * kept; TextData reloads it from its font path.
 */
public class MyPaint extends Paint implements Serializable {
    private static final long serialVersionUID = 1L;

    public MyPaint() {
        super(ANTI_ALIAS_FLAG);
    }

    /** 0 left, 1 center, 2 right (the order of Paint.Align). */
    public static int getAlignmentIndex(Paint paint) {
        return paint.getTextAlign().ordinal();
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(getFlags());
        out.writeInt(getColor());
        out.writeFloat(getTextSize());
        out.writeInt(getAlignmentIndex(this));
    }

    private void readObject(ObjectInputStream in) throws IOException {
        setFlags(in.readInt());
        setColor(in.readInt());
        setTextSize(in.readFloat());
        setTextAlign(Align.values()[in.readInt()]);
    }
}
