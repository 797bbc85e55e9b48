/*
 * Edits a photo's display duration with a seek bar and reports the result to the host activity
 * through PhotoBarListener. setDuration keeps the exact value but shows it rounded down to 100 ms,
 * and the seek bar is driven by a DurationSeekBarController built with 100 and 10000 plus a
 * PhotoBarSeekListener. Done and cancel both notify the listener and then leave through the
 * activity's back press.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.fragment;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.widget.DurationSeekBarController;

import unnamed.TimeFormatter;

public class PhotoBarFragment extends Fragment {

    TextView mDurationText;
    SeekBar mPhotoDurationSeekBar;
    View doneButton;
    int currentDuration;
    /**
     * Passed through unchanged to the listener; true unless the host calls setApplyToAll(false).
     */
    boolean applyToAll = true;
    PhotoBarListener listener;
    private DurationSeekBarController durationController;
    private int originalDuration;
    private Unbinder binder;

    private int roundedDuration;

    /**
     * Example: 2345 gives a rounded and current value of 2300. Before onActivityCreated the view
     * update is skipped, and onActivityCreated and onResume show currentDuration later.
     */
    public void setDuration(int duration) {
        this.originalDuration = duration;
        this.roundedDuration = duration / 100 * 100;
        this.currentDuration = roundedDuration;
        if (durationController != null && mDurationText != null) {
            this.durationController.setProgressValue(currentDuration);
            mDurationText.setText(TimeFormatter.formatDuration(currentDuration));
        }
    }

    public void setApplyToAll(boolean flag) {
        this.applyToAll = flag;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings made in onCreateView.
        binder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        durationController.setProgressValue(currentDuration);
    }

    void onClickCancel() {
        // Reports the unrounded value given to setDuration, discarding any slider change.
        listener.onPhotoDurationChanged(originalDuration, applyToAll);
        // The listener is always told first. Back navigation happens only when isAdded() holds and getActivity()
        // is non-null.
        if (isAdded() && getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    void onClickDone() {
        // If the slider still sits on the rounded value, the exact original is reported, such as
        // 2345 rather than 2300; any other value, such as 3000, is reported as is.
        listener.onPhotoDurationChanged((currentDuration == roundedDuration ? originalDuration : currentDuration), applyToAll);
        if (isAdded() && getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mDurationText.setText(TimeFormatter.formatDuration(currentDuration));
        // Done starts disabled, and the controller is created here, so onResume and a later
        // setDuration reach it only after this runs.
        doneButton.setEnabled(false);
        this.durationController = new DurationSeekBarController(mPhotoDurationSeekBar, 100, 10000);
        this.durationController.setOnProgressChangedListener(new PhotoBarSeekListener(this));
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        try {
            // The host activity must implement PhotoBarListener; otherwise attaching fails with a
            // ClassCastException naming it.
            listener = (PhotoBarListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement PhotoBarListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_photo_bar, container, false);
        binder = ButterKnife.bind(this, v);
        // Before API 21 the progress drawable is tinted with the title bar colour using SRC_IN.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mPhotoDurationSeekBar.getProgressDrawable()
                    .setColorFilter(ContextCompat.getColor(v.getContext(), R.color.page_titlebar_background), PorterDuff.Mode.SRC_IN);
        }
        return v;
    }

    public interface PhotoBarListener {
        void onPhotoDurationChanged(int duration, boolean applyToAll);
    }
}
