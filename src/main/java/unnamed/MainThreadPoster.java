/*
 * Runs a task's work on a shared pool and posts its outcome to the main looper. A CancelableTask
 * gets onResult there only when call returns; a thrown exception is only logged. A
 * ContextAsyncTask always gets finish on the main thread, with the result or the caught exception.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks' background work on a shared pool and hands their results back to the main thread.
 * Post from the main thread: a ContextAsyncTask's onPreExecute runs at once, in the caller.
 */
public final class MainThreadPoster {

    /**
     * Threads are created as needed and reused when idle, so tasks never queue behind each other.
     */
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private MainThreadPoster() {
    }

    public static <T> void post(final CancelableTask<T> task) {
        WORKERS.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final T result = task.call();
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            task.onResult(result);
                        }
                    });
                } catch (Exception e) {
                    // The task is not told of this failure; onResult never runs.
                    Logger.logException(e);
                }
            }
        });
    }

    public static <T> void post(final ContextAsyncTask<T> task) {
        task.onPreExecute();
        WORKERS.execute(new Runnable() {
            @Override
            public void run() {
                T result = null;
                Exception error = null;
                try {
                    result = task.doInBackground();
                } catch (Exception e) {
                    // Catching here makes finish run once whether doInBackground returns or
                    // throws; after a throw the result passed is null.
                    error = e;
                }
                final T finalResult = result;
                final Exception finalError = error;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        task.finish(finalResult, finalError);
                    }
                });
            }
        });
    }
}
