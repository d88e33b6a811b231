package app.effects.model;

import java.util.ArrayList;
import java.util.List;

import art.luxury.model.GridViewItem;

/** An album of the media store: its images' ids and orientations, in the same order, and its grid items. */
public class AlbumBucket {
    public int bucketId;
    public String name;
    public long coverImageId;
    public List<Long> imageIds = new ArrayList<>();
    public List<Integer> orientations = new ArrayList<>();
    public List<GridViewItem> items = new ArrayList<>();
}
