/*
 * Fills the eleven view fields of ProjectsListAdapter.ProjectItemViewHolder from its row view and
 * nulls them again in unbind. ButterKnife.bind in the holder's constructor finds this class by the
 * holder's class name plus _ViewBinding and runs this constructor.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

import unnamed.ViewFinder;

public class ProjectsListAdapter$ProjectItemViewHolder_ViewBinding implements Unbinder {
  private ProjectsListAdapter.ProjectItemViewHolder target;

  public ProjectsListAdapter$ProjectItemViewHolder_ViewBinding(
      ProjectsListAdapter.ProjectItemViewHolder target, View source) {
    this.target = target;

    // Plain View lookups are enough for the root, the four buttons and the overlay, because the
    // adapter only sets click listeners and visibility on them.
    target.itemLayout = ViewFinder.findRequiredView(source, R.id.project_item_root_layout, "field 'itemLayout'");
    target.playButton = ViewFinder.findRequiredView(source, R.id.project_item_play_button, "field 'playButton'");
    target.moreButton = ViewFinder.findRequiredView(source, R.id.project_item_menu_button, "field 'moreButton'");
    target.editButton = ViewFinder.findRequiredView(source, R.id.project_item_edit_button, "field 'editButton'");
    target.shareButton = ViewFinder.findRequiredView(source, R.id.project_item_send_button, "field 'shareButton'");
    // The AsType lookups request the view as the named class, so these ids must refer to a
    // TextView, an ImageView or a FrameLayout in the layout.
    target.titleTextView = ViewFinder.findRequiredViewAsType(source, R.id.project_item_title_text_view, "field 'titleTextView'", TextView.class);
    target.durationTextView = ViewFinder.findRequiredViewAsType(source, R.id.project_item_duration_text_view, "field 'durationTextView'", TextView.class);
    target.dateTextView = ViewFinder.findRequiredViewAsType(source, R.id.project_item_date_text_view, "field 'dateTextView'", TextView.class);
    target.thumbnailImageView = ViewFinder.findRequiredViewAsType(source, R.id.project_item_thumbnail_image_view, "field 'thumbnailImageView'", ImageView.class);
    target.selectedOverlayView = ViewFinder.findRequiredView(source, R.id.project_item_selected_overlay_view, "field 'selectedOverlayView'");
    target.videoContainerLayout = ViewFinder.findRequiredViewAsType(source, R.id.project_item_video_container_layout, "field 'videoContainerLayout'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    ProjectsListAdapter.ProjectItemViewHolder target = this.target;
    // The target is nulled on the first call, so a second unbind reaches this throw instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field drops the holder's references to the row views.
    target.itemLayout = null;
    target.playButton = null;
    target.moreButton = null;
    target.editButton = null;
    target.shareButton = null;
    target.titleTextView = null;
    target.durationTextView = null;
    target.dateTextView = null;
    target.thumbnailImageView = null;
    target.selectedOverlayView = null;
    target.videoContainerLayout = null;
  }
}
