/*
 * Lazily created singleton that forwards every execute, isMainThread and postToMainThread call to
 * its delegate field, which starts out as the PlayerReadyRunnable stored in defaultTask.
 */
package unnamed;

import java.util.concurrent.Executor;

public class AppTaskExecutor extends PlayerEventListener {
    private static volatile AppTaskExecutor instance;
    private static final Executor diskIOExecutor = new DiskIOExecutor();
    private static final Executor mainThreadExecutor = new MainThreadExecutor();
    private PlayerEventListener defaultTask = new PlayerReadyRunnable();
    private PlayerEventListener delegate = defaultTask;

    private AppTaskExecutor() {
    }

    /**
     * Double-checked locking: the volatile read skips the lock once the instance exists, and the
     * second check under the lock stops racing threads from creating two.
     */
    public static AppTaskExecutor getInstance() {
        if (instance != null) {
            return instance;
        }

        synchronized (AppTaskExecutor.class) {
            if (instance == null) {
                instance = new AppTaskExecutor();
            }
            return instance;
        }
    }

    @Override
    public void execute(Runnable runnable) {
        delegate.execute(runnable);
    }

    @Override
    public boolean isMainThread() {
        return delegate.isMainThread();
    }

    @Override
    public void postToMainThread(Runnable runnable) {
        delegate.postToMainThread(runnable);
    }
}
