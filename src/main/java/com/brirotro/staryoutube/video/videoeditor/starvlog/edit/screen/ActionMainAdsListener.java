/*
 * Receives AdsUtility callbacks for one activity and logs each under the tag "ABC". It forwards
 * two of them: data loading triggers ActionMain.loadAds, and the more-app list goes into
 * MoreAppDialog's shared static list.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.edit.screen;

import android.app.Activity;
import android.util.Log;

import com.brirotro.staryoutube.video.videoeditor.starvlog.edit.helpers.AdsUtility;

import java.util.ArrayList;

final class ActionMainAdsListener implements AdsUtility.OnAdsUtilListener {
    final Activity activity;

    ActionMainAdsListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void loadMainScreenParam() {
        Log.e("ABC", "loadMainScreenParam: " );
    }

    @Override
    public void changeScreen(Activity root, String className, boolean isFinish) {
        Log.e("ABC", "changeScreen: " );
    }

    @Override
    public void onDataLoaded() {
        Log.e("ABC", "onDataLoaded: " );
        ActionMain.loadAds(activity);
    }

    @Override
    public void onMoreAppLoaded(ArrayList<AdsUtility.MoreAppModel> moreAppModelArrayList) {
        // The log line reads the first entry, so the list must be non-empty; an empty list throws
        // here before anything is stored.
        Log.e("ABC", "onMoreAppLoaded: " + moreAppModelArrayList.get(0).getName());
        // Replaces the list that every later MoreAppDialog reads; the dialog keeps its own copy of
        // the entries.
        MoreAppDialog.setMoreAppModelArrayList(activity, moreAppModelArrayList);
    }

    @Override
    public void showUpdateScreen(AdsUtility.UpdatedModel um) {
        Log.e("ABC", "showUpdateScreen: " );
    }
}
