/*
 * Builds and starts the Flurry analytics agent for the given activity, using the fixed key string
 * passed to build.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.edit.screen;

import android.app.Activity;

import com.flurry.android.FlurryAgent;

public class initFlurry {
    public static void init(Activity activity) {
        new FlurryAgent.Builder()
                .build(activity, "YOUR_FLURRY_API_KEY");
    }
}
