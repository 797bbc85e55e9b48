/*
 * Holds a ProjectsActivity and offers five callbacks. onDataLoaded does nothing, and each of the
 * other four only writes an error-level log line under ProjectsActivity.TAG.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.projects;

import android.app.Activity;
import android.util.Log;

import com.brirotro.staryoutube.video.videoeditor.starvlog.edit.helpers.AdsUtility;

import java.util.ArrayList;

class ProjectsAdsCallback  {
    final ProjectsActivity projectsActivity;

    ProjectsAdsCallback(ProjectsActivity projectsActivity) {
        this.projectsActivity = projectsActivity;
    }

    public void loadMainScreenParam() {
        Log.e(ProjectsActivity.TAG, "loadMainScreenParam: ");
    }

    public void changeScreen(Activity activity, String screenName, boolean isBannerShow) {
        Log.e(ProjectsActivity.TAG, "changeScreen: ");
    }

    public void onDataLoaded() {
    }


    public void onMoreAppLoaded(ArrayList<AdsUtility.MoreAppModel> data) {
        // data.get(0) throws IndexOutOfBoundsException on an empty list, so at least one item is
        // needed.
        Log.e(ProjectsActivity.TAG, "onMoreAppLoaded: " + data.get(0).getName());
    }

    public void showUpdateScreen(AdsUtility.UpdatedModel model) {
        Log.e(ProjectsActivity.TAG, "showUpdateScreen: ");
    }
}
