package app.editor.data;

import luxury.art.face.emoji.photo.editor.R;

/** The static images of the image slider, one per page position. */
public class SliderImages {
    public static final int[] IMAGES = {R.drawable.img_slider_1, R.drawable.img_slider_2, R.drawable.img_slider_3};
}
