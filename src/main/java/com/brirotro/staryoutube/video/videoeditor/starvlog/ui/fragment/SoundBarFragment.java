/*
 * Adjusts an audio volume with a seek bar and reports it to the host activity through
 * SoundBarListener. The starting value comes from the "audio_data_volume" argument and is kept as
 * the original, and a SoundBarSeekListener watches the bar. Cancel reports the original with done
 * false, Done reports the current value with done true, and both pass true for applyToAll without
 * leaving the screen themselves.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

public class SoundBarFragment extends Fragment {
    SeekBar mVolumeSeekBar;
    ImageView doneButton;
    SoundBarListener listener;
    private Unbinder binder;
    /**
     * Defaults to 100 until loadVolume reads the argument.
     */
    int currentVolume = 100;
    private int originalVolume = 100;

    private void loadVolume() {
        // getArguments() is null when the fragment was created without arguments, which makes this
        // throw; a bundle lacking the key yields 0.
        originalVolume = getArguments().getInt("audio_data_volume");
        currentVolume = originalVolume;
        mVolumeSeekBar.setProgress(currentVolume);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the last chosen volume when the fragment returns to the foreground.
        mVolumeSeekBar.setProgress(currentVolume);
    }

    void onClickCancel() {
        listener.onVolumeChanged(originalVolume, false, true);

    }

    void onClickDone() {
        listener.onVolumeChanged(currentVolume, true, true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Done starts disabled, and the volume is loaded before the seek listener is attached.
        doneButton.setEnabled(false);
        loadVolume();
        mVolumeSeekBar.setOnSeekBarChangeListener(new SoundBarSeekListener(this));
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        try {
            // The host activity must implement SoundBarListener, or attaching throws a
            // ClassCastException naming it.
            listener = (SoundBarListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement SoundBarListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_sound_bar, container, false);
        binder = ButterKnife.bind(this, v);
        return v;
    }

    public interface SoundBarListener {
        void onVolumeChanged(int volume, boolean done, boolean applyToAll);
    }
}
