package unnamed;

import android.app.Application;

/**
 * First step of the process start: BriroTroApp calls attach from attachBaseContext, before its
 * own onCreate.
 */
public final class AppBootstrap {

    private AppBootstrap() {
    }

    public static void attach(Application application) {
        Logger.log("attach %s", application.getPackageName());
    }
}
