/*
 * Startup activity that shows the layout named activity_first, then starts Fast and ConfigFlurry,
 * the latter returning early without a network.
 */
package com.ez;

import android.app.Activity;
import android.os.Bundle;

import com.ez.init.ConfigFlurry;
import com.ez.init.Fast;
import com.brirotro.staryoutube.video.videoeditor.starvlog.edit.helpers.ToolsAll;

public class FirstActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ToolsAll.getIdLayout(this, "activity_first"));
        Fast.init(this);
        ConfigFlurry.init(this);
    }
}
