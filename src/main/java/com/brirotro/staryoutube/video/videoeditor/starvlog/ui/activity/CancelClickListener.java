/*
 * Forwards a click to SnapchatShareToActivity.onClickCancel. ButterKnife's
 * DebouncingOnClickListener calls doClick and drops any repeated clicks that arrive in the same
 * burst.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CancelClickListener extends DebouncingOnClickListener {
    final SnapchatShareToActivity_ViewBinding bindings;
    final SnapchatShareToActivity activity;

    CancelClickListener(SnapchatShareToActivity_ViewBinding bindings, SnapchatShareToActivity activity) {
            this.bindings = bindings;
            this.activity = activity;
        }

        @Override
        public void doClick(View view) {
        activity.onClickCancel();
        }
    }
