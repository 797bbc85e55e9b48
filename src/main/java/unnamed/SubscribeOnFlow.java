/*
 * Moves the subscription to the upstream source onto a Scheduler. The downstream gets its
 * Disposable at once, then a task scheduled with scheduleDirect subscribes the source with the
 * wrapping observer. Events are forwarded unchanged on whatever thread the source emits them.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class SubscribeOnFlow<T> extends FlowOperator<T, T> {
  final Scheduler scheduler;

  public SubscribeOnFlow(FlowSource<T> source, Scheduler scheduler) {
    super(source);
    this.scheduler = scheduler;
  }

  @Override
  public void subscribeActual(final Observer<? super T> s) {
    SubscribeOnObserver<T> parent = new SubscribeOnObserver<T>(s);
    s.onSubscribe(parent);

    parent.setDisposable(scheduler.scheduleDirect(new SubscribeTask(parent)));
  }

  final class SubscribeTask implements Runnable {
    private final SubscribeOnObserver<T> observer;

    SubscribeTask(SubscribeOnObserver<T> parent) {
      observer = parent;
    }

    @Override
    public void run() {
      source.subscribe(observer);
    }
  }

  /**
   * Holds two handles: the object itself, as an AtomicReference, keeps the scheduled task's
   * Disposable, and upstream keeps the source's. dispose releases both, so one call covers the
   * pending task and the live subscription.
   */
  static final class SubscribeOnObserver<T>
      extends AtomicReference<Disposable> implements Observer<T>, Disposable {
    private static final long serialVersionUID = 8094547886072529208L;
    final Observer<? super T> downstream;
    final AtomicReference<Disposable> upstream;

    SubscribeOnObserver(Observer<? super T> downstream) {
      this.downstream = downstream;
      this.upstream = new AtomicReference<Disposable>();
    }

    @Override
    public void onSubscribe(Disposable s) {
        DisposableHelper.b(upstream, s);
    }

    @Override
    public void onNext(T t) {
      downstream.onNext(t);
    }

    @Override
    public void onError(Throwable t) {
      downstream.onError(t);
    }

    @Override
    public void onComplete() {
      downstream.onComplete();
    }
    
    
    @Override
    public void dispose() {
        DisposableHelper.dispose(upstream);
        DisposableHelper.dispose(this);
    }
    
    void setDisposable(Disposable d) {
        DisposableHelper.b(this, d);
    }
  }
}
