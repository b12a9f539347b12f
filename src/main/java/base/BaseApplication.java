package base;

import android.app.Application;

import app.util.AppHelper;

/**
 * Sets up the app's state when the process starts, so components that do not call
 * AppHelper.init themselves (the lock screen, the referrer receiver, the widget provider) find
 * it ready.
 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppHelper.init(this);
    }
}
