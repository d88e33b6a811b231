package app.shop.model;

/** The shop's host: receives the material the user chose. */
public interface ShopListener {
    void onMaterialSelected(FrameItem item, int position);
}
