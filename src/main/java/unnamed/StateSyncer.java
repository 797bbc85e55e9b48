/*
 * Wraps update, snapshot and flush requests in tasks and enqueues them on a TaskQueue. Each task
 * receives this syncer, which exposes the previously recorded state for the tasks to read and
 * replace.
 */
package unnamed;

import java.util.HashSet;

import org.json.JSONObject;

public class StateSyncer implements StateTracker.StateProvider {
    private JSONObject previousState;
    private final TaskScheduler scheduler;
    private final TaskQueue queue;

    public StateSyncer(TaskScheduler scheduler, TaskQueue queue) {
        this.scheduler = scheduler;
        this.queue = queue;
    }

    public void postUpdate(JSONObject state, HashSet<String> touched, double serverTime) {
        // The task gets the scheduler, the touched keys and the server time along with the state.
        queue.enqueue(new UpdateStateTask(this, scheduler, touched, state, serverTime));
    }

    public void postSnapshot(JSONObject state, HashSet<String> touched, double serverTime) {
        queue.enqueue(new SnapshotStateTask(this, scheduler, touched, state, serverTime));
    }

    @Override
    public JSONObject getPreviousState() {
        return this.previousState;
    }

    @Override
    public void setPreviousState(JSONObject obj) {
        this.previousState = obj;
    }

    public void flush() {
        queue.enqueue(new FlushStateTask(this));
    }
}
