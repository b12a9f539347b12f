// Stand-in for a piece of the AppBrain ad SDK (com.appbrain), which is not rebuilt here: the executor
// that com/appbrain/a/ActivityStartReporter.java uses to run work on the main thread. Only the
// members it calls.
package concurrent;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class MainExecutor implements Executor {

    private static final MainExecutor INSTANCE = new MainExecutor();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private MainExecutor() {
    }

    public static MainExecutor getInstance() {
        return INSTANCE;
    }

    /** Runs the task on the main thread: at once when already there, otherwise posted to it. */
    @Override
    public void execute(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            handler.post(task);
        }
    }
}
