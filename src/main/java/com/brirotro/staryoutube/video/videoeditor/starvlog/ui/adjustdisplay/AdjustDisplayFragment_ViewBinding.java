/*
 * Binds the adjust-display layout to AdjustDisplayFragment. The constructor looks up each required
 * view, fills the fragment's view fields, and gives every clickable view a listener that calls the
 * matching fragment method. Each clickable view is also kept in a field here so unbind can remove
 * its listener. unbind clears the fragment's fields and may run only once. ButterKnife.bind in
 * onCreateView creates this object, and the returned Unbinder is released in onDestroyView.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.adjustdisplay;

import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import butterknife.Unbinder;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

import unnamed.ViewFinder;

public class AdjustDisplayFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value is how a second unbind is detected.
     */
    private AdjustDisplayFragment target;

    private View brightnessView;
    private View doneView;
    private View cancelView;
    private View contrastView;
    private View hueView;
    private View saturationView;
    private View vibranceView;
    private View shadowView;

    public AdjustDisplayFragment_ViewBinding(final AdjustDisplayFragment target, View source) {
        this.target = target;

        View view;
        target.mRootView = ViewFinder.findRequiredViewAsType(source, R.id.rootView, "field 'mRootView'", ViewGroup.class);
        target.adViewGroup = ViewFinder.findRequiredViewAsType(source, R.id.adjust_display_timeline_placeholder, "field 'adViewGroup'", ViewGroup.class);
        target.mSeekBar = ViewFinder.findRequiredViewAsType(source, R.id.sbAdjustDisplayVolume, "field 'mSeekBar'", SeekBar.class);
        // Brightness and Done are stored both on the fragment and here. Cancel and the other five
        // filter buttons are kept only here, because the fragment has no field for them.
        view = ViewFinder.findRequiredView(source, R.id.llAdjustDisplayBrightness, "field 'brightnessButton' and method 'onFilterClicked'");
        target.brightnessButton = view;
        brightnessView = view;
        // All six filter buttons lead to onFilterClicked, which tells them apart by view id.
        view.setOnClickListener(new BrightnessClickListener(this, target));
        view = ViewFinder.findRequiredView(source, R.id.edit_subscreen_done_button, "field 'doneButton' and method 'onClickDone'");
        target.doneButton = view;
        doneView = view;
        view.setOnClickListener(new DoneClickListener(this, target));
        view = ViewFinder.findRequiredView(source, R.id.edit_subscreen_cancel_button, "method 'onClickCancel'");
        cancelView = view;
        view.setOnClickListener(new CancelClickListener(this, target));
        view = ViewFinder.findRequiredView(source, R.id.llAdjustDisplayContrast, "method 'onFilterClicked'");
        contrastView = view;
        view.setOnClickListener(new ContrastClickListener(this, target));
        view = ViewFinder.findRequiredView(source, R.id.llAdjustDisplayHue, "method 'onFilterClicked'");
        hueView = view;
        view.setOnClickListener(new HueClickListener(this, target));
        view = ViewFinder.findRequiredView(source, R.id.llAdjustDisplaySaturation, "method 'onFilterClicked'");
        saturationView = view;
        view.setOnClickListener(new SaturationClickListener(this, target));
        view = ViewFinder.findRequiredView(source, R.id.llAdjustDisplayVibrance, "method 'onFilterClicked'");
        vibranceView = view;
        view.setOnClickListener(new VibranceClickListener(this, target));
        view = ViewFinder.findRequiredView(source, R.id.llAdjustDisplayShadow, "method 'onFilterClicked'");
        shadowView = view;
        view.setOnClickListener(new ShadowClickListener(this, target));
    }

    @Override
    public void unbind() {
        AdjustDisplayFragment target = this.target;
        // A second call throws instead of repeating the cleanup.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The fragment's view fields are cleared so it does not keep views after its view is
        // destroyed.
        target.mRootView = null;
        target.adViewGroup = null;
        target.mSeekBar = null;
        target.brightnessButton = null;
        target.doneButton = null;

        // Each listener holds the fragment, so each one is removed before the view reference is
        // dropped.
        brightnessView.setOnClickListener(null);
        brightnessView = null;
        doneView.setOnClickListener(null);
        doneView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
        contrastView.setOnClickListener(null);
        contrastView = null;
        hueView.setOnClickListener(null);
        hueView = null;
        saturationView.setOnClickListener(null);
        saturationView = null;
        vibranceView.setOnClickListener(null);
        vibranceView = null;
        shadowView.setOnClickListener(null);
        shadowView = null;
    }
}
