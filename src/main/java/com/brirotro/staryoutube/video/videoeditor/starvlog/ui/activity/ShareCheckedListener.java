/*
 * Keeps SnapchatShareToActivity.selectedFriends in step with a set of checkboxes, using each
 * checkbox's label text as the user name. Checking a box adds the name once, and unchecking it
 * removes the name.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity;

import android.widget.CheckBox;
import android.widget.CompoundButton;

class ShareCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final SnapchatShareToActivity activity;

    ShareCheckedListener(SnapchatShareToActivity activity) {
            this.activity = activity;
        }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // The listener must be set only on CheckBox views, because any other CompoundButton
            // would fail this cast.
            CheckBox checkBox = (CheckBox) compoundButton;
            String userName = checkBox.getText().toString();

            if (compoundButton.isChecked()) {
                if (!activity.selectedFriends.contains(userName)) {
                    activity.selectedFriends.add(userName);
                }
            } else {
                activity.selectedFriends.remove(userName);
            }
        }
}
