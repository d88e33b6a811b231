package app.ads;

import app.shop.model.FrameItem;

/** A native-ad row mixed into the shop's material list. */
public class NativeItem extends FrameItem {
    public final Object data;

    public NativeItem(Object data) {
        this.data = data;
    }
}
