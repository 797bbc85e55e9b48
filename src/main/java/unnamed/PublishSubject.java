/*
 * Forwards each value, error or completion it receives to every observer subscribed at that
 * moment. Observers live in an immutable array inside an AtomicReference. add and remove build a
 * new array and retry compareAndSet until no other thread has changed it in between. Swapping in
 * the TERMINATED sentinel ends the stream: later subscribers are not added and instead get the
 * stored error, or completion, at once. Each observer is wrapped in a PublishDisposable whose flag
 * stops delivery once disposed and whose dispose takes it out of the array.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class PublishSubject<T>
        extends Subject<T> {
    public static <T> PublishSubject<T> create() {
        return new PublishSubject<>();
    }

    final AtomicReference<PublishSubject.PublishDisposable<T>[]> observers = new AtomicReference<>(EMPTY);
    /**
     * TERMINATED and EMPTY are both zero-length but are distinct instances. The code tells them
     * apart only by identity, never by length.
     */
    static final PublishDisposable[] TERMINATED = new PublishDisposable[0];
    static final PublishDisposable[] EMPTY = new PublishDisposable[0];
    Throwable error;

    PublishSubject() {
    }

    boolean add(PublishDisposable<T> ps) {
        PublishDisposable<T>[] before;
        PublishDisposable<T>[] after;
        do {
            before = observers.get();
            if (before == TERMINATED) {
                return false;
            }
            int len = before.length;
            after = new PublishDisposable[len + 1];
            System.arraycopy(before, 0, after, 0, len);
            after[len] = ps;
        } while (!observers.compareAndSet(before, after));

        return true;
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        // onSubscribe runs before add so the observer can dispose right away. If it did, the later
        // remove drops the entry that add just inserted.
        PublishDisposable<T> ps = new PublishDisposable<>(observer, this);
        observer.onSubscribe(ps);
        if (add(ps)) {
            if (ps.isDisposed()) {
                remove(ps);
            }
        } else {
            // Reached only after termination. error is null when the subject completed, so the
            // late observer gets onComplete instead.
            Throwable ex = error;
            if (ex != null) {
                observer.onError(ex);
            } else {
                observer.onComplete();
            }
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (observers.get() == TERMINATED) {
            d.dispose();
        }
    }

    void remove(PublishDisposable<T> ps) {
        PublishDisposable<T>[] before;
        PublishDisposable<T>[] after;

        do {
            before = observers.get();
            // There is nothing to remove once the array is terminated or empty. An entry that is
            // not found also returns without writing.
            if (before == TERMINATED || before == EMPTY) {
                return;
            }
            int len = before.length;
            int j = -1;
            for (int i = 0; i < len; i++) {
                if (before[i] == ps) {
                    j = i;
                    break;
                }
            }

            if (j < 0) {
                return;
            }
            PublishDisposable<T>[] next;
            // Removing the last observer reuses EMPTY. Example: removing index 1 from [a, b, c]
            // copies a and then c, giving [a, c].
            if (len == 1) {
                next = EMPTY;
            } else {
                next = new PublishDisposable[len - 1];
                System.arraycopy(before, 0, next, 0, j);
                System.arraycopy(before, j + 1, next, j, len - j - 1);
            }
            after = next;
        } while (!observers.compareAndSet(before, after));
    }

    @Override
    public void onNext(T t) {
        ObjectHelper.requireNonNull(t, "onNext called with null. Null values are generally not allowed in 2.x operators and sources.");
        // Iterates one snapshot, so observers added during this loop miss this value. Observers
        // disposed meanwhile drop it through their flag.
        PublishDisposable<T>[] subs = observers.get();
        for (PublishDisposable<T> s: subs) {
            s.onNext(t);
        }
    }

    @Override
    public void onError(Throwable t) {
        ObjectHelper.requireNonNull(t, "onError called with null. Null values are generally not allowed in 2.x operators and sources.");
        // A second terminal signal goes to RxJavaPlugins rather than to observers. The error is
        // stored before the swap, so subscribers turned away after it find the error set.
        if (observers.get() == TERMINATED) {
            RxJavaPlugins.onError(t);
            return;
        }
        error = t;
        for (PublishDisposable<T> s: observers.getAndSet(TERMINATED)) {
            s.onError(t);
        }
    }

    @Override
    public void onComplete() {
        if (observers.get() == TERMINATED) {
            return;
        }
        for (PublishDisposable<T> s: observers.getAndSet(TERMINATED)) {
            s.onComplete();
        }
    }

    /**
     * The boolean value is true once disposed. The compareAndSet in dispose lets only the first
     * call reach subject.remove.
     */
    static final class PublishDisposable<T> extends AtomicBoolean implements Disposable {
        private static final long serialVersionUID = 3562861878281475070L;

        final Observer<? super T> observer;

        final PublishSubject<T> subject;


        PublishDisposable(Observer<? super T> actual, PublishSubject<T> subject) {
            this.observer = actual;
            this.subject = subject;
        }

        public void onNext(T t) {
            if (!get()) {
                observer.onNext(t);
            }
        }

        public void onComplete() {
            if (!get()) {
                observer.onComplete();
            }
        }

        @Override
        public void dispose() {
            if (compareAndSet(false, true)) {
                subject.remove(this);
            }
        }

        /**
         * After disposal an error is not dropped but passed to RxJavaPlugins.
         */
        public void onError(Throwable throwable) {
            if (get()) {
                RxJavaPlugins.onError(throwable);
            } else {
                observer.onError(throwable);
            }
        }

        public boolean isDisposed() {
            return get();
        }
    }
}
