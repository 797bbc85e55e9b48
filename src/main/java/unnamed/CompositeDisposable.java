/*
 * Holds a group of disposables that are disposed together. Once disposed, it rejects anything
 * added later and disposes that item at once. The volatile disposed flag is read outside the
 * monitor as a fast path and checked again inside it. The list is created on the first add.
 * Disposal detaches the list under the lock, then disposes the items after the lock is released.
 */
package unnamed;

import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class CompositeDisposable implements Disposable, DisposableContainer {
    /**
     * Null until the first successful add, and set back to null by dispose. A LinkedList accepts
     * the same disposable twice, and each delete removes only one occurrence.
     */
    List<Disposable> disposables;
    volatile boolean disposed;

    /**
     * Unlike delete, a found item is also disposed. An item that is not held is left untouched,
     * and false is returned.
     */
    @Override
    public boolean remove(Disposable disposable) {
        if (!delete(disposable)) {
            return false;
        }
        disposable.dispose();
        return true;
    }

    @Override
    public boolean add(Disposable disposable) {
        ObjectHelper.requireNonNull(disposable, "d is null");
        if (!this.disposed) {
            synchronized (this) {
                if (!this.disposed) {
                    List list = this.disposables;
                    if (list == null) {
                        list = new LinkedList();
                        this.disposables = list;
                    }
                    list.add(disposable);
                    return true;
                }
            }
        }
        // Reached when the container is already disposed, so the caller's disposable is disposed
        // here instead of being stored.
        disposable.dispose();
        return false;
    }

    @Override
    public boolean delete(Disposable disposable) {
        ObjectHelper.requireNonNull(disposable, "Disposable item is null");
        if (this.disposed) {
            return false;
        }
        synchronized (this) {
            if (this.disposed) {
                return false;
            }
            List<Disposable> list = this.disposables;
            if (list != null && list.remove(disposable)) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void dispose() {
        if (!this.disposed) {
            List<Disposable> toDispose;
            synchronized (this) {
                if (this.disposed) {
                    return;
                }
                this.disposed = true;
                toDispose = this.disposables;
                this.disposables = null;
            }
            disposeAll(toDispose);
        }
    }

    /**
     * Every item gets its dispose call even when earlier ones throw. The failures are collected;
     * afterwards a single failure is rethrown through ExceptionHelper.wrap, and two or more are
     * bundled into a CompositeException.
     */
    void disposeAll(List<Disposable> list) {
        if (list != null) {
            List list2 = null;
            Iterator it = list.iterator();
            while (it.hasNext()) {
                try {
                    ((Disposable) it.next()).dispose();
                } catch (Throwable th) {
                    Exceptions.b(th);
                    if (list2 == null) {
                        list2 = new ArrayList();
                    }
                    list2.add(th);
                }
            }
            if (list2 != null) {
                if (list2.size() == 1) {
                    throw ExceptionHelper.wrap((Throwable) list2.get(0));
                }
                throw new CompositeException(list2);
            }
        }
    }
}
