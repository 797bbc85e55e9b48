package unnamed;

import io.reactivex.Single;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Hands one object, such as the editor's player view, to whoever waits for it. A subscriber gets
 * the object last attached, or the next one once it is attached.
 */
public class ObjectHolder<T> {

    private final BehaviorSubject<T> subject = BehaviorSubject.create();

    public void attachView(T object) {
        subject.onNext(object);
    }

    public Single<T> observeVideoPlayer() {
        return subject.firstOrError();
    }
}
