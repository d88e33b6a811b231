package app.editor.model;

/** One house ad from the ad service; a null or empty packageName means the ad opens its url. */
public class NativeAdItem {
    private String packageName;
    private String url;
    private String iconUrl;
    private String coverUrl;
    private String buttonText;
    private String title;
    private String description;

    public String getPackageName() {
        return packageName;
    }

    public String getUrl() {
        return url;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
