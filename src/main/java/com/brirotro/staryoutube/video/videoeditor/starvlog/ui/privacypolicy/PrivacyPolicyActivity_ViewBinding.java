/*
 * Looks up the web view and page counter in the inflated layout and stores them in the activity's
 * fields. It also finds the cancel, next and previous buttons and gives each a debounced listener
 * that forwards to the matching activity handler. unbind reverses all of this: it clears the
 * target, the activity's view fields and each button's listener.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.privacypolicy;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

import unnamed.ViewFinder;

public class PrivacyPolicyActivity_ViewBinding implements Unbinder {
    private PrivacyPolicyActivity target;
    /**
     * The button views are kept only so unbind can detach their listeners.
     */
    private View nextButton;
    private View prevButton;
    private View cancelButton;

    public PrivacyPolicyActivity_ViewBinding(PrivacyPolicyActivity target, View source) {
        this.target = target;
        View view;

        target.webView = ViewFinder.findRequiredViewAsType(source, R.id.privacy_policy_web_view, "field 'webView'", WebView.class);
        target.pageNumberTextView = ViewFinder.findRequiredViewAsType(source, R.id.privacy_policy_page_number_text_view, "field 'pageNumberTextView'", TextView.class);


        view = ViewFinder.findRequiredView(source, R.id.privacy_policy_cancel_button, "method 'onClickCancel'");
        this.cancelButton = view;

        view.setOnClickListener(new PrivacyCancelClickListener(this, target));

        view = ViewFinder.findRequiredView(source, R.id.privacy_policy_next_button, "method 'oNextClicked'");
        this.nextButton = view;

        view.setOnClickListener(new PrivacyNextClickListener(this, target));

        view = ViewFinder.findRequiredView(source, R.id.privacy_policy_prev_button, "method 'oPrevClicked'");
        this.prevButton = view;

        view.setOnClickListener(new PrivacyPrevClickListener(this, target));
    }

    @Override
    public void unbind() {
        PrivacyPolicyActivity target = this.target;
        // A null target means unbind already ran, so a second call fails.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared first, so any later unbind call throws.
        this.target = null;
        target.webView = null;
        target.pageNumberTextView = null;

        this.cancelButton.setOnClickListener(null);
        this.cancelButton = null;

        this.nextButton.setOnClickListener(null);
        this.nextButton = null;

        this.prevButton.setOnClickListener(null);
        this.prevButton = null;
    }
}
