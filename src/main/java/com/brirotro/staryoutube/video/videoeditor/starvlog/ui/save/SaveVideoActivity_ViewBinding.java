/*
 * Connects SaveVideoActivity's view fields to the views in its layout and wires three click
 * handlers, then undoes all of it in unbind. The constructor looks up each view by id and casts it
 * to the field's type. For the back, close and gallery-save views it also keeps the view, so
 * unbind can remove its listener. unbind clears the target first, so a second call throws
 * IllegalStateException, then nulls every field and listener.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.save;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

import unnamed.ViewFinder;

public class SaveVideoActivity_ViewBinding implements Unbinder {
  private SaveVideoActivity target;

  /**
   * Kept so unbind can clear the listener after the activity's own field has been nulled.
   */
  private View viewSettingsBack;

  private View viewGallerySave;

  private View viewCancel;

  public SaveVideoActivity_ViewBinding(final SaveVideoActivity target, View source) {
    this.target = target;

    View view;
    target.resolutionOptions = ViewFinder.findRequiredViewAsType(source, R.id.savevideo_resolution, "field 'resolutionOptions'", CollapsableListView.class);
    target.frameRateOptions = ViewFinder.findRequiredViewAsType(source, R.id.savevideo_framerate, "field 'frameRateOptions'", CollapsableListView.class);
    target.storyCutOptions = ViewFinder.findRequiredViewAsType(source, R.id.savevideo_storycut, "field 'storyCutOptions'", CollapsableListView.class);
    target.removeWatermarkList = ViewFinder.findRequiredViewAsType(source, R.id.savevideo_watermark, "field 'removeWatermarkList'", CollapsableListView.class);
    target.appsGrid = ViewFinder.findRequiredViewAsType(source, R.id.savevideo_grid, "field 'appsGrid'", ExpandableHeightGridView.class);
    target.mainContainer = ViewFinder.findRequiredViewAsType(source, R.id.savevideo_main_container, "field 'mainContainer'", ScrollView.class);
    target.settingsContainer = ViewFinder.findRequiredViewAsType(source, R.id.savevideo_settings_container, "field 'settingsContainer'", ScrollView.class);
    target.settingsLinkList = ViewFinder.findRequiredViewAsType(source, R.id.savevideo_export_settings, "field 'settingsLinkList'", CollapsableListView.class);
    target.pageTitle = ViewFinder.findRequiredViewAsType(source, R.id.savevideo_page_title, "field 'pageTitle'", TextView.class);
    // This view serves as both a field and a click source, so it is found once and then cast to
    // ImageView.
    view = ViewFinder.findRequiredView(source, R.id.savevideo_back, "field 'titleBackButton' and method 'onSettingsBackCLick'");
    target.titleBackButton = ViewFinder.castView(view, R.id.savevideo_back, "field 'titleBackButton'", ImageView.class);
    viewSettingsBack = view;
    // The debouncing listener filters rapid repeat taps before forwarding to the activity's
    // handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingsBackCLick();
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.savevideo_cancel, "field 'titleCloseButton' and method 'onClickCancel'");
    target.titleCloseButton = ViewFinder.castView(view, R.id.savevideo_cancel, "field 'titleCloseButton'", ImageView.class);
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancel();
      }
    });
    // gallerySaveButton is a plain View field, so no cast is needed.
    view = ViewFinder.findRequiredView(source, R.id.savevideo_gallery_save, "field 'gallerySaveButton' and method 'onSaveGalleryCLick'");
    target.gallerySaveButton = view;
    viewGallerySave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveGalleryCLick();
      }
    });
  }

  @Override
  public void unbind() {
    SaveVideoActivity target = this.target;
    // Clearing target before nulling the fields makes a repeated unbind fail at once instead of
    // touching the activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.resolutionOptions = null;
    target.frameRateOptions = null;
    target.storyCutOptions = null;
    target.removeWatermarkList = null;
    target.appsGrid = null;
    target.mainContainer = null;
    target.settingsContainer = null;
    target.settingsLinkList = null;
    target.pageTitle = null;
    target.titleBackButton = null;
    target.titleCloseButton = null;
    target.gallerySaveButton = null;

    // The listeners are removed so these views no longer hold references back to the activity.
    viewSettingsBack.setOnClickListener(null);
    viewSettingsBack = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewGallerySave.setOnClickListener(null);
    viewGallerySave = null;
  }
}
