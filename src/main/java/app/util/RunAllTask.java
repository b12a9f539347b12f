package app.util;

import java.util.Collection;

/**
 * Runs each Runnable of the collection in turn, then the final callback (when there is one).
 */
public class RunAllTask implements Runnable {

    final Collection callbacks;

    final Runnable callback;

    public RunAllTask(Collection callbacks, Runnable callback) {
        this.callbacks = callbacks;
        this.callback = callback;
    }

    @Override
    public void run() {
        for (Object task : callbacks) {
            ((Runnable) task).run();
        }
        if (callback != null) callback.run();
    }
}
