/*
 * Decides when asynchronous calls run and counts the calls in flight. enqueue starts an async call
 * at once while both the total and its host's running counts are under their limits, and otherwise
 * parks it in the ready queue. Each finished async call lets promoteCalls start waiting ones.
 * Synchronous calls are only counted. The three deques are guarded by this object's lock.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Policy on when async requests are executed.
 */
public final class CallDispatcher {
    /** Executes calls. Created lazily. */
    private ExecutorService executorService;

    /** Ready async calls in the order they'll be run. */
    private final Deque<HttpCall.AsyncCall> readyAsyncCalls = new ArrayDeque<HttpCall.AsyncCall>();

    /** Running asynchronous calls. */
    private final Deque<HttpCall.AsyncCall> runningAsyncCalls = new ArrayDeque<HttpCall.AsyncCall>();

    /** Running synchronous calls. */
    private final Deque<HttpCall> runningSyncCalls = new ArrayDeque<HttpCall>();

    private int maxRequests = 64;
    private int maxRequestsPerHost = 5;
    private Runnable idleCallback;

    public synchronized ExecutorService getExecutorService() {
        if (executorService == null) {
            // No core threads, no thread cap and a hand-off queue: each execute reuses an idle
            // thread or starts a new one, and idle threads exit after 60 seconds, so the counts
            // checked in this class are the only limit.
            executorService = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(), HttpUtil.threadFactory("OkHttp Dispatcher", false));
        }
        return executorService;
    }

    void enqueue(HttpCall.AsyncCall call) {
        synchronized (this) {
            // The new call isn't running yet, so only calls already running count against its
            // host: with 5 running for its host, 5 < 5 fails and it waits.
            if (runningAsyncCalls.size() < maxRequests && runningCallsForHost(call) < maxRequestsPerHost) {
                runningAsyncCalls.add(call);
                getExecutorService().execute(call);
            } else {
                readyAsyncCalls.add(call);
            }
        }
    }

    /**
     * Needs this object's lock, which finish holds. Waiting calls are scanned in arrival order and
     * those whose host is full are skipped, so a later call for another host can start first.
     */
    private void promoteCalls() {
        if (runningAsyncCalls.size() >= maxRequests) return; // Already running max capacity.
        if (readyAsyncCalls.isEmpty()) return; // No ready calls to promote.

        for (Iterator<HttpCall.AsyncCall> i = readyAsyncCalls.iterator(); i.hasNext(); ) {
            HttpCall.AsyncCall call = i.next();

            if (runningCallsForHost(call) < maxRequestsPerHost) {
                i.remove();
                runningAsyncCalls.add(call);
                getExecutorService().execute(call);
            }

            if (runningAsyncCalls.size() >= maxRequests) return; // Reached max capacity.
        }
    }

    /** Returns the number of running calls that share a host with {@code call}. */
    private int runningCallsForHost(HttpCall.AsyncCall call) {
        int result = 0;
        for (HttpCall.AsyncCall c : runningAsyncCalls) {
            // Calls flagged as excluded from the host limit never add to any host's total.
            if (c.getCall().excludedFromHostLimit) continue;
            if (c.host().equals(call.host())) result++;
        }
        return result;
    }

    synchronized void enqueueSync(HttpCall call) {
        runningSyncCalls.add(call);
    }

    void finishedAsync(HttpCall.AsyncCall call) {
        finish(runningAsyncCalls, call, true);
    }

    void finishedSync(HttpCall call) {
        finish(runningSyncCalls, call, false);
    }

    private <T> void finish(Deque<T> calls, T call, boolean promoteCalls) {
        int runningCallsCount;
        Runnable idleCallback;
        synchronized (this) {
            if (!calls.remove(call)) throw new AssertionError("Call wasn't in-flight!");
            // Sync completions skip promotion because maxRequests counts only async calls.
            if (promoteCalls) promoteCalls();
            runningCallsCount = getRunningCallsCount();
            idleCallback = this.idleCallback;
        }

        // The callback is read under the lock but runs after the lock is released.
        if (runningCallsCount == 0 && idleCallback != null) {
            idleCallback.run();
        }
    }

    public synchronized int getRunningCallsCount() {
        return runningAsyncCalls.size() + runningSyncCalls.size();
    }
}
