package unnamed;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

/**
 * A Single's source that emits through an {@link Emitter}; Single.create takes it as it is.
 */
public interface EmitterSource<T> extends SingleOnSubscribe<T> {

    void subscribe(Emitter<T> emitter) throws Exception;

    @Override
    default void subscribe(SingleEmitter<T> emitter) throws Exception {
        subscribe(new Emitter<>(emitter));
    }
}
