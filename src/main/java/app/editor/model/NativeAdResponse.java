package app.editor.model;

import java.util.ArrayList;

/** The ad service's answer: its list of house ads. */
public class NativeAdResponse {
    private ArrayList<NativeAdItem> items;

    public ArrayList<NativeAdItem> getItems() {
        return items;
    }
}
