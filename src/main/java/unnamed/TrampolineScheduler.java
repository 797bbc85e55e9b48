/*
 * Runs tasks on a thread that submits them, never on a separate one. Direct scheduling runs the
 * task at once, or after sleeping the caller for the delay. Each worker keeps its tasks in a
 * priority queue ordered by due time, then by submission count. A wip counter lets the first
 * submitting call drain the queue; calls made during that drain, such as a task scheduling
 * another, only enqueue and return. Delayed worker tasks are wrapped so that, when polled, they
 * sleep the draining thread until they are due.
 */
package unnamed;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class TrampolineScheduler extends Scheduler {
    private static final TrampolineScheduler INSTANCE = new TrampolineScheduler();

    public static TrampolineScheduler getInstance() {
        return INSTANCE;
    }

    TrampolineScheduler() {
    }

    @Override
    public Worker createWorker() {
        return new TrampolineWorker();
    }

    @Override
    public Disposable scheduleDirect(Runnable runnable) {
        // The task has already finished when this returns, so the returned disposable has nothing
        // left to cancel.
        RxJavaPlugins.onSchedule(runnable).run();
        return EmptyDisposable.INSTANCE;
    }

    @Override
    public Disposable scheduleDirect(Runnable runnable, long j, TimeUnit timeUnit) {
        try {
            timeUnit.sleep(j);
            RxJavaPlugins.onSchedule(runnable).run();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            RxJavaPlugins.onError(e);
        }
        return EmptyDisposable.INSTANCE;
    }

    static final class TrampolineWorker extends Worker implements Disposable {
        /**
         * Gives each task a rising sequence number, so tasks with equal due times run in
         * submission order.
         */
        final AtomicInteger counter = new AtomicInteger();
        volatile boolean disposed;
        final PriorityBlockingQueue<TimedRunnable> queue = new PriorityBlockingQueue<>();
        private final AtomicInteger wip = new AtomicInteger();

        final class EnqueuedRemover implements Runnable {
            final TimedRunnable timedRunnable;

            EnqueuedRemover(TimedRunnable timedRunnable) {
                this.timedRunnable = timedRunnable;
            }

            @Override
            public void run() {
                this.timedRunnable.disposed = true;
                TrampolineWorker.this.queue.remove(this.timedRunnable);
            }
        }

        TrampolineWorker() {
        }

        @Override
        public Disposable schedule(Runnable runnable) {
            // Immediate tasks are keyed by the current time, so they sort ahead of delayed tasks
            // due later. Example: a task scheduled at 1000 with a 100 ms delay is due at 1100, so
            // an immediate task submitted at 1010 runs before it.
            return enqueue(runnable, now(TimeUnit.MILLISECONDS));
        }

        @Override
        public void dispose() {
            // Only sets the flag. The drain loop checks it between tasks and clears the queue, and
            // enqueue ignores tasks submitted afterwards.
            this.disposed = true;
        }

        @Override
        public Disposable schedule(Runnable runnable, long j, TimeUnit timeUnit) {
            long toMillis = now(TimeUnit.MILLISECONDS) + timeUnit.toMillis(j);
            return enqueue(new SleepingRunnable(runnable, this, toMillis), toMillis);
        }

        Disposable enqueue(Runnable runnable, long execTime) {
            if (this.disposed) {
                return EmptyDisposable.INSTANCE;
            }
            TimedRunnable timedRunnable = new TimedRunnable(runnable, execTime, this.counter.incrementAndGet());
            this.queue.add(timedRunnable);
            if (this.wip.getAndIncrement() == 0) {
                // Only the first caller drains the queue; others just enqueue.
                int missed = 1;
                while (!this.disposed) {
                    TimedRunnable polled = this.queue.poll();
                    if (polled == null) {
                        // After a poll finds the queue empty, the passes counted so far are
                        // subtracted from wip. A nonzero result means other calls enqueued in the
                        // meantime, so the loop polls again instead of leaving their tasks behind.
                        missed = this.wip.addAndGet(-missed);
                        if (missed == 0) {
                            return EmptyDisposable.INSTANCE;
                        }
                        continue;
                    }
                    // Tasks marked disposed by EnqueuedRemover are skipped even if they are still
                    // queued.
                    if (!polled.disposed) {
                        polled.runnable.run();
                    }
                }
                // Leftover tasks are dropped when the worker is disposed mid-drain.
                this.queue.clear();
                return EmptyDisposable.INSTANCE;
            }
            // Only calls that did not drain get this; disposing it marks the task and removes it
            // from the queue.
            return Disposables.fromRunnable(new EnqueuedRemover(timedRunnable));
        }
    }

    static final class SleepingRunnable implements Runnable {
        private final Runnable runnable;
        private final TrampolineWorker worker;
        private final long execTime;

        SleepingRunnable(Runnable runnable, TrampolineWorker trampolineWorker, long j) {
            this.runnable = runnable;
            this.worker = trampolineWorker;
            this.execTime = j;
        }

        @Override
        public void run() {
            if (!this.worker.disposed) {
                long now = this.worker.now(TimeUnit.MILLISECONDS);
                long j = this.execTime;
                if (j > now) {
                    try {
                        Thread.sleep(j - now);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        RxJavaPlugins.onError(e);
                        return;
                    }
                }
                // The disposed check is repeated after sleeping, so a worker disposed during the
                // wait does not run the task.
                if (!this.worker.disposed) {
                    this.runnable.run();
                }
            }
        }
    }

    static final class TimedRunnable implements Comparable<TimedRunnable> {
        final int count;
        volatile boolean disposed;
        final long execTime;
        final Runnable runnable;

        TimedRunnable(Runnable runnable, Long l, int i) {
            this.runnable = runnable;
            this.execTime = l;
            this.count = i;
        }

        @Override
        public int compareTo(TimedRunnable timedRunnable) {
            // Earlier due time comes first, and the lower sequence number breaks ties.
            int compare = ObjectHelper.compare(this.execTime, timedRunnable.execTime);
            return compare == 0 ? ObjectHelper.compare(this.count, timedRunnable.count) : compare;
        }
    }
}
