/*
 * Runs a consumer on the upstream Disposable when a subscription starts, before the downstream
 * observer receives onSubscribe. The inner observer forwards every signal; if the consumer throws,
 * it sets done, disposes the upstream and reports the error, after which onNext and onComplete are
 * dropped and onError goes to RxJavaPlugins.
 */
package unnamed;

public final class ObservableDoOnSubscribe<T> extends ResultFactory<T> {

    final Observable2<T> source;

    final Consumer<? super Disposable> onSubscribeAction;

    public ObservableDoOnSubscribe(Observable2<T> source, Consumer<? super Disposable> onSubscribeAction) {
        this.source = source;
        this.onSubscribeAction = onSubscribeAction;
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        source.subscribe(new DoOnSubscribeObserver<T>(observer, onSubscribeAction));
    }

    static final class DoOnSubscribeObserver<T> implements Observer<T> {

        final Observer<? super T> downstream;

        final Consumer<? super Disposable> onSubscribeAction;

        boolean done;

        DoOnSubscribeObserver(Observer<? super T> actual, Consumer<? super Disposable> onSubscribeAction) {
            this.downstream = actual;
            this.onSubscribeAction = onSubscribeAction;
        }

        @Override
        public void onSubscribe(Disposable s) {
            try {
                onSubscribeAction.accept(s);
            } catch (Throwable ex) {
				// Fatal errors are rethrown by throwIfFatal; any other failure reaches the
				// downstream through EmptyDisposable.error in place of the real Disposable.
				io.reactivex.exceptions.Exceptions.throwIfFatal(ex);
                done = true;
                s.dispose();
                EmptyDisposable.error(ex, downstream);
                return;
            }

            downstream.onSubscribe(s);
        }

        @Override
        public void onNext(T t) {
            if (done) {
                return;
            }
            downstream.onNext(t);
        }

        @Override
        public void onError(Throwable t) {
            // The downstream already received an error from the failed action, so a later one goes
            // to the global handler instead.
            if (done) {
                RxJavaPlugins.onError(t);
                return;
            }
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }
            downstream.onComplete();
        }
    }
}
