package app.editor.text.controller;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.effects.TextEditFragment;
import art.luxury.widgets.textsticker.DecorateView;
import art.luxury.widgets.textsticker.TextData;
import com.photo.frame.collageFunction.textsticker.MyMatrix;
import luxury.art.face.emoji.photo.editor.R;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class TextControllerTest {

    private static FrameLayout screen(FragmentActivity activity) {
        FrameLayout root = new FrameLayout(activity);
        FrameLayout stickers = new FrameLayout(activity);
        FrameLayout editor = new FrameLayout(activity);
        editor.setId(R.id.text_lib_container);
        root.addView(stickers);
        root.addView(editor);
        activity.setContentView(root);
        return stickers;
    }

    @Test
    public void decorateViewDrawsTheTextColour() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TextData data = new TextData(40);
        data.text = "WWW";
        data.applyTextColor(Color.RED);
        data.xPos = 10;
        data.yPos = 60;
        DecorateView view = new DecorateView(activity, data);
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 100);
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int red = 0;
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                red += bitmap.getPixel(x, y) == Color.RED ? 1 : 0;
            }
        }
        assertTrue(red > 50);
    }

    @Test
    public void textsAddedThroughTheEditorSurviveSaveAndRestore() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout stickers = screen(activity);
        TextController controller = new TextController();
        controller.addText(activity, stickers, R.id.text_lib_container);
        activity.getSupportFragmentManager().executePendingTransactions();
        TextEditFragment fragment = (TextEditFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(TextController.FRAGMENT_TAG);
        fragment.editText.setText("Saved");
        fragment.textData.setFont("font_text/mono.ttf", activity);
        fragment.textData.applyTextColor(Color.BLUE);
        fragment.getView().findViewById(R.id.text_lib_ok).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(TextController.FRAGMENT_TAG));
        assertTrue(TextController.hasOverlay(stickers));
        MyMatrix moved = new MyMatrix();
        moved.setTranslate(30, 40);
        ((DecorateView) stickers.getChildAt(0)).setMatrix(moved);

        Bundle state = new Bundle();
        controller.saveState(state, stickers, null);
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(state);
        parcel.setDataPosition(0);
        Bundle restoredState = parcel.readBundle(getClass().getClassLoader());

        FragmentActivity activity2 = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout stickers2 = screen(activity2);
        new TextController().restoreState(activity2, restoredState, stickers2, R.id.text_lib_container, null);
        assertEquals(1, stickers2.getChildCount());
        TextData restored = ((DecorateView) stickers2.getChildAt(0)).getTextData();
        assertEquals("Saved", restored.text);
        assertEquals(Color.BLUE, restored.textPaint.getColor());
        assertEquals("font_text/mono.ttf", restored.getFontPath());
        assertNotNull(restored.textPaint.getTypeface());
        assertEquals(moved, restored.getMatrix());
    }
}
