/*
 * Lets the user tune a filter's strength with a seek bar and shows it as an integer out of 100.
 * setStrength() scales the float by 100 and records it as the original value, so cancel can report
 * that value back through AdjustFilterListener before finishing with false. Done finishes with
 * true. setTitle() and setStrength() are meant to be called before the view exists, because
 * onActivityCreated() copies the stored values into the bound views.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.choosestyle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.fragment.BaseFragment;

public class AdjustVideoFilterFragment extends BaseFragment {

    /**
     * Holds the progress captured by setStrength(). Cancel divides it by 100 to restore the
     * strength from before the adjustment, so 75 is sent as 0.75f.
     */
    private int originalProgress = -1;

    TextView titleTextView;

    TextView strengthTextView;

    SeekBar strengthSeekBar;

    // -1 means no strength has been set yet
    int progress = -1;
    private String title;
    AdjustFilterListener callback;
    private Unbinder unbinder;

    public static AdjustVideoFilterFragment newInstance() {
        final AdjustVideoFilterFragment fragment = new AdjustVideoFilterFragment();

        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    void onClickCancel() {
        if (callback != null) {
            callback.onStrengthChanged(originalProgress / 100f);
            callback.onFinished(false);
        } else {
            // With no callback set, the fragment removes itself through popFragment().
            popFragment();
        }
    }

    void onClickDone() {
        if (callback != null) {
            callback.onFinished(true);
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (progress == -1) {
            // No strength was ever set, so the fragment cancels immediately. The views below are
            // still filled afterwards.
            onClickCancel();
        }

        titleTextView.setText(title);
        strengthTextView.setText(String.valueOf(progress));
        // The listener is attached before setProgress(), so it also sees the initial value
        // whenever that value differs from the bar's current position.
        strengthSeekBar.setOnSeekBarChangeListener(new AdjustSeekBarListener(this));
        strengthSeekBar.setProgress(progress);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.fragment_adjust_video_filter, container, false);

        // The Unbinder returned here is released in onDestroyView(), which clears the bound view
        // fields.
        unbinder = ButterKnife.bind(this, rootView);

        return rootView;
    }

    public void setCallback(final AdjustFilterListener callback) {
        this.callback = callback;
    }

    public void setStrength(final float i) {
        // The cast truncates toward zero: 0.456f times 100 gives 45.6, which becomes 45.
        originalProgress = (int) (i * 100f);
        progress = originalProgress;
        // Before the view is bound, the value is applied later in onActivityCreated().
        if (strengthSeekBar != null) {
            strengthSeekBar.setProgress(progress);
        }
    }

    /**
     * onStrengthChanged() receives the strength as progress divided by 100. onFinished() receives
     * true from done and false from cancel.
     */
    public interface AdjustFilterListener {
        void onStrengthChanged(float strength);
        void onFinished(boolean update);
    }
}
