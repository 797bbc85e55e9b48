/*
 * Runs the subclass's execute under a thread name formatted from id and args at construction, and
 * restores the previous thread name afterwards even if execute throws.
 */
package unnamed;

import okhttp3.internal.Util;

public abstract class NamedRunnable implements Runnable {
    protected final String threadName;

    public NamedRunnable(String id, Object... args) {
        this.threadName = Util.format(id, args);
    }

    @Override
    public final void run() {
        final String oldName = Thread.currentThread().getName();
        Thread.currentThread().setName(threadName);
        try {
            execute();
        } finally {
            Thread.currentThread().setName(oldName);
        }
    }

    protected abstract void execute();
}
