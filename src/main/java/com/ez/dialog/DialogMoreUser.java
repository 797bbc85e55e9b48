/*
 * Dialog whose layout and single button are looked up by name through ToolsAll; tapping the button
 * opens the app link stored by PreferencesUtils.
 */
package com.ez.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.brirotro.staryoutube.video.videoeditor.starvlog.edit.helpers.ToolsAll;
import com.ez.utils.PreferencesUtils;

public class DialogMoreUser extends Dialog {

    /**
     * Kept to resolve resource ids by name and to launch the store link.
     */
    private Activity mContext;
    private Button btnOK;

    public DialogMoreUser(Activity context) {
        super(context);
        mContext=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, or Android rejects the
        // request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ToolsAll.getIdLayout(mContext,"dialog_more_user"));
        initView();
    }

    private void initView() {
        btnOK=findViewById(ToolsAll.findViewId(mContext,"btn_ok"));
        btnOK.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolsAll.goToGooglePlay(mContext,PreferencesUtils.getLinkAppNew(mContext));
            }
        });
    }

}
