package unnamed;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.olababa.AccessToken;

/**
 * Thin facade: instance methods forward to an EventLoggerCore held per logger, static methods to
 * EventLoggerCore's statics.
 */
public class EventLogger {
    private EventLoggerCore delegate;

    public static void initialize(Application application, String facebookAppId) {
        EventLoggerCore.initialize(application, facebookAppId);
    }

    /**
     * Instances built here always pass a null application id and a null access token to
     * EventLoggerCore.
     */
    public static EventLogger create(Context context) {
        return new EventLogger(context, null, null);
    }

    /**
     * Private, so create is the only way to obtain an instance.
     */
    private EventLogger(Context context, String applicationId, AccessToken accessToken) {
        delegate = new EventLoggerCore(context, applicationId, accessToken);
    }

    public static String getVersion() {
        return SdkInfo.getVersion();
    }

    public static String getBuildId() {
        return BuildInfo.getBuildId();
    }

    public enum FlushMode {
        AUTO,
        EXPLICIT_ONLY
    }

    public static void flushAll() {
        EventLoggerCore.flushAll();
    }

    /**
     * Initializes logging for the given context and application id.
     *
     * @param context the context to initialize with
     * @param applicationId the application id to use
     */
    public static void initialize(Context context, String applicationId) {
        EventLoggerCore.initialize(context, applicationId);
    }

    public static EventLogger.FlushMode getFlushMode() {
        return EventLoggerCore.getFlushMode();
    }

    /**
     * Log an app event with a custom event name and its parameters.
     */
    public void logEvent(String eventName, Bundle bundle) {
        this.delegate.logEvent(eventName, bundle);
    }

    public void flush() {
        this.delegate.flush();
    }


    public static String getAppId(Context context) {
        return EventLoggerCore.getAppId(context);
    }

    public static void setUserId(String userId) {
        EventLoggerCore.setUserId(userId);
    }

}
