package b.a;

/**
 * Stand-in for the ad SDK's database node names (the SDK and its database can't be had here).
 */
class au {
    static final String DB_ROOT = "root";
    static final String DB_NODE = "node";
    static final String DB_WATCH = "watch";
}
