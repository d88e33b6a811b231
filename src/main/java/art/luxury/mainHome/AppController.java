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

    public static AppController getInstance() {
        return instance;
    }
}
