package art.luxury.mainHome;

import android.app.Application;

import java.util.ArrayList;

import app.editor.tools.sticker.FrameItem;
import app.filters.EffectUtils;
import editor.core.data.FrameRepository;

/** The application class named in the manifest; fragments reach it through getApplication(). */
public class AppController extends Application {
    private static AppController instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // the editor's transparent-overlay list: "none", then the light patterns the effect engine blends
        FrameRepository.overlayItems = new ArrayList<>();
        for (int id : EffectUtils.overlayIds) {
            FrameItem item = new FrameItem(id);
            item.effectId = id;
            FrameRepository.overlayItems.add(item);
        }
        FrameRepository.items = FrameRepository.overlayItems;
    }

    public static AppController getInstance() {
        return instance;
    }
}
