/*
 * Maps a SeekBar onto an integer range, with positions 3 to 103 standing for min to max and
 * positions 0 to 2 snapped back to 3. setProgressValue turns a value into a position.
 * setOnProgressChangedListener routes the bar's events through ProgressRelay, which turns
 * positions back into values rounded down to whole hundreds.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.widget;

import android.widget.SeekBar;

public class DurationSeekBarController {
  private SeekBar seekBar;
  private int minValue;
  private int maxValue;

  private SeekBar.OnSeekBarChangeListener listener;

  private DurationSeekBarController(SeekBar seekBar) {
    this.seekBar = seekBar;
    this.seekBar.setMax(99 + 4);
    listener = null;
  }

  public DurationSeekBarController(SeekBar seekBar, int min, int max) {
    this(seekBar);
    setRange(min, max);
  }

  private void setRange(int min, int max) {
    minValue = min;
    maxValue = max;
  }

  public void setProgressValue(int progress) {
    // E.g. min 1000, max 11000, progress 6000 gives 100*5000/10000 = 50, shifted to 53. max must
    // differ from min, because their difference is the divisor.
    int step = 100 * (progress - minValue) / (maxValue - minValue);
    step += 3;
    seekBar.setProgress(step);
  }

  public void setOnProgressChangedListener(SeekBar.OnSeekBarChangeListener listener) {
    this.listener = listener;
    seekBar.setOnSeekBarChangeListener(new ProgressRelay());
  }

  private class ProgressRelay implements SeekBar.OnSeekBarChangeListener {
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      // A position below the offset is snapped to 3 and not reported here.
      if (progress < 3) {
        seekBar.setProgress(3);
        return;
      }
      if (listener != null) {
        // This inverts setProgressValue: position 53 gives 1000 + 10000*50/100 = 6000 before
        // rounding.
        int value = minValue + (maxValue - minValue) * (progress - 3) / 100;
        // round down to a multiple of 100
        value = (value / 100) * 100;
        listener.onProgressChanged(seekBar, value, fromUser);
      }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
      if (listener != null) {
        listener.onStartTrackingTouch(seekBar);
      }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
      if (listener != null) {
        listener.onStopTrackingTouch(seekBar);
      }
    }
  }

}
