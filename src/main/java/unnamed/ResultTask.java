package unnamed;

import io.reactivex.observers.DisposableSingleObserver;

/**
 * A Single's observer whose success hook is named onResult.
 */
public abstract class ResultTask<T> extends DisposableSingleObserver<T> {

    public abstract void onResult(T result);

    @Override
    public final void onSuccess(T result) {
        onResult(result);
    }
}
