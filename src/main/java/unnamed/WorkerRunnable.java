/*
 * Runs a job's task on a worker thread and logs any Exception, passing it to the job's callback
 * when one is set. It then marks the job finished under its lock, wakes any waiters, and calls
 * onFinished.
 */
package unnamed;

class WorkerRunnable implements Runnable {
    final TaskExecutor.Job owner;

    WorkerRunnable(TaskExecutor.Job owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            owner.task.execute();

        } catch (Exception e) {
            Logger.error(e);
            if (owner.callback != null)
                owner.callback.onError(e);
        } finally {
            synchronized (owner.lock) {
                owner.finished = true;
                owner.lock.notifyAll();
            }
        }
        owner.onFinished();
    }
}
