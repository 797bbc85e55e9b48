/*
 * Process-wide setup: initializes the Facebook Audience Network SDK when the application is
 * created, before any activity starts.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.edit.screen;

import android.app.Application;

import com.facebook.ads.AudienceNetworkAds;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AudienceNetworkAds.initialize(this);
    }
}
