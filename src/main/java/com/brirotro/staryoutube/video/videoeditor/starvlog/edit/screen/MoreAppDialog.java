/*
 * Dialog that promotes one app, using the first entry of a process-wide static list to fill its
 * text and images. Its call-to-action opens that app's store page, and its close button may finish
 * the caller. showDialog sizes and shows a new instance and stores the type and listener
 * statically, so the latest call decides close behaviour for any open dialog.
 * setMoreAppModelArrayList must run before the dialog is created, because initData reads the list
 * only once, in onCreate.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.edit.screen;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.brirotro.staryoutube.video.videoeditor.starvlog.edit.helpers.AdsUtility;
import com.brirotro.staryoutube.video.videoeditor.starvlog.edit.helpers.ToolsAll;

import java.util.ArrayList;

public class MoreAppDialog extends Dialog implements View.OnClickListener {

    /**
     * Shared by all instances; setMoreAppModelArrayList replaces it wholesale, and the getter
     * exposes it directly.
     */
    private static ArrayList<AdsUtility.MoreAppModel> mMoreAppModelArrayList = new ArrayList<>();
    private Button btnAdCallToAction;
    private TextView txtTitleApp, txtMoreAppRate, txtMoreAppDownload, txtShortdesApp;
    private TextView txtAppName;
    private ImageView imvCover, iconAds;
    private Context mContext;
    private FrameLayout llNativeContent;
    /**
     * Static, so it holds the listener from the most recent showDialog call.
     */
    private static moreAppListener mMoreAppListener;
    /**
     * 0 makes the close button call the listener; any other value does not.
     */
    private static int mType;
    private ImageView btnCloseAds;

    public MoreAppDialog(Context context) {
        super(context);
        // The application context serves resource lookups, image loading and the store intent,
        // while the dialog window itself is built on the passed activity.
        mContext = context.getApplicationContext();

    }

    public static void showDialog(Activity oldActivity, int type, moreAppListener l) {
        MoreAppDialog cdd = new MoreAppDialog(oldActivity);
        // Stored before show() so that onClick sees this call's type.
        mType = type;
        mMoreAppListener = l;
        DisplayMetrics metrics = new DisplayMetrics();
        oldActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(cdd.getWindow().getAttributes());
        // Example: a 1080 by 1920 screen gives a 1026 by 1728 window; the int casts drop the
        // fractions.
        lp.width = (int) (metrics.widthPixels * 0.95);
        lp.height = (int) (metrics.heightPixels * 0.9);
        cdd.getWindow().setAttributes(lp);
        cdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Applies the same size again after the transparent background is set.
        cdd.getWindow().setLayout((int) (metrics.widthPixels * 0.95), (int) (metrics.heightPixels * 0.9));
        // Touches outside don't dismiss, though setCancelable(true) in initView still lets the
        // back key close it.
        cdd.setCanceledOnTouchOutside(false);
        cdd.show();
    }

    public static void setMoreAppModelArrayList(Activity context, ArrayList<AdsUtility.MoreAppModel> moreAppModelArrayList) {

        // A fresh copy, so later changes to the caller's list don't appear here; a null argument
        // makes addAll throw.
        mMoreAppModelArrayList = new ArrayList<>();
        mMoreAppModelArrayList.addAll(moreAppModelArrayList);
    }

    public static ArrayList<AdsUtility.MoreAppModel> getmMoreAppModelArrayList() {
        return mMoreAppModelArrayList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    protected void initView() {
        // This must come before setContentView; requesting a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        setContentView(ToolsAll.getIdLayout(mContext, "dialog_more_app_edit"));
        findViews();
        initData();
    }

    private void findViews() {
        llNativeContent = findViewById(ToolsAll.findViewId(mContext, "ll_native_content"));
        txtAppName = findViewById(ToolsAll.findViewId(mContext, "txt_app_name"));
        btnCloseAds = findViewById(ToolsAll.findViewId(mContext, "btn_close_ads"));
        imvCover = findViewById(ToolsAll.findViewId(mContext, "imv_cover"));
        iconAds = findViewById(ToolsAll.findViewId(mContext, "icon_ads"));
        txtTitleApp = findViewById(ToolsAll.findViewId(mContext, "txt_title_app"));
        txtShortdesApp = findViewById(ToolsAll.findViewId(mContext, "txt_shortdes_app"));
        btnAdCallToAction = findViewById(ToolsAll.findViewId(mContext, "btn_ad_call_to_action"));

        txtMoreAppRate = findViewById(ToolsAll.findViewId(mContext, "txv_item_more_app__rate"));
        txtMoreAppDownload = findViewById(ToolsAll.findViewId(mContext, "txv_item_more_app__downloaded"));

        btnAdCallToAction.setOnClickListener(this);
        btnCloseAds.setOnClickListener(this);
    }

    private void initData() {
        // With a null or empty list the views keep their layout defaults.
        if (mMoreAppModelArrayList != null && mMoreAppModelArrayList.size() > 0) {
            txtTitleApp.setText(mMoreAppModelArrayList.get(0).getName());
            txtShortdesApp.setText(mMoreAppModelArrayList.get(0).getInfo());
            txtMoreAppRate.setText(mMoreAppModelArrayList.get(0).getRate());
            txtMoreAppDownload.setText(mMoreAppModelArrayList.get(0).getDownload());

            // Picasso loads the icon and the cover asynchronously into their views.
            Picasso.with(mContext).load(mMoreAppModelArrayList.get(0).getIcon()).into(iconAds);
            Picasso.with(mContext).load(mMoreAppModelArrayList.get(0).getCover()).into(imvCover);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnAdCallToAction) {
            if (mMoreAppModelArrayList != null && mMoreAppModelArrayList.size() > 0) {
                // mContext is the application context, so a new task is required
                try {
                    // The market scheme targets an installed store app; if no activity handles it,
                    // the catch opens the same details page over https. NEW_TASK is needed because
                    // mContext is not an activity.
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mMoreAppModelArrayList.get(0).getPackagename())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (ActivityNotFoundException e) {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + mMoreAppModelArrayList.get(0).getPackagename())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
            // The call-to-action dismisses even when the list is empty, and it never calls the
            // listener.
            dismiss();
        } else if (v == btnCloseAds) {
            // Dismissing first means the dialog is gone before the listener finishes the activity.
            dismiss();
            if (mType == 0) {
                if (mMoreAppListener != null) {
                    mMoreAppListener.onFinishApp();
                }
            }
        }
    }

    /**
     * Called by the close button, and only in dialogs shown with type 0.
     */
    public interface moreAppListener {
        void onFinishApp();
    }

}
