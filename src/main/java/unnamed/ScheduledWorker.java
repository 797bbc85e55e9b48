package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Worker that runs its tasks on a {@link ScheduledExecutorService} created from a thread factory.
 */
public class ScheduledWorker extends Scheduler.Worker implements Disposable {

    private final ScheduledExecutorService executor;

    volatile boolean disposed;

    /**
     * Creates the underlying executor with the given thread factory.
     * @param threadFactory the factory for the executor's threads
     */
    public ScheduledWorker(ThreadFactory threadFactory) {
        this.executor = ExecutorSupport.create(threadFactory);
    }

    @Override
    public Disposable scheduleNow(Runnable runnable) {
        return schedule(runnable, 0L, null);
    }

    /**
     * Wraps the task Runnable in a {@link ScheduledDirectTask} and schedules it on the
     * wrapped {@link ScheduledExecutorService}.
     * If the schedule is rejected, the error hook is notified.
     * @param action the Runnable to execute on the wrapped ScheduledExecutorService
     * @param delayTime the time to delay the execution, non-positive values indicate no delay
     * @param unit the time unit.
     * @return the ScheduledDirectTask that wraps the task Runnable, or an empty disposable if rejected
     */
    public Disposable scheduleActual(final Runnable action, long delayTime, TimeUnit unit) {
        Runnable decoratedRun = RxJavaPlugins.onSchedule(action);

        ScheduledDirectTask task = new ScheduledDirectTask(decoratedRun);

        try {
            Future<?> f;
            if (delayTime <= 0L) {
                f = executor.submit(task);
            } else {
                f = executor.schedule(task, delayTime, unit);
            }
            task.setFuture(f);
            return task;
        } catch (RejectedExecutionException ex) {
            RxJavaPlugins.onError(ex);
            return EmptyDisposable.INSTANCE;
        }
    }

    @Override
    public void dispose() {
        if (!disposed) {
            disposed = true;
            executor.shutdownNow();
        }
    }

    @Override
    public Disposable schedule(Runnable action, long delayTime, TimeUnit unit) {
        if (disposed) {
            return EmptyDisposable.INSTANCE;
        }
        return scheduleInternal(action, delayTime, unit, null);
    }

    /**
     * Wraps the given runnable into a {@link ScheduledRunnable} instance and
     * schedules it on the wrapped ScheduledExecutorService.
     * @param action the runnable task to schedule
     * @param delayTime the time to delay the execution, non-positive values mean no delay
     * @param unit the time unit
     * @param parent the optional tracking container to add and remove the created ScheduledRunnable for
     *                    tracking its cancellation state
     * @return the instance of the ScheduledRunnable that wraps the task runnable
     */
    public ScheduledRunnable scheduleInternal(Runnable action, long delayTime, TimeUnit unit, DisposableContainer parent) {
        Runnable decoratedRun = RxJavaPlugins.onSchedule(action);

        ScheduledRunnable sr = new ScheduledRunnable(decoratedRun, parent);

        if (parent != null) {
            if (!parent.add(sr)) {
                return sr;
            }
        }

        try {
            Future<?> f;
            if (delayTime <= 0L) {
                f = executor.submit((Callable<Object>)sr);
            } else {
                f = executor.schedule((Callable<Object>)sr, delayTime, unit);
            }
            sr.setFuture(f);
        } catch (RejectedExecutionException ex) {
            if (parent != null) {
                parent.remove(sr);
            }
            RxJavaPlugins.onError(ex);
        }

        return sr;
    }

    /**
     * Shuts down the underlying executor without interrupting tasks that are already running.
     */
    public void shutdown() {
        if (!disposed) {
            disposed = true;
            executor.shutdown();
        }
    }
}
