package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.db.DatabaseHelper;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;
import com.brirotro.staryoutube.video.videoeditor.starvlog.models.data.db.VideoProjectInfo;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's analytics front: screens and actions go to Flurry (and to the log); crash and bug
 * reports go out as an e-mail that carries the project's edit and error logs.
 */
public final class AnalyticsTracker {

    /**
     * The same placeholder key as the app's other Flurry set-ups.
     */
    private static final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";
    /**
     * The app's feedback address, as the feedback dialog uses it.
     */
    private static final String REPORT_EMAIL = "feedback@mail.example";

    private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();

    private AnalyticsTracker() {
    }

    public static AnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        new FlurryAgent.Builder().build(application, FLURRY_API_KEY);
    }

    public void logEvent(String event) {
        Logger.logEvent(event);
        FlurryAgent.logEvent(event);
    }

    public void logScreen(Activity activity, String screen) {
        Logger.logScreen("screen %s (%s)", screen, activity == null ? null : activity.getClass().getSimpleName());
        logEvent("Screen", "name", screen);
    }

    public void logShare(String target, int durationMs) {
        Map<String, String> params = new HashMap<>();
        params.put("target", target);
        params.put("duration", String.valueOf(durationMs / 1000));
        Logger.logEvent("share %s", params);
        FlurryAgent.logEvent("Share", params);
    }

    public void trackTheme(String theme) {
        logEvent("Theme", "name", theme);
    }

    public void trackFilter(String filter) {
        logEvent("Filter", "name", filter);
    }

    /**
     * The camera's preview as the camera screen reports it once per install.
     */
    public void trackPreview(Object preview) {
        logEvent("Camera Preview", "preview", String.valueOf(preview));
    }

    private void logEvent(String event, String key, String value) {
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        Logger.logEvent("%s %s", event, params);
        FlurryAgent.logEvent(event, params);
    }

    public void sendCrashReport(Activity activity, VideoProject project, String text) {
        sendReport(activity, R.string.report_crash_subject, project, text);
    }

    public void sendBugReport(Activity activity, VideoProject project, String text) {
        sendReport(activity, R.string.report_bug_subject, project, text);
    }

    /**
     * Opens the user's e-mail app with the text, followed by the project's edit log and error log
     * when a project is given and has them.
     */
    private void sendReport(Activity activity, int subjectRes, VideoProject project, String text) {
        StringBuilder body = new StringBuilder(text);
        if (project != null) {
            body.append("\n\nProject ").append(project.getId());
            VideoProjectInfo info = DatabaseHelper.getInstance(activity).projectInfoDao().findInfo(project);
            if (info != null) {
                body.append("\nLog:").append(info.getLogData());
                body.append("\nErrors:\n").append(info.getErrorData());
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{REPORT_EMAIL});
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(subjectRes));
        intent.putExtra(Intent.EXTRA_TEXT, body.toString());
        logEvent("Report");
        try {
            activity.startActivity(Intent.createChooser(intent, activity.getString(subjectRes)));
        } catch (ActivityNotFoundException e) {
            Logger.error(e);
        }
    }
}
