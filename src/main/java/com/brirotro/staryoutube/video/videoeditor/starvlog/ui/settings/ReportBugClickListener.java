/*
 * Passes a debounced tap on the report-bug control to SettingsActivity.onReportBugClicked. Overly
 * quick repeat clicks are filtered out by the ButterKnife base class before doClick.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.settings;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ReportBugClickListener extends DebouncingOnClickListener{
  final SettingsActivity_ViewBinding viewBinding;
  final SettingsActivity activity;

  ReportBugClickListener(SettingsActivity_ViewBinding viewBinding, SettingsActivity activity) {
    this.viewBinding = viewBinding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onReportBugClicked();
  }
}
