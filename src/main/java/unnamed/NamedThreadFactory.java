/*
 * A ThreadFactory that names each thread prefix-N and applies the configured priority. N comes
 * from the AtomicLong state that the factory inherits, and the daemon flag chooses between a plain
 * Thread and the NamedThread subclass.
 */
package unnamed;

import io.reactivex.internal.schedulers.NonBlockingThread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public final class NamedThreadFactory extends AtomicLong
implements ThreadFactory {

    
    private static final long serialVersionUID = -7789753024099756196L;
    final String prefix;
    
    final int priority;
    
    final boolean daemon;

    public NamedThreadFactory(String prefix) {
        this(prefix, Thread.NORM_PRIORITY, false);
    }

    public NamedThreadFactory(String prefix, int priority) {
        this(prefix, priority, false);
    }

    public NamedThreadFactory(String prefix, int priority, boolean daemon) {
        this.prefix = prefix;
        this.priority = priority;
        this.daemon = daemon;
    }

    @Override
    public Thread newThread(Runnable r) {
        // incrementAndGet keeps numbers unique under concurrent calls and starts at 1. For
        // example, prefix "io" gives io-1, then io-2.
        String name = prefix + '-' + incrementAndGet();
        // The daemon flag selects NamedThread, which carries the NonBlockingThread marker interface.
        Thread t = daemon ? new NamedThread(r, name) : new Thread(r, name);
        t.setPriority(priority);
        // Every thread is marked daemon regardless of the daemon field. That field only chooses
        // which Thread class is created.
        t.setDaemon(true);
        return t;
    }

    @Override
    public String toString() {
        return "RxThreadFactory[" + prefix + "]";
    }

    static final class NamedThread extends Thread implements NonBlockingThread {

        NamedThread(Runnable run, String name) {
            super(run, name);
        }
    }
}
