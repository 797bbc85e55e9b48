/*
 * Loads a Facebook native ad with media and renders it into a NativeAdLayout found by the resource
 * name native_ad_container. loadNativeFan searches the activity's views through inflateAd, and
 * loadNativeFanFragment searches a given view through inflateAdFragment. Each load method replaces
 * the shared static nativeAd, registers a listener and requests the ad; the matching inflate
 * method runs only from onAdLoaded, and only if the loaded ad is still the current one. Inflation
 * adds native_ad_layout, places an AdChoices view, copies the ad's text into named child views and
 * registers the title and button as clickable. The static fields are shared, so the latest load
 * from either path overwrites the other's.
 */
package com.ez.native_banner;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ez.init.ConfigFlurry;
import com.brirotro.staryoutube.video.videoeditor.starvlog.edit.helpers.ToolsAll;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;
import java.util.List;

public class NativeFan {

    /**
     * Re-resolved on every inflation; static and shared by the activity and fragment paths.
     */
    public static NativeAdLayout nativeAdLayout;
    /**
     * Current ad; replaced at the start of both load methods and checked by identity in each
     * onAdLoaded.
     */
    public static NativeAd nativeAd;
    /**
     * Root of the inflated native_ad_layout; every asset view is looked up inside it.
     */
    public static LinearLayout adView;

    /**
     * The container is looked up only when the ad loads, so it must be in the activity's view
     * hierarchy at that point, not just when this is called.
     */
    public static void loadNativeFan(final  Activity activity) {

        // Instantiate a NativeAd object.
        nativeAd = new NativeAd(activity, getIdNativeFan(activity));

        nativeAd.setAdListener(new NativeAdListener() {

            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                Log.e("NativeAds", "Native ad finished downloading all assets.");
            }

            // Failure is only logged: no view is added and no retry is made.
            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e("NativeAds", "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                Log.d("NativeAds", "Native ad is loaded and ready to be displayed!");

                // Drops callbacks for a replaced ad: load A, then load B before A returns, and A's
                // callback finds nativeAd == B and does nothing.
                if (nativeAd != null && nativeAd == ad) {
                    // Inflate NativeAd into a container
                    inflateAd(nativeAd, activity);
                }

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                Log.d("NativeAds", "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Log.d("NativeAds", "Native ad impression logged!");
            }
        });

        // Request an ad
        nativeAd.loadAd();

    }

