/*
 * Turns user drags of the speed seek bar into the fragment's shared speed value. Each change
 * enables the done button, maps progress to a multiplier, rounds it, shows it in the label, and
 * pushes it to the player when one is attached.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.speedvideo;

import android.widget.SeekBar;

import unnamed.Logger;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final SpeedVideoFragment fragment;

    SeekBarListener(SpeedVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress set from code is ignored, so only real drags change the speed.
        if (fromUser) {
            if (!fragment.doneButton.isEnabled()) {
                fragment.doneButton.setEnabled(true);
            }

            // Progress below 50 maps linearly from 0.3 up to 1.0, and 50 upward adds 2.0 per 50
            // steps. For example, 25 gives 0.3+0.7*0.5=0.65, and 75 gives 1.0+2*0.5=2.0.
            if (progress >= 50) {
                fragment.speed = 1.0f + (float) 2 * (progress - 50.0f) / 50.0f;
            } else {
                fragment.speed = 0.3f + 0.7f * progress / 50.0f;
            }
            // Rounds to hundredths, e.g. 1.234 becomes 1.23.
            fragment.speed = Math.round(fragment.speed * 100) / 100.0f;
            fragment.mTvSpeedValue.setText(fragment.formatSpeed(fragment.speed));

            // With no player, the speed is still stored and shown; finishActivity applies it when
            // a player is created.
            if (fragment.moviePlayerFragment == null || fragment.moviePlayerFragment.getPlayState() == null) {
                Logger.info("video player fragment is null");
                return;
            }
            fragment.applyPlayerSpeed(fragment.speed);
            Logger.debug("set new speed " + fragment.speed);

        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
