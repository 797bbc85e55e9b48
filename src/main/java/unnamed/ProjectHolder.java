package unnamed;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * The base of the screens' presenters: holds the screen (view) between attach and detach, and the
 * background work it started, which detaching disposes.
 */
public abstract class ProjectHolder<V> {

    private final CompositeDisposable disposables = new CompositeDisposable();
    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        disposables.clear();
        this.view = null;
    }

    public V getView() {
        return view;
    }

    public boolean isAttached() {
        return view != null;
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }
}
