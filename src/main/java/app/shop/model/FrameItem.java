package app.shop.model;

import java.util.List;

/** A shop material as the server lists it: a named pack of image files under one topic. */
public class FrameItem {
    /** Type 1 opens the preview panel first; other types go straight to the host. */
    private int type;
    private String name;
    private String topic;
    private String thumb;
    private List<String> files;
    private int flags;
    private transient boolean downloaded;

    public int getType() { return type; }
    public String getName() { return name; }
    public String getTopic() { return topic; }
    public String getThumb() { return thumb; }
    public List<String> getFiles() { return files; }
    public void setFlags(int flags) { this.flags = flags; }
    public boolean isDownloaded() { return downloaded; }
    public void setDownloaded(boolean downloaded) { this.downloaded = downloaded; }
}
