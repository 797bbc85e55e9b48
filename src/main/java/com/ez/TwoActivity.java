/*
 * Activity that only shows the layout resolved by the name activity_two through ToolsAll, with no
 * further setup.
 */
package com.ez;

import android.app.Activity;
import android.os.Bundle;

import com.brirotro.staryoutube.video.videoeditor.starvlog.edit.helpers.ToolsAll;

public class TwoActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ToolsAll.getIdLayout(this, "activity_two"));
    }
}
