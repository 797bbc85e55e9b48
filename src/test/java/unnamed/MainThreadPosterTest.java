/*
 * Drives ContextAsyncTask through MainThreadPoster with a task whose background work blocks on a
 * latch, so each test decides when the worker finishes. The test then pumps the main looper by
 * hand. The recorded calls show which callbacks ran, in what order and on which thread. Three
 * paths are covered: a returned result, a thrown exception, and a cancel made through the task's
 * progress dialog.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MainThreadPosterTest {

    /**
     * Records what reaches the main thread, as the projects screen's delete task relies on: the
     * list reloads only after a delete that worked, and a failure is reported instead.
     */
    private static class RecordingTask extends ContextAsyncTask<Integer> {
        /**
         * When non-null, doInBackground throws it instead of returning 7, to take the error path.
         */
        final Exception failure;
        /**
         * Counted down as soon as the worker starts, so a test can cancel while the work is known
         * to be in progress.
         */
        final CountDownLatch started = new CountDownLatch(1);
        /**
         * Holds the worker until finish releases it; the 5 s bound on the wait keeps a missing
         * release from hanging the worker forever.
         */
        final CountDownLatch release = new CountDownLatch(1);
        final List<String> calls = new ArrayList<>();
        /**
         * Set only by onError, so the failure test can check that the very exception thrown
         * arrived.
         */
        Exception error;

        RecordingTask(Activity activity, Exception failure) {
            super(activity);
            this.failure = failure;
        }

        @Override
        public Integer doInBackground() throws Exception {
            started.countDown();
            release.await(5, TimeUnit.SECONDS);
            if (failure != null) {
                throw failure;
            }
            return 7;
        }

        @Override
        public void onPostExecute(Integer result) {
            // Records whether the call came on the main looper, then hands over to the base class,
            // which the success test shows goes on to onSuccess and closes the dialog.
            calls.add("post " + result + (Looper.myLooper() == Looper.getMainLooper() ? " on main" : " off main"));
            super.onPostExecute(result);
        }

        @Override
        public void onSuccess(Integer result) {
            calls.add("success " + result);
        }

        @Override
        public void onError(Exception e) {
            error = e;
            calls.add("error");
        }
    }

    /**
     * Lets the worker finish, then runs the main thread until the task has had count calls, or for
     * half a second when none are expected.
     */
    private static void finish(RecordingTask task, int count) throws InterruptedException {
        task.release.countDown();
        // With count 2, for example, the loop exits as soon as two calls are recorded; the cap of
        // 500 rounds of 10 ms stops a lost callback from hanging the test.
        for (int i = 0; i < 500 && (task.calls.size() < count || (count == 0 && i < 50)); i++) {
            Thread.sleep(10);
            // Runs whatever the worker has posted to the main looper so far, which is how the
            // callbacks get executed inside the test.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void resultReachesPostExecuteOnTheMainThreadAndClosesTheProgress() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecordingTask task = new RecordingTask(activity, null);

        MainThreadPoster.post(task);
        // The dialog is already showing once the task is posted, before the worker is released.
        assertTrue(task.getDialog().isShowing());
        finish(task, 2);

        assertEquals("[post 7 on main, success 7]", task.calls.toString());
        assertFalse(task.getDialog().isShowing());
    }

    @Test
    public void failureGoesToOnErrorAndNotToPostExecute() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IOException failure = new IOException("disk full");
        RecordingTask task = new RecordingTask(activity, failure);

        MainThreadPoster.post(task);
        finish(task, 1);

        // No post entry: on failure the result step is skipped and only onError runs.
        assertEquals("[error]", task.calls.toString());
        assertSame(failure, task.error);
        assertFalse(task.getDialog().isShowing());
    }

    @Test
    public void cancelledTaskReportsNothing() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecordingTask task = new RecordingTask(activity, null);

        MainThreadPoster.post(task);
        assertTrue(task.started.await(5, TimeUnit.SECONDS));
        // Cancelling the dialog is what cancels the task; idling lets that cancel take effect
        // before the worker is released.
        task.getDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        // A count of 0 makes finish keep idling for its minimum time, so any callback that still
        // arrives would be recorded and fail the check.
        finish(task, 0);

        assertTrue(task.isCancelled());
        assertEquals("[]", task.calls.toString());
        assertNull(task.error);
    }
}
