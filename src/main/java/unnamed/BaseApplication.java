package unnamed;

import android.app.Application;

/**
 * Base of the app's Application class (BriroTroApp), which the manifest names.
 */
public class BaseApplication extends Application {
}
