/*
 * Main screen. It inflates its layout by resource name, wires a test button to
 * ActionMain.runFullAdsAlbum, and handles back presses: the first press shows a hint, and only a
 * second press within three seconds leaves.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.edit.screen;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.brirotro.staryoutube.video.videoeditor.starvlog.edit.helpers.ToolsAll;

public class MainActivity extends AppCompatActivity {
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Epoch milliseconds of the last back press that showed the hint; it starts at 0, so the first
     * press always takes the hint branch.
     */
    public long back_pressed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are resolved by name through ToolsAll rather than through generated
        // resource constants.
        setContentView(ToolsAll.getIdLayout(this, "activity_main"));
        ActionMain.startApp(this);
        Button btnTest = findViewById(ToolsAll.findViewId(this, "test"));
        btnTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                runAds();
            }
        });
    }

    private void runAds() {
        ActionMain.runFullAdsAlbum(this);
    }

    @Override
    public void onBackPressed() {
        // a second back press within 3 seconds exits
        if (System.currentTimeMillis() < back_pressed + 3000) {
            super.onBackPressed();
        } else {
            ActionMain.onBackPress(this);
            // Example: a press at 10,000 ms stores that time. A second press before 13,000 ms
            // passes the check and exits; a later press shows the hint again and restarts the
            // window.
            back_pressed = System.currentTimeMillis();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
