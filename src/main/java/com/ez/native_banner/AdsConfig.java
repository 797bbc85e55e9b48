package com.ez.native_banner;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.brirotro.staryoutube.video.videoeditor.starvlog.edit.helpers.ToolsAll;

/**
 * The screens' native banner requests. Nothing is added to the container until an ad has loaded.
 */
public class AdsConfig {

    /**
     * The banner goes into the screen's view named "projects_ad_container", which must be a
     * RelativeLayout of the current content view.
     */
    public static void setBannerAds(Activity activity) {
        RelativeLayout container = (RelativeLayout) activity.findViewById(ToolsAll.findViewId(activity, "projects_ad_container"));
        NativeBannerFB.loadNativeFB2(activity, container);
    }

    /**
     * The layout must belong to an activity's content view: the ad is requested for that activity.
     */
    public static void setNativeBanner(RelativeLayout layout) {
        NativeBannerFB.loadNativeFB2((Activity) layout.getContext(), layout);
    }
}
