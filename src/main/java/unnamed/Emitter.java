package unnamed;

import io.reactivex.SingleEmitter;

/**
 * A Single's emitter under the names onNext and onError, handing on to RxJava's SingleEmitter.
 */
public final class Emitter<T> {

    private final SingleEmitter<T> emitter;

    Emitter(SingleEmitter<T> emitter) {
        this.emitter = emitter;
    }

    public void onNext(T value) {
        emitter.onSuccess(value);
    }

    public void onError(Throwable error) {
        emitter.onError(error);
    }
}
