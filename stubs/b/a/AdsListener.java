package b.a;

/**
 * Stand-in for the ad SDK's interstitial callback (the SDK itself can't be had here). Each call
 * carries the tag the ad was requested with.
 */
public interface AdsListener {
    void onDismissed(String param);

    void onShown(String param);

    void onLoaded(String param);

    void onError(String param, String errorCode);
}
