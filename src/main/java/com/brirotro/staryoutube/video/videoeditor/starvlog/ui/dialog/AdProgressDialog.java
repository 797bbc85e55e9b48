/*
 * Shows a title-less dialog with a message, a progress bar, a percentage readout, a count out of
 * 100 and a cancel button that cancels the dialog. The views are bound only in onCreate.
 * setMessage can therefore be called earlier and keeps the text until then, but setProgress writes
 * straight to the views. onStart widens the window to 95% of the screen width when that is at
 * least 350 dp.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

import java.util.Locale;

import unnamed.MediaUtils;

public class AdProgressDialog extends android.support.v7.app.AppCompatDialog {

    TextView messageTextView;
    TextView percentageTextView;
    TextView valueTextView;
    ProgressBar progressBar;

    /**
     * Holds text set before the views exist, so onCreate can apply it; after binding, setMessage
     * also updates the view directly.
     */
    private CharSequence message;

    public AdProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setMessage(CharSequence message) {
        this.message = message;

        if (messageTextView != null){
            messageTextView.setText(message);
        }
    }

    public void setProgress(int progressValue) {
        progressBar.setProgress(progressValue);
        // Example: a value of 42 gives "42%" here and "42/100" below, and Locale.US keeps the
        // digits ASCII whatever the device locale is.
        percentageTextView.setText(String.format(Locale.US, "%d%%", progressValue));
        valueTextView.setText(String.format(Locale.US, "%d/100", progressValue));
    }

    void onClickCancel(){
        cancel();
    }

    public void setProgressStyle(int style) {
        // not used
    }

    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
        // not used
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ad_progress);
        ButterKnife.bind(this);

        // The views are bound by now, so the stored message is applied and all three progress
        // displays start at zero.
        messageTextView.setText(message);
        setProgress(0);

        // Before Lollipop, the progress drawable is tinted with the title bar colour through an
        // SRC_IN colour filter.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            progressBar.getProgressDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.page_titlebar_background),
                    PorterDuff.Mode.SRC_IN);
    }

    @Override
    protected void onStart() {
        super.onStart();

        double windowWidthDouble = (double) getContext().getResources().getDisplayMetrics().widthPixels;
        windowWidthDouble = 0.95 * windowWidthDouble;
        int windowWidth = (int) windowWidthDouble;
        float width350 = MediaUtils.dpToPx(350);
        // Example: a 1080 px wide screen gives 1026 px, which is applied as the width only if it
        // is at least 350 dp in pixels; otherwise the window keeps its default layout.
        if (windowWidth >= width350){
            getWindow().setLayout(windowWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void show() {
        super.show();
    }
}
