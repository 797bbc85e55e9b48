/*
 * Shows a star rating dialog that starts at five stars, relabels a status line as the user changes
 * the rating, and routes the user on submit. showDialog builds and shows it, and BaseDialog's
 * onCreate then runs initView, which sets up the window and finds the views, before initData,
 * which sets the starting rating and attaches the listener. The listener keeps mRating in step
 * with the bar, and onClick reads mRating: one to three stars open a feedback dialog, four or five
 * go to the app's store page, and the dialog then closes.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.edit.rating2;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brirotro.staryoutube.video.videoeditor.starvlog.edit.feedback.FeedbackDialog2;
import com.brirotro.staryoutube.video.videoeditor.starvlog.edit.helpers.BaseDialog;
import com.brirotro.staryoutube.video.videoeditor.starvlog.edit.helpers.ToolsAll;

public class RateStarDialog2 extends BaseDialog implements View.OnClickListener {
    private Activity mActivity;
    private Button btnDialogRateCancel, btnDialogRateSubmit;
    private RotationRatingBar rtbDialogRateStar;
    private TextView txvDialogRateTitle, txvDialogRateContent, txvDialogRateStatus;
    private FeedbackDialog2 mFeedbackDialog2;

    public RateStarDialog2(Activity context) {
        super(context);
        this.mActivity = context;
    }

    @Override
    protected void initView() {
         // requestWindowFeature must come before setContentView, since Android rejects feature
         // requests once content has been added.
         requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        // The layout, the strings and the view ids are all passed to ToolsAll by name.
        setContentView(ToolsAll.getIdLayout(mActivity, "dialog_rate_app2"));
        findViews();
    }

    @Override
    protected void initData() {
        try {

            // The rating and label are set before the listener is attached, so this starting value
            // does not pass through the switch below.
            rtbDialogRateStar.setRating(5);
            txvDialogRateStatus.setText(mActivity.getResources().getString(ToolsAll.getIdString(mActivity, "rate_love_it")));

            rtbDialogRateStar.setOnRatingChangeListener(new BaseRatingBar.OnRatingChangeListener() {
                @Override
                public void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser) {
                    // Every branch of the switch below replaces this number with a word label.
                    txvDialogRateStatus.setText(String.valueOf(rating));
                    // The rating is cast to int, so 3.5 selects case 3; any value outside one to
                    // five, such as 0, falls to the default and counts as five stars.
                    switch ((int) ratingBar.getRating()) {
                        case 1:
                            txvDialogRateStatus.setText(mActivity.getResources().getString(ToolsAll.getIdString(mActivity, "rate_very_bad")));
                            mRating = 1;
                            break;
                        case 2:
                            mRating = 2;
                            txvDialogRateStatus.setText(mActivity.getResources().getString(ToolsAll.getIdString(mActivity, "rate_need_some_improvement")));
                            break;
                        case 3:
                            mRating = 3;
                            txvDialogRateStatus.setText(mActivity.getResources().getString(ToolsAll.getIdString(mActivity, "rate_good")));
                            break;
                        case 4:
                            mRating = 4;
                            txvDialogRateStatus.setText(mActivity.getResources().getString(ToolsAll.getIdString(mActivity, "rate_great")));
                            break;
                        case 5:
                            mRating = 5;
                            txvDialogRateStatus.setText(mActivity.getResources().getString(ToolsAll.getIdString(mActivity, "rate_love_it")));
                            break;
                        default:
                            txvDialogRateStatus.setText(mActivity.getResources().getString(ToolsAll.getIdString(mActivity, "rate_love_it")));
                            mRating = 5;
                            break;
                    }
                }
            });
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    private void findViews() {
        txvDialogRateTitle = findViewById(ToolsAll.findViewId(mActivity, "txv_dialog_rate_title"));
        txvDialogRateContent = findViewById(ToolsAll.findViewId(mActivity, "txv_dialog_rate_content"));
        rtbDialogRateStar = findViewById(ToolsAll.findViewId(mActivity, "rtb_dialog_rate_star"));
        txvDialogRateStatus = findViewById(ToolsAll.findViewId(mActivity, "txv_dialog_rate_status"));
        btnDialogRateCancel = findViewById(ToolsAll.findViewId(mActivity, "btn_dialog_rate_cancel"));
        btnDialogRateSubmit = findViewById(ToolsAll.findViewId(mActivity, "btn_dialog_rate_submit"));
        btnDialogRateCancel.setOnClickListener(this);
        btnDialogRateSubmit.setOnClickListener(this);
    }

    /**
     * Starts at five to match the rating set in initData, so submitting without touching the bar
     * goes to the store.
     */
    private int mRating = 5;

    @Override
    public void onClick(View v) {
        if (v == btnDialogRateCancel) {
            dismiss();
        } else if (v == btnDialogRateSubmit) {
            switch (mRating) {
                case 0:
                    ToolsAll.showToast(mActivity, mActivity.getResources().getString(ToolsAll.getIdString(mActivity, "toast_rating")));
                    break;
                case 1:
                case 2:
                case 3:
                    mFeedbackDialog2 = new FeedbackDialog2(mActivity);
                    mFeedbackDialog2.show();
                    break;
                case 4:
                    ToolsAll.goToGooglePlay(mActivity, mActivity.getPackageName());
                    break;
                case 5:
                    ToolsAll.goToGooglePlay(mActivity, mActivity.getPackageName());
                    break;
            }
            // The rating dialog closes after every submit, whichever branch ran.
            dismiss();
        }
    }

    /**
     * The activity serves as both the dialog's context and the host for the follow-up screens.
     */
    public static void showDialog(Activity mActivity) {
        RateStarDialog2 rateStarDialog2 = new RateStarDialog2(mActivity);
        rateStarDialog2.show();
    }
}
