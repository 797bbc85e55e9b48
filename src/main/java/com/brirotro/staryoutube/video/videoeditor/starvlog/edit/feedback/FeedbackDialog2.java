/*
 * Shows a dialog where the user types feedback and taps send. Layout, view ids and strings are
 * looked up by resource name through ToolsAll, so the dialog needs no generated resource
 * constants. On send an empty entry shows a prompt; otherwise the text, a signature string and the
 * app's version code are handed to ToolsAll.sendFeedBack, a thank-you toast is shown and the
 * dialog closes.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.edit.feedback;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brirotro.staryoutube.video.videoeditor.starvlog.edit.helpers.BaseDialog;
import com.brirotro.staryoutube.video.videoeditor.starvlog.edit.helpers.ToolsAll;

public class FeedbackDialog2 extends BaseDialog implements View.OnClickListener {

    private Context mContext;
    private TextView txvDialogRateFeedbackTitle;
    private ImageView btnDialogFeedbackSend;
    private EditText edtDialogRateFeedbackTitle;
    private TextView txvDialogRateContent;


    public FeedbackDialog2(Context context) {
        super(context);
        // The toasts and resource lookups below use this application context.
        mContext = context.getApplicationContext();
    }

    @Override
    protected void initView() {
        // The window feature has to be requested before setContentView, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        setContentView(ToolsAll.getIdLayout(mContext, "dialog_rate_feedback2"));
        findViews();
    }

    @Override
    protected void initData() {
    }

    private void findViews() {
        txvDialogRateFeedbackTitle = findViewById(ToolsAll.findViewId(mContext, "txv_dialog_rate_feedback_title"));
        txvDialogRateContent = findViewById(ToolsAll.findViewId(mContext, "txv_dialog_rate_content"));
        edtDialogRateFeedbackTitle = findViewById(ToolsAll.findViewId(mContext, "edt_dialog_rate_feedback_title"));
        btnDialogFeedbackSend = findViewById(ToolsAll.findViewId(mContext, "btn_dialog_feedback_send"));
        btnDialogFeedbackSend.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btnDialogFeedbackSend) {
            // Only a truly empty field is refused; text of just spaces is sent.
            if (edtDialogRateFeedbackTitle.getText().toString().isEmpty()) {
                Toast.makeText(mContext, mContext.getResources().getString(ToolsAll.getIdString(mContext, "fill_feedback")), Toast.LENGTH_LONG).show();
            } else {

                // If the package lookup fails, version stays 0 and is still appended.
                PackageInfo pInfo = null;
                try {
                    pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                int version = 0;

                if (pInfo != null)
                    version = pInfo.versionCode;
                // The body is the typed text, then the signature string, then the version; with
                // text "Nice" and version 12 it ends in "Nice", the signature and "12".
                ToolsAll.sendFeedBack(mContext, "feedback@mail.example", edtDialogRateFeedbackTitle.getText().toString() + mContext.getResources().getString(ToolsAll.getIdString(mContext, "rate_content_sign")) + version);
                Toast.makeText(mContext, mContext.getResources().getString(ToolsAll.getIdString(mContext, "thank_share")), Toast.LENGTH_SHORT).show();
                dismiss();

            }
        }
    }

}
