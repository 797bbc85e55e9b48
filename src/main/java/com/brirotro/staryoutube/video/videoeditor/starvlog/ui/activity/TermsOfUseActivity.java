package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

import unnamed.Logger;

public class TermsOfUseActivity extends AppBaseActivity {
    WebView mPrivacyText;

    TextView mTitle;

    private String assetFileName;
    private String pageTitle;

    private void loadTermsContent() {
        // The views must already be bound. A missing filesource extra is formatted as the text
        // null, and String.format puts the name in unescaped.
        mPrivacyText.loadUrl(String.format("file:///android_asset/%s", assetFileName));
        mTitle.setText(pageTitle);
    }

    /**
     * The extra keys title and filesource must match the keys onCreate reads.
     */
    public static Intent createIntent(Context context, String title, String filesource) {
        Intent i = new Intent(context, TermsOfUseActivity.class);
        i.putExtra("title", title);
        i.putExtra("filesource", filesource);
        return i;
    }

    @Override
    public boolean isLowDiskCheckEnabled() {
        return false;
    }

    void onClickCancel() {
        performBackPress();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_of_use);
        // Binding must follow setContentView so the views exist when they are looked up.
        ButterKnife.bind(this);

        Logger.log("Open TermsOfUse page");
        pageTitle = getIntent().getStringExtra("title");
        assetFileName = getIntent().getStringExtra("filesource");
        loadTermsContent();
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
