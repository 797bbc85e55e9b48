package unnamed;

import io.reactivex.observers.DisposableSingleObserver;

/**
 * A Single's observer whose success hook is named onNext.
 */
public abstract class SimpleObserver<T> extends DisposableSingleObserver<T> {

    public abstract void onNext(T value);

    @Override
    public final void onSuccess(T value) {
        onNext(value);
    }
}
