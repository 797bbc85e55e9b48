/*
 * Shows a five-page privacy policy as local HTML assets in a WebView, with an "n / 5" counter.
 * onCreate advances from the initial index to page 1. The next and previous buttons, wired by the
 * view binding, and the system back key each move the index by one. Any move outside 1 to 5 leaves
 * the screen through performBackPress instead of loading a page.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.privacypolicy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity.AppBaseActivity;

import java.util.Locale;

import unnamed.Logger;

public class PrivacyPolicyActivity extends AppBaseActivity {
    /**
     * Starts at 0, so the first nextPage call in onCreate shows page 1.
     */
    private int pageIndex;
    TextView pageNumberTextView;
    WebView webView;

    public static Intent createIntent(Context context) {
        return new Intent(context, PrivacyPolicyActivity.class);
    }

    private boolean isValidPage(int i) {
        return i >= 1 && i <= 5;
    }

    private void nextPage() {
        this.pageIndex++;
        showPage(this.pageIndex);
    }

    private void prevPage() {
        this.pageIndex--;
        showPage(this.pageIndex);
    }

    // Leaves the screen when moving before the first or past the last page
    private void showPage(int i) {
        if (isValidPage(i)) {
            // For page 3 the counter reads "3 / 5".
            this.pageNumberTextView.setText(String.format("%s / 5", String.valueOf(i)));
            String prefix = getString(R.string.privacy_policy_page_file_prefix);
            webView.loadUrl(String.format(Locale.US, "file:///android_asset/%s%d.html", prefix, i));
            return;
        }
        // The index is left out of range, at 0 or 6, because the screen is being closed.
        performBackPress();
    }

    @Override
    public boolean isLowDiskCheckEnabled() {
        return false;
    }

    void oNextClicked() {
        nextPage();
    }

    void oPrevClicked() {
        prevPage();
    }

    @Override
    public void onBackPressed() {
        // Back steps to the previous page and closes only when pressed on page 1.
        prevPage();
    }

    void onClickCancel() {
        performBackPress();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_privacy_policy);
        // Binding must come before nextPage, because showPage writes to pageNumberTextView and
        // webView.
        ButterKnife.bind(this);
        Logger.log("Open Privacy Policy page");
        nextPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
