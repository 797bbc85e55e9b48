/*
 * Loads a Facebook Audience Network native banner ad and, once it arrives, inflates a layout into
 * a caller-supplied RelativeLayout, then binds the ad's text, icon, AdChoices badge and click
 * targets to it. loadNativeFB2 builds the ad with a placement id from ConfigFlurry, attaches a
 * listener and requests the ad. Only the listener's onAdLoaded calls inflateAd, so all view work
 * waits for a successful response. The static nativeBannerAd holds the latest request, and a load
 * for any older ad is ignored.
 */
package com.ez.native_banner;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ez.init.ConfigFlurry;
import com.brirotro.staryoutube.video.videoeditor.starvlog.edit.helpers.ToolsAll;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;

import java.util.ArrayList;
import java.util.List;

public class NativeBannerFB {
    /**
     * Holds the layout inflated by the last inflateAd call; that same value is passed as the
     * parent of the next inflation.
     */
    private static NativeAdLayout nativeAdLayout;
    /**
     * Latest ad requested; each loadNativeFB2 call replaces it, which is what the identity check
     * in onAdLoaded compares against.
     */
    public static NativeBannerAd nativeBannerAd;

    /**
     * Nothing is added to the container until the SDK reports a load; on error only a log line is
     * written and no view appears.
     */
    public static void loadNativeFB2(Activity activity, RelativeLayout native_ad_container) {
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        nativeBannerAd = new NativeBannerAd(activity, getIDNative(activity));
        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                Log.e("NativeAds", "Native_FB_onMediaDownloaded");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("NativeAds", "Native_FB_onError");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Compared by reference: if loadNativeFB2 ran again (ad A, then ad B) before A
                // finished, A's callback sees nativeBannerAd == B and skips inflation.
                if (nativeBannerAd != null && nativeBannerAd == ad) {
                    inflateAd(nativeBannerAd, activity, native_ad_container);
                }
                Log.e("NativeAds", "Native_FB_onAdLoaded");
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.e("NativeAds", "Native_FB_onAdClicked");

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.e("NativeAds", "onLoggingImpression");
            }
        });
        // Request an ad
        nativeBannerAd.loadAd();
    }

    /**
     * Resolves a view id from its resource name in the app's own package; Resources.getIdentifier
     * returns 0 when no id by that name exists.
     */
    public static int findViewId(Context context, String str) {
        return context.getResources().getIdentifier(str, "id", context.getPackageName());
    }


    public static String getIDNative(Activity activity) {
        return ConfigFlurry.getIdNative(activity);
    }

    /**
     * Unregistering first makes the SDK release views bound by an earlier call before this ad is
     * bound again.
     */
    private static void inflateAd(NativeBannerAd nativeBannerAd, final Activity activity, RelativeLayout native_ad_container) {
        nativeBannerAd.unregisterView();

        LayoutInflater inflater = LayoutInflater.from(activity);
        nativeAdLayout = (NativeAdLayout) inflater.inflate(ToolsAll.getIdLayout(activity, "native_banner_fb"), nativeAdLayout, false);

        // The layout is attached here, after inflating with attachToRoot false, so the lookups
        // below can find its children through the container.
        native_ad_container.addView(nativeAdLayout);

        RelativeLayout adChoicesContainer = native_ad_container.findViewById(findViewId(activity, "ad_choices_container"));
        AdOptionsView adOptionsView = new AdOptionsView(activity, nativeBannerAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        TextView nativeAdTitle = (TextView) native_ad_container.findViewById(findViewId(activity, "native_ad_title"));
        TextView nativeAdSocialContext = (TextView) native_ad_container.findViewById(findViewId(activity, "native_ad_social_context"));
        TextView sponsoredLabel = (TextView) native_ad_container.findViewById(findViewId(activity, "native_ad_sponsored_label"));


        AdIconView nativeAdIconView = (AdIconView) native_ad_container.findViewById(findViewId(activity, "native_icon_view"));
        Button nativeAdCallToAction = (Button) native_ad_container.findViewById(findViewId(activity, "native_ad_call_to_action"));

        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Only the title and the button react to taps; the container is passed as the ad view and
        // the icon as its own argument.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        nativeBannerAd.registerViewForInteraction(
                native_ad_container, nativeAdIconView, clickableViews);
    }

}
