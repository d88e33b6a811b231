/*
 * Builds the watermark choices on each call as a new mutable list holding one FrameItem for the
 * watermark_app drawable.
 */
package app.watermark;

import android.content.Context;

import app.editor.tools.sticker.FrameItem;

import java.util.ArrayList;
import java.util.List;

import luxury.art.face.emoji.photo.editor.R;

public class WatermarkProvider {

    public static List<FrameItem> buildWatermarks(Context context) {

        List<FrameItem> watermarkList = new ArrayList<>();

        watermarkList.add(new FrameItem(R.drawable.watermark_app));


        return watermarkList;
    }
}
