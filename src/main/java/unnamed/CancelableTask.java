package unnamed;

import java.util.concurrent.Callable;

/**
 * A job whose {@link #call()} runs on a worker thread; its result then goes to
 * {@link #onResult(Object)} on the main thread. Run it with {@link MainThreadPoster#post}. When
 * call() throws, the error is logged and onResult is not called.
 */
public abstract class CancelableTask<T> implements Callable<T> {

    @Override
    public abstract T call() throws Exception;

    public void onResult(T result) {
    }
}
