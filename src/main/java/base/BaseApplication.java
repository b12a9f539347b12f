package base;

import android.app.Application;

import store.AdStore;

/**
 * Makes the application context known as soon as the process starts, for the components that
 * read it before any of them has run AppHelper.init (the referrer receiver). Everything else
 * initialises itself through AppHelper.init.
 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AdStore.setContext(this);
    }
}
