package com.brirotro.staryoutube.video.videoeditor.starvlog.edit.helpers;

import android.app.Activity;

import java.util.ArrayList;

/**
 * The types of the cross-promotion feed: the apps it promotes and the callback that receives
 * them. The feed is an outside ad service with no server here, so nothing fills these.
 */
public class AdsUtility {

    public interface OnAdsUtilListener {
        void loadMainScreenParam();

        void changeScreen(Activity activity, String className, boolean isFinish);

        void onDataLoaded();

        void onMoreAppLoaded(ArrayList<MoreAppModel> moreAppModelArrayList);

        void showUpdateScreen(UpdatedModel updatedModel);
    }

    /**
     * One promoted app. Icon and cover are image URLs.
     */
    public static class MoreAppModel {
        private final String name;
        private final String info;
        private final String rate;
        private final String download;
        private final String icon;
        private final String cover;
        private final String packagename;

        public MoreAppModel(String name, String info, String rate, String download, String icon, String cover, String packagename) {
            this.name = name;
            this.info = info;
            this.rate = rate;
            this.download = download;
            this.icon = icon;
            this.cover = cover;
            this.packagename = packagename;
        }

        public String getName() {
            return name;
        }

        public String getInfo() {
            return info;
        }

        public String getRate() {
            return rate;
        }

        public String getDownload() {
            return download;
        }

        public String getIcon() {
            return icon;
        }

        public String getCover() {
            return cover;
        }

        public String getPackagename() {
            return packagename;
        }
    }

    /**
     * Tells of a newer version of the app.
     */
    public static class UpdatedModel {
    }
}
