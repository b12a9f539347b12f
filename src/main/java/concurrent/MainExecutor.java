package concurrent;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Runs tasks on the main thread.
 */
public class MainExecutor implements Executor {

    private static final MainExecutor instance = new MainExecutor();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static MainExecutor getInstance() {
        return instance;
    }

    @Override
    public void execute(Runnable command) {
        handler.post(command);
    }
}
