/*
 * Runs work on one background HandlerThread that is started on demand and quits itself after a
 * period of idleness. postToThread creates the thread and its Handler under the shared lock and
 * queues a run-task message. After each task, runAndScheduleQuit re-arms a delayed quit message,
 * and quitIfIdle stops the thread only when no run-task message is waiting, so the next post
 * starts a fresh thread. submit hands the task to CallbackTask together with a Handler of the
 * calling thread. callWithTimeout blocks its caller on a lock and condition until the task clears
 * the waiting flag or the timeout runs out.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class BackgroundExecutor {

    private static final int MESSAGE_SCHEDULED_QUIT = 0;
    private static final int MESSAGE_RUN_TASK = 1;

    /**
     * Guards thread and handler, which the worker thread clears in quitIfIdle while callers read
     * and create them in postToThread.
     */
    private final Object lock = new Object();


    private final String threadName;
    private final int threadPriority;
    private final int idleDelayMillis;

    private HandlerThread thread;
    private Handler handler;

    private int activeCount;

    private Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Both message kinds are handled on the worker thread, so tasks and the idle check run
            // strictly in queue order.
            switch (msg.what) {
                case MESSAGE_RUN_TASK:
                    runAndScheduleQuit((Runnable) msg.obj);
                    break;
                case MESSAGE_SCHEDULED_QUIT:
                    quitIfIdle();
                    break;
            }
            return true;
        }
    };

    public BackgroundExecutor(String threadName, int threadPriority, int idleDelayMillis) {
        this.threadName = threadName;
        this.threadPriority = threadPriority;
        this.idleDelayMillis = idleDelayMillis;
        activeCount = 0;
    }

    // Starts the worker thread on demand and queues the work on it.
    private void postToThread(Runnable work) {
        synchronized (lock) {
            if (thread == null) {
                HandlerThread thread = new HandlerThread(threadName, threadPriority);
                thread.start();
                this.thread = thread;
                handler = new Handler(thread.getLooper(), messageCallback);
                activeCount++;
            }

            // Cancels a pending idle quit so the thread cannot stop while this newly queued task
            // is waiting.
            handler.removeMessages(MESSAGE_SCHEDULED_QUIT);
            handler.sendMessage(handler.obtainMessage(MESSAGE_RUN_TASK, work));
        }
    }

    public interface ResultCallback<T> {
        void onResult(T result);
    }

    public <T> void submit(Callable<T> task, ResultCallback<T> resultCallback) {
        // Bound to the caller's thread, so that thread needs a Looper; CallbackTask receives it
        // along with the result callback.
        Handler handler = new Handler();
        postToThread(new CallbackTask(this, task, handler, resultCallback));
    }

    // Blocks until the task has run on the worker thread or the timeout has elapsed.
    public <T> T callWithTimeout(Callable<T> callable, int timeoutMs) throws InterruptedException {
        ReentrantLock lock = new ReentrantLock();
        Condition resultReceived = lock.newCondition();

        AtomicReference<T> result = new AtomicReference<>();

        AtomicBoolean waiting = new AtomicBoolean(true);

        postToThread(new BlockingTask(this, result, callable, lock, waiting, resultReceived));

        long waitNs = TimeUnit.MILLISECONDS.toNanos(timeoutMs);
        lock.lock();
        try {
            // The task may already have finished on the worker thread before this thread took the
            // lock.
            if (!waiting.get())
                return result.get();

            do {
                try {
                    // awaitNanos returns the time still left, so a wakeup that finds the flag set
                    // keeps waiting on the shrinking budget; for example, a 500 ms timeout woken
                    // after 200 ms waits about 300 ms more.
                    waitNs = resultReceived.awaitNanos(waitNs);
                } catch (InterruptedException e) {
                }
                if (!waiting.get())
                    return result.get();
            } while (waitNs > 0);

            // Time ran out before the waiting flag was cleared; the caller sees this as an
            // InterruptedException with the message timeout.
            throw new InterruptedException("timeout");
        } finally {
            lock.unlock();
        }
    }

    void runAndScheduleQuit(Runnable work) {
        work.run();
        synchronized (lock) {
            // Replaces any earlier quit message, so the thread quits idleDelayMillis after the
            // last finished task unless another task is posted first.
            handler.removeMessages(MESSAGE_SCHEDULED_QUIT);
            handler.sendMessageDelayed(handler.obtainMessage(MESSAGE_SCHEDULED_QUIT), idleDelayMillis);
        }
    }

    void quitIfIdle() {
        synchronized (lock) {
            // A task posted after the quit message was queued keeps the thread alive; that task's
            // own completion re-arms the timer.
            if (handler.hasMessages(MESSAGE_RUN_TASK))
                return;

            thread.quit();
            thread = null;
            handler = null;
        }
    }
}
