/*
 * Saves a project with one log entry and one error through the database helper, then asks
 * AnalyticsTracker for a crash report carrying the user's text. It checks the started intent: a
 * chooser wrapping a send intent whose body opens with that text and contains both the log entry
 * and the error. TestDb.reset clears the shared database after the test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.brirotro.staryoutube.video.videoeditor.starvlog.db.DatabaseHelper;
import com.brirotro.staryoutube.video.videoeditor.starvlog.db.TestDb;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackerTest {

    @After
    public void tearDown() throws Exception {
        TestDb.reset();
    }

    @Test
    public void crashReportMailCarriesTheProjectLogs() throws Exception {
        // The activity is created without setup; it serves as the context and records the intent
        // the report starts.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        DatabaseHelper helper = DatabaseHelper.getInstance(activity);
        VideoProject project = new VideoProject();
        // The project needs its DAO before create can store it, and the log and error rows are
        // then tied to that saved row.
        project.setDao(helper.videoProjectDao().getDao());
        project.create();
        helper.projectInfoDao().appendLog(project, " TRIM[3]");
        helper.projectInfoDao().logError(project, "java.lang.IllegalStateException");

        AnalyticsTracker.getInstance().sendCrashReport(activity, project, "it froze");

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The send intent travels inside the chooser as its EXTRA_INTENT extra.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.startsWith("it froze"));
        assertTrue(body, body.contains(" TRIM[3]"));
        assertTrue(body, body.contains("java.lang.IllegalStateException"));
    }
}
