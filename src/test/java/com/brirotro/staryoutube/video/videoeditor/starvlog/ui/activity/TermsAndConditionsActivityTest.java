/*
 * Opens the terms page from the intent that EditNavigator.openTermsOfUse starts from a plain
 * caller activity, then follows its two links. Each test captures the next activity started,
 * builds it from that intent, and taps its buttons through a helper that idles the main looper
 * after each click. The privacy policy test steps through five pages in both directions and checks
 * that a tap past the last page finishes the screen. The terms test checks the title, the
 * document, and that cancel closes the screen. For every page, the WebView's last loaded URL must
 * name an asset file that exists and is not empty.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.db.TestDb;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.privacypolicy.PrivacyPolicyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;

import unnamed.EditNavigator;

/**
 * The terms page as the settings screen opens it, and the documents its two links open.
 */
@RunWith(RobolectricTestRunner.class)
public class TermsAndConditionsActivityTest {

    /**
     * The URL prefix under which a WebView reads files from the app's assets folder.
     */
    private static final String ASSETS = "file:///android_asset/";

    /**
     * Built again before each test from the intent the navigator really starts, so any extras it
     * passes reach the activity.
     */
    private TermsAndConditionsActivity terms;

    @Before
    public void setUp() {
        // A bare activity that exists only to call the navigator and record the start request.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        EditNavigator.openTermsOfUse(caller);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        terms = Robolectric.buildActivity(TermsAndConditionsActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        TestDb.reset();
    }

    /** Clicks go through ButterKnife's debouncing, which lets the next click in once the looper has run. */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page's URL names a file that the app's assets hold. */
    private static void assertShowsAsset(Activity activity, WebView webView, String file) throws Exception {
        // Only the last URL loaded counts, so after each page change this must name the new page.
        assertEquals(ASSETS + file, shadowOf(webView).getLastLoadedUrl());
        // open throws if the asset is missing, and reading one byte proves the file is not empty.
        try (InputStream in = activity.getAssets().open(file)) {
            assertTrue(in.read() != -1);
        }
    }

    @Test
    public void privacyLinkOpensFivePagesThatNextAndPreviousMoveThrough() throws Exception {
        click(terms, R.id.tvTermsPrivacy);
        Intent intent = shadowOf(terms).getNextStartedActivity();
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup().get();
        WebView webView = policy.findViewById(R.id.privacy_policy_web_view);
        TextView pageNumber = policy.findViewById(R.id.privacy_policy_page_number_text_view);

        // Pages 1 to 5; next is tapped only before the last page, because a tap on page 5 would
        // finish the screen.
        for (int page = 1; page <= 5; page++) {
            assertEquals(page + " / 5", pageNumber.getText().toString());
            assertShowsAsset(policy, webView, "privacy_policy_page_" + page + ".html");
            if (page < 5) {
                click(policy, R.id.privacy_policy_next_button);
            }
        }
        // From page 5, previous goes back one page to page 4.
        click(policy, R.id.privacy_policy_prev_button);
        assertEquals("4 / 5", pageNumber.getText().toString());
        assertShowsAsset(policy, webView, "privacy_policy_page_4.html");
        // Up to here the screen stays open, since no tap went past page 5.
        assertFalse(policy.isFinishing());

        // Past the last page, next closes the screen.
        click(policy, R.id.privacy_policy_next_button);
        // The first tap moved from page 4 to page 5; this second one goes past the last page.
        click(policy, R.id.privacy_policy_next_button);
        assertTrue(policy.isFinishing());
    }

    @Test
    public void termsLinkShowsTheTermsOfUseDocumentUnderItsTitle() throws Exception {
        // The terms link starts TermsOfUseActivity, which is captured below.
        click(terms, R.id.tvTermsTerms);
        Intent intent = shadowOf(terms).getNextStartedActivity();
        TermsOfUseActivity page = Robolectric.buildActivity(TermsOfUseActivity.class, intent).setup().get();

        TextView title = page.findViewById(R.id.tvTitle);
        assertEquals(page.getString(R.string.terms_and_conds_terms_of_use), title.getText().toString());
        // The document is loaded into the page's own WebView from the assets folder.
        assertShowsAsset(page, page.findViewById(R.id.wvTermsText), "termsofUsePaca.html");

        // Cancel finishes the page.
        click(page, R.id.terms_of_use_cancel_button);
        assertTrue(page.isFinishing());
    }
}
