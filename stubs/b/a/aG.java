package b.a;

import org.json.JSONObject;

/**
 * Stand-in for the ad SDK's JSON helper (the SDK can't be had here).
 */
class aG {
    static String getString(JSONObject json, String key, String fallback) {
        return json.optString(key, fallback);
    }
}
