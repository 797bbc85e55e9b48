/*
 * Connects SettingsActivity's view fields and click handlers to the inflated layout, and later
 * disconnects them. The constructor looks up each view by id through ViewFinder, passing a
 * description of the field or method it serves. It assigns the activity's fields and installs one
 * click listener object per clickable view. Clickable views are also kept in this binding's own
 * fields, because unbind needs them to remove the listeners after the activity fields are cleared.
 * A binding can be unbound only once.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.settings;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

import unnamed.ViewFinder;

public class SettingsActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; null marks a binding that has already been
     * released.
     */
    private SettingsActivity target;

    /**
     * These are kept apart from the activity's fields for two reasons. fieldUnlockProView and
     * fieldWatermarkView are cleared on the activity before their listeners are removed, and the
     * other five clickable views have no activity field at all.
     */
    private View unlockProView;
    private View removeWatermarkView;
    private View cancelButton;
    private View doneButton;
    private View termsOfUseView;
    private View reportBugView;
    private View checkForUpdateView;

    public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
        this.target = target;

        // Every lookup uses the required-view variant, so each id has to exist in the inflated
        // layout. The AsType calls also name the expected class.
        target.mRootView = ViewFinder.findRequiredViewAsType(source, R.id.rootView, "field 'mRootView'", ViewGroup.class);
        target.adLayout = ViewFinder.findRequiredViewAsType(source, R.id.settings_ad_container, "field 'adLayout'", ViewGroup.class);

        target.sectionGoProView = ViewFinder.findRequiredView(source, R.id.settings_go_pro_section_view, "field 'sectionGoProView'");
        target.sectionWatermarkView = ViewFinder.findRequiredView(source, R.id.settings_watermark_section_view, "field 'sectionWatermarkView'");

        // This view is both an activity field and a click target, so it is stored in both places
        // and its description names both.
        View unlockProView = ViewFinder.findRequiredView(source, R.id.settings_unlock_pro_field_layout, "field 'fieldUnlockProView' and method 'onClickUnlockPro'");
        target.fieldUnlockProView = unlockProView;
        this.unlockProView = unlockProView;
        // Each listener object is given this binding and the target activity.
        unlockProView.setOnClickListener(new UnlockProClickListener(this, target));

        View removeWatermarkView = ViewFinder.findRequiredView(source, R.id.settings_remove_watermark_field_layout, "field 'fieldWatermarkView' and method 'onClickRemoveWatermark'");
        target.fieldWatermarkView = removeWatermarkView;
        this.removeWatermarkView = removeWatermarkView;
        removeWatermarkView.setOnClickListener(new RemoveWatermarkClickListener(this, target));

        target.removeWatermarkTextView = ViewFinder.findRequiredViewAsType(source, R.id.settings_remove_watermark_field_text_view, "field 'removeWatermarkTextView'", TextView.class);
        target.appVersionTextView = ViewFinder.findRequiredViewAsType(source, R.id.settings_version_text_view, "field 'appVersionTextView'", TextView.class);

        target.mTvDuration = ViewFinder.findRequiredViewAsType(source, R.id.tvSettingsDuration, "field 'mTvDuration'", TextView.class);
        target.mButtonLandscape = ViewFinder.findRequiredViewAsType(source, R.id.rbSettingsOrientaionLandscape, "field 'mButtonLandscape'", SettingsCheckBox.class);
        target.mButtonPortrait = ViewFinder.findRequiredViewAsType(source, R.id.rbSettingsOrientaionPortrait, "field 'mButtonPortrait'", SettingsCheckBox.class);
        target.mButtonSquare = ViewFinder.findRequiredViewAsType(source, R.id.rbSettingsOrientaionSquare, "field 'mButtonSquare'", SettingsCheckBox.class);
        target.mSeekBar = ViewFinder.findRequiredViewAsType(source, R.id.sbSettingsDuration, "field 'mSeekBar'", SeekBar.class);
        target.saveToGallerySwitch = ViewFinder.findRequiredViewAsType(source, R.id.settings_auto_save_to_gallery_switch, "field 'saveToGallerySwitch'", CompoundButton.class);

        target.toolbarRecyclerView = ViewFinder.findRequiredViewAsType(source, R.id.settings_toolbar_recycler_view, "field 'toolbarRecyclerView'", RecyclerView.class);

        // The cancel, done, terms, bug report and update views are click targets only and have no
        // activity field.
        View cancelButton = ViewFinder.findRequiredView(source, R.id.top_bar_cancel_button, "method 'onClickCancel'");
        this.cancelButton = cancelButton;
        cancelButton.setOnClickListener(new CancelClickListener(this, target));

        View doneButton = ViewFinder.findRequiredView(source, R.id.top_bar_done_button, "method 'onClickDone'");
        this.doneButton = doneButton;
        doneButton.setOnClickListener(new DoneClickListener(this, target));

        View termsOfUseView = ViewFinder.findRequiredView(source, R.id.settings_terms_of_use_field_layout, "method 'onClickTermsOfUse'");
        this.termsOfUseView = termsOfUseView;
        termsOfUseView.setOnClickListener(new TermsOfUseClickListener(this, target));

        View reportBugView = ViewFinder.findRequiredView(source, R.id.settings_report_bug_field_layout, "method 'onReportBugClicked'");
        this.reportBugView = reportBugView;
        reportBugView.setOnClickListener(new ReportBugClickListener(this, target));

        View checkForUpdateView = ViewFinder.findRequiredView(source, R.id.settings_check_for_update_text_view, "method 'onCheckForUpdateClicked'");
        this.checkForUpdateView = checkForUpdateView;
        checkForUpdateView.setOnClickListener(new CheckForUpdateClickListener(this, target));
    }

    @Override
    public void unbind() {
        SettingsActivity target = this.target;
        // A second unbind throws IllegalStateException rather than running again over fields that
        // are already null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // The local copy of target lets the activity fields still be cleared after this field is
        // set to null.
        this.target = null;

        // Activity view fields are cleared first, so the activity holds no views after unbind.
        target.mRootView = null;
        target.adLayout = null;
        target.sectionGoProView = null;
        target.sectionWatermarkView = null;
        target.fieldUnlockProView = null;
        target.fieldWatermarkView = null;
        target.removeWatermarkTextView = null;
        target.appVersionTextView = null;
        target.mTvDuration = null;
        target.mButtonLandscape = null;
        target.mButtonPortrait = null;
        target.mButtonSquare = null;
        target.mSeekBar = null;
        target.saveToGallerySwitch = null;
        target.toolbarRecyclerView = null;

        // Detaching each listener removes the view's reference to the listener object, which holds
        // this binding and the activity.
        unlockProView.setOnClickListener(null);
        unlockProView = null;

        removeWatermarkView.setOnClickListener(null);
        removeWatermarkView = null;

        cancelButton.setOnClickListener(null);
        cancelButton = null;

        doneButton.setOnClickListener(null);
        doneButton = null;

        termsOfUseView.setOnClickListener(null);
        termsOfUseView = null;

        reportBugView.setOnClickListener(null);
        reportBugView = null;

        checkForUpdateView.setOnClickListener(null);
        checkForUpdateView = null;
    }
}
