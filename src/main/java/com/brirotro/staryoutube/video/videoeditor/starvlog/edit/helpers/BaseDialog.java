/*
 * Base for dialogs whose onCreate calls initView and then initData, so subclasses build their
 * views before filling them.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.edit.helpers;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

public abstract class BaseDialog extends Dialog {

    private Context mContext;

    public BaseDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must exist before initData reads or changes them.
        initView();
        initData();
    }

    protected abstract void initView();

    protected abstract void initData();

}
