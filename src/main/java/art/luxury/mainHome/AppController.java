package art.luxury.mainHome;

import android.app.Application;

/** The application class named in the manifest; fragments reach it through getApplication(). */
public class AppController extends Application {

    private static AppController instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /** The running application, for code that has no context of its own (services reading settings). */
    public static AppController getInstance() {
        return instance;
    }
}
