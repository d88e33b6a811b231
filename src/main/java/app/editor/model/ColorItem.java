package app.editor.model;

/** A swatch of the colour list: a colour code Color.parseColor reads, and whether it is chosen. */
public class ColorItem {
    public String colorCode;
    public boolean selected;

    public ColorItem(String colorCode, boolean selected) {
        this.colorCode = colorCode;
        this.selected = selected;
    }

    public String getColorCode() {
        return colorCode;
    }
}
