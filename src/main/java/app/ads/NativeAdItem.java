package app.ads;

/** The content of a native ad shown in the shop's ad row. */
public class NativeAdItem {
    private String linkUrl, body, advertiser, iconUrl, imageUrl, headline, ctaText;

    public String getLinkUrl() { return linkUrl; }
    public String getBody() { return body; }
    public String getAdvertiser() { return advertiser; }
    public String getIconUrl() { return iconUrl; }
    public String getImageUrl() { return imageUrl; }
    public String getHeadline() { return headline; }
    public String getCtaText() { return ctaText; }
}
