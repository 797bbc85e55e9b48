/*
 * Runs a delayed check on a shared scheduled executor and tells each registered listener when
 * notifyListeners is called. scheduleCheck arms a 5-second task and keeps its future in
 * pendingFuture. cancel clears the scheduled flag and cancels that future, which lets the next
 * scheduleCheck arm a new one. setEnabled only gates new scheduling and leaves a pending future
 * alone.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

class BackgroundDetector {

    private final List<BackgroundListener> listeners = new ArrayList<BackgroundListener>();

    private final ScheduledExecutorService executor;

    private volatile boolean enabled = true;

    final AtomicReference<ScheduledFuture<?>> pendingFuture = new AtomicReference<ScheduledFuture<?>>();
    /**
     * Starts true, so scheduleCheck does nothing until cancel has run once. It is set back to true
     * before scheduling, so repeated calls return early instead of stacking checks.
     */
    boolean scheduled = true;

    public BackgroundDetector(final ScheduledExecutorService executor) {
        this.executor = executor;
    }

    final void notifyListeners() {
        for (BackgroundListener listener : listeners) {
            listener.onBackground();
        }
    }

    public void cancel() {
        scheduled = false;
        final ScheduledFuture<?> future = pendingFuture.getAndSet(null);
        if (future != null) {
            future.cancel(false);
        }
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    public void addListener(final BackgroundListener listener) {
        listeners.add(listener);
    }

    public void scheduleCheck() {
        if (!enabled) {
            return;
        }
        if (scheduled) {
            return;
        }
        scheduled = true;
        // A rejected schedule is caught, so scheduleCheck never throws it, and scheduled stays
        // true. Later calls then return early until cancel runs.
        try {
            pendingFuture.compareAndSet(null,
                    executor.schedule(new BackgroundCheckTask(this), 5000, TimeUnit.MILLISECONDS));
        } catch (RejectedExecutionException rejected) {
            io.fabric.sdk.android.Fabric.getLogger().a("Answers", "Failed to schedule background detector", rejected);
        }
    }

    public interface BackgroundListener {

        void onBackground();
    }
}
