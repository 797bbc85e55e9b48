/*
 * Shows the promo screen with a video and purchase buttons. onCreate binds the views and connects
 * a billing object, and each purchase button passes it one shared callback that leaves the screen
 * after a successful purchase. The video plays only while the activity is resumed and the view is
 * visible, and onDestroy releases billing and stops playback.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.promo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import butterknife.ButterKnife;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity.AppBaseActivity;

import unnamed.BillingManager;
import unnamed.EditNavigator;
import unnamed.Logger;
import unnamed.ProjectSync;
import unnamed.PurchaseCallback;

public class PromoActivity extends AppBaseActivity {

    VideoView videoView;
    private ProjectSync billingManager;
    private PurchaseCallback backListener;

    public static Intent createIntent(Context context){
        return new Intent(context, PromoActivity.class);
    }

    void onBackButtonClicked(){
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promo);
        // Binding must happen before any use of videoView, because the binding sets that field.
        ButterKnife.bind(this);
        doNothing();
        Logger.info("Open Promo page");

        billingManager = new BillingManager(this);
        billingManager.connect(null);

        // Called with the purchase result; a failure or a finishing activity leaves the screen as
        // it is.
        backListener = success -> {
            if (!PromoActivity.this.isFinishing() && success){
                onBackButtonClicked();
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the field makes the purchase handlers below skip any click that comes after
        // destroy.
        if (billingManager != null){
            billingManager.release();
            billingManager = null;
        }

        // Playback is stopped only for a visible video view, which matches onResume, where it is
        // started only in that case.
        if (videoView.getVisibility() == View.VISIBLE) {
            videoView.stopPlayback();
        }
    }

    void onLifetimeButtonClicked(){
        if (billingManager != null){
            billingManager.purchaseLifetime(this, backListener);
        }
    }

    void onMonthButtonClicked(){
        if (billingManager != null){
            billingManager.purchaseMonth(this, backListener);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView.getVisibility() == View.VISIBLE) {
            videoView.start();
        }
    }

    void onTermsButtonClicked(){
        EditNavigator.openDocument(this, getString(R.string.promo_terms), getString(R.string.promo_terms_file));
    }

    void onYearButtonClicked(){
        if (billingManager != null){
            billingManager.purchaseYear(this, backListener);
        }
    }

    @Override
    public boolean isLowDiskCheckEnabled() {
        // Returns false to leave this screen out of the low-disk check.
        return false;
    }

    private void doNothing(){}

}
