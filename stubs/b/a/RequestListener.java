package b.a;

/**
 * Stand-in for the ad SDK's callback on its start-up request (the SDK can't be had here). The
 * stand-in never answers, so it declares nothing.
 */
public interface RequestListener {
}
