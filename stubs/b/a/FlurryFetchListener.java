package b.a;

import android.content.Context;

import com.flurry.android.FlurryConfig;
import com.flurry.android.FlurryConfigListener;

/**
 * Stand-in for the ad SDK's handler of its Flurry remote config fetch in App.init (the SDK can't
 * be had here). A fetched config is activated, and nothing more is read from it.
 */
class FlurryFetchListener implements FlurryConfigListener {
    final FlurryConfig flurryConfig;
    final Context context;

    FlurryFetchListener(FlurryConfig flurryConfig, Context context) {
        this.flurryConfig = flurryConfig;
        this.context = context;
    }

    @Override
    public void onFetchSuccess() {
        flurryConfig.activateConfig();
    }

    @Override
    public void onFetchNoChange() {
    }

    @Override
    public void onFetchError(boolean isRetrying) {
    }

    @Override
    public void onActivateComplete(boolean isCache) {
    }
}