    /**
     * Same flow as loadNativeFan, but the container is searched inside view, which must still hold
     * native_ad_container when the load completes.
     */
    public static void loadNativeFanFragment(View view,  Activity activity) {

        // Instantiate a NativeAd object.
        nativeAd = new NativeAd(activity, getIdNativeFan(activity));

        nativeAd.setAdListener(new NativeAdListener() {

            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                Log.e("NativeAds", "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e("NativeAds", "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                Log.d("NativeAds", "Native ad is loaded and ready to be displayed!");

                // Same identity check as the activity path; nativeAd is shared, so a later
                // loadNativeFan also makes this callback skip.
                if (nativeAd != null && nativeAd == ad) {
                    // Inflate NativeAd into a container
                    inflateAdFragment(nativeAd, activity, view);
                }

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                Log.d("NativeAds", "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Log.d("NativeAds", "Native ad impression logged!");
            }
        });

        // Request an ad
        nativeAd.loadAd();

    }

    /**
     * Same steps as inflateAd; only the container lookup is scoped to view. Unregistering first
     * releases views bound to this ad by an earlier inflation.
     */
    public static void inflateAdFragment(NativeAd nativeAd, final Activity activity, View view) {
        // Unregister last ad
        nativeAd.unregisterView();

        // Add the Ad view into the ad container.
        nativeAdLayout = (NativeAdLayout) view.findViewById(ToolsAll.findViewId(activity, "native_ad_container"));
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflate the Ad view.
        adView = (LinearLayout) inflater.inflate(ToolsAll.getIdLayout(activity, "native_ad_layout"), nativeAdLayout, false);
        // Inflated with the container as parent but attachToRoot false, so layout params come from
        // the container and this addView is the only attach.
        nativeAdLayout.addView(adView);

        // Add the Ad Choices icon
        LinearLayout adChoicesContainer = activity.findViewById(ToolsAll.findViewId(activity, "ad_choices_container"));
        // The AdOptionsView needs the NativeAdLayout, so it can only be built after the container
        // lookup above.
        AdOptionsView adOptionsView = new AdOptionsView(activity, nativeAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = adView.findViewById(ToolsAll.findViewId(activity,"native_ad_icon"));
        TextView nativeAdTitle = adView.findViewById(ToolsAll.findViewId(activity,"native_ad_title"));
        MediaView nativeAdMedia = adView.findViewById(ToolsAll.findViewId(activity,"native_ad_media"));
        TextView nativeAdSocialContext = adView.findViewById(ToolsAll.findViewId(activity,"native_ad_social_context"));
        TextView nativeAdBody = adView.findViewById(ToolsAll.findViewId(activity,"native_ad_body"));
        TextView sponsoredLabel = adView.findViewById(ToolsAll.findViewId(activity,"native_ad_sponsored_label"));
        Button nativeAdCallToAction = adView.findViewById(ToolsAll.findViewId(activity,"native_ad_call_to_action"));

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE keeps the button's space in the layout when the ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Specify the clickable areas.
        List<View> clickableViews = new ArrayList<>();
        // Only the title and the button are tappable; media and icon are passed to the SDK as
        // separate arguments.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Binds adView, the media view and the icon to this ad; the next inflation's
        // unregisterView call releases them.
        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }

    /**
     * Activity-scoped variant: native_ad_container and ad_choices_container are both searched in
     * the activity's content views.
     */
    public static void inflateAd(NativeAd nativeAd, final Activity activity) {
        // Unregister last ad
        nativeAd.unregisterView();

        // Add the Ad view into the ad container.
        nativeAdLayout = (NativeAdLayout) activity.findViewById(ToolsAll.findViewId(activity, "native_ad_container"));
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflate the Ad view.
        adView = (LinearLayout) inflater.inflate(ToolsAll.getIdLayout(activity, "native_ad_layout"), nativeAdLayout, false);
        // Each call appends another adView to the container; nothing here removes views added by
        // earlier calls.
        nativeAdLayout.addView(adView);

        // Add the Ad Choices icon
        LinearLayout adChoicesContainer = activity.findViewById(ToolsAll.findViewId(activity, "ad_choices_container"));
        AdOptionsView adOptionsView = new AdOptionsView(activity, nativeAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = adView.findViewById(ToolsAll.findViewId(activity,"native_ad_icon"));
        TextView nativeAdTitle = adView.findViewById(ToolsAll.findViewId(activity,"native_ad_title"));
        MediaView nativeAdMedia = adView.findViewById(ToolsAll.findViewId(activity,"native_ad_media"));
        TextView nativeAdSocialContext = adView.findViewById(ToolsAll.findViewId(activity,"native_ad_social_context"));
        TextView nativeAdBody = adView.findViewById(ToolsAll.findViewId(activity,"native_ad_body"));
        TextView sponsoredLabel = adView.findViewById(ToolsAll.findViewId(activity,"native_ad_sponsored_label"));
        Button nativeAdCallToAction = adView.findViewById(ToolsAll.findViewId(activity,"native_ad_call_to_action"));

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // Visibility comes from hasCallToAction, while the text is set either way.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Specify the clickable areas.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Same binding as the fragment path: adView is the ad view, the media and icon views are
        // passed separately, and the title and button are the tap targets.
        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }

    /**
     * Uses the same ConfigFlurry placement id that NativeBannerFB.getIDNative returns.
     */
    private static String getIdNativeFan(Activity activity) {
        return ConfigFlurry.getIdNative(activity);
    }
}
