/*
 * Builds a bare activity holding the two ad containers that the screens look up by id. It requests
 * a banner and a native banner, lets the main looper run for ten seconds, and checks that neither
 * container gained a child view. The native banner request must at least have created
 * NativeBannerFB's static ad object.
 */
package com.ez.native_banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.ez.action.Action;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdsConfigTest {

    /**
     * The home screen's banner and the editor's native banner are requested from the real
     * Audience Network SDK, which has no ad to give here: the containers stay empty.
     */
    @Test
    public void bannerRequestsFromScreensAddNoAdViewWhileNoneHasLoaded() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The ids are set by hand so the ad calls find their containers without inflating the real
        // screens.
        LinearLayout content = new LinearLayout(activity);
        RelativeLayout projectsAd = new RelativeLayout(activity);
        projectsAd.setId(R.id.projects_ad_container);
        RelativeLayout nativeBanner = new RelativeLayout(activity);
        nativeBanner.setId(R.id.native_banner_content);
        content.addView(projectsAd);
        content.addView(nativeBanner);
        activity.setContentView(content);

        AdsConfig.setBannerAds(activity);
        Action.showNativeBanner(activity);
        assertNotNull(NativeBannerFB.nativeBannerAd);
        // Idling ten seconds of main-looper time lets any posted load callbacks run before the
        // containers are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        assertEquals(0, projectsAd.getChildCount());
        assertEquals(0, nativeBanner.getChildCount());
    }
}
