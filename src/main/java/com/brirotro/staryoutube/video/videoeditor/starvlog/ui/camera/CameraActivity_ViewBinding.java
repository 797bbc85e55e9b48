package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.camera;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.camera.CameraGLView;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.widget.HorizontalPicker;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.widget.MilliChronometer;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.widget.RotatingCameraUi;

import unnamed.ViewFinder;

/**
 * Binds the camera screen's views and click handlers onto CameraActivity fields. unbind() reverses
 * every assignment made here.
 */
public class CameraActivity_ViewBinding implements Unbinder {
  private CameraActivity target;

  /**
   * These button views are kept only so unbind() can detach their click listeners. The target's
   * own fields are cleared separately.
   */
  private View gridButton;

  private View ghostButton;

  private View flashlightButton;

  private View toggleCameraButton;

  private View recordModeButton;

  private View cancelButton;

  /**
   * Every lookup runs against source, so the inflated layout must contain all of these ids. Fields
   * are assigned before any listener can fire.
   */
  public CameraActivity_ViewBinding(CameraActivity target, View source) {
    this.target = target;

    View view;
    target.mCameraGlView = ViewFinder.findRequiredViewAsType(source, R.id.camera_gl_surface_view, "field 'mCameraGlView'", CameraGLView.class);
    target.cameraGridView = ViewFinder.findRequiredView(source, R.id.camera_grid_view, "field 'cameraGridView'");
    target.cameraFocusView = ViewFinder.findRequiredView(source, R.id.camera_focus_view, "field 'cameraFocusView'");
    target.dotView = ViewFinder.findRequiredView(source, R.id.camera_dot_image_view, "field 'dotView'");
    target.cameraZoomView = ViewFinder.findRequiredViewAsType(source, R.id.camera_zoom_control, "field 'cameraZoomView'", CameraZoomControlView.class);
    target.recordButton = ViewFinder.findRequiredViewAsType(source, R.id.camera_record_button_image_view, "field 'recordButton'", ImageView.class);
    // Each clickable view goes through the same three steps: cast it into the target field,
    // remember it here, and attach a listener built with the target. Keep the steps together so
    // unbind() can undo each one.
    view = ViewFinder.findRequiredView(source, R.id.camera_toggle_grid_button, "field 'mIvGrid' and method 'onClickToggleGrid'");
    target.mIvGrid = ViewFinder.castView(view, R.id.camera_toggle_grid_button, "field 'mIvGrid'", ImageView.class);
    gridButton = view;
    view.setOnClickListener(new ToggleGridListener(this, target));
    view = ViewFinder.findRequiredView(source, R.id.camera_toggle_ghost_button, "field 'mIvGhost' and method 'onClickToggleGhost'");
    target.mIvGhost = ViewFinder.castView(view, R.id.camera_toggle_ghost_button, "field 'mIvGhost'", ImageView.class);
    ghostButton = view;
    view.setOnClickListener(new ToggleGhostListener(this, target));
    view = ViewFinder.findRequiredView(source, R.id.camera_toggle_flashlight_button, "field 'flashlightImageView' and method 'onClickToggleFlashlight'");
    target.flashlightImageView = ViewFinder.castView(view, R.id.camera_toggle_flashlight_button, "field 'flashlightImageView'", ImageView.class);
    flashlightButton = view;
    view.setOnClickListener(new ToggleFlashlightListener(this, target));
    view = ViewFinder.findRequiredView(source, R.id.camera_toggle_camera_button, "field 'mIvToggleCamera' and method 'onClickToggleCamera'");
    target.mIvToggleCamera = ViewFinder.castView(view, R.id.camera_toggle_camera_button, "field 'mIvToggleCamera'", ImageView.class);
    toggleCameraButton = view;
    view.setOnClickListener(new ToggleCameraListener(this, target));
    view = ViewFinder.findRequiredView(source, R.id.camera_button_record_mode, "field 'mRecordModeButton' and method 'onClickRecordMode'");
    target.mRecordModeButton = ViewFinder.castView(view, R.id.camera_button_record_mode, "field 'mRecordModeButton'", ImageView.class);
    recordModeButton = view;
    view.setOnClickListener(new RecordModeListener(this, target));
    view = ViewFinder.findRequiredView(source, R.id.camera_cancel_button, "field 'cancelButton' and method 'onClickCancel'");
    target.cancelButton = ViewFinder.castView(view, R.id.camera_cancel_button, "field 'cancelButton'", TextView.class);
    cancelButton = view;
    view.setOnClickListener(new CancelListener(this, target));
    target.mVgRootView = ViewFinder.findRequiredViewAsType(source, R.id.camera_root_layout, "field 'mVgRootView'", RotatingCameraUi.class);
    target.mVgPreviewMask = ViewFinder.findRequiredViewAsType(source, R.id.camera_preview_mask_layout, "field 'mVgPreviewMask'", ViewGroup.class);
    target.mVTopMaskFrame = ViewFinder.findRequiredView(source, R.id.camera_top_mask_frame_view, "field 'mVTopMaskFrame'");
    target.mVBottomMaskFrame = ViewFinder.findRequiredView(source, R.id.camera_bottom_mask_frame_view, "field 'mVBottomMaskFrame'");
    target.ghostOverlayImageView = ViewFinder.findRequiredViewAsType(source, R.id.camera_preview_mask_image_view, "field 'ghostOverlayImageView'", ImageView.class);
    target.mModePicker = ViewFinder.findRequiredViewAsType(source, R.id.camera_record_modes_horizontal_picker_view, "field 'mModePicker'", HorizontalPicker.class);
    target.mChronometer = ViewFinder.findRequiredViewAsType(source, R.id.camera_chronometer_view, "field 'mChronometer'", MilliChronometer.class);
  }

  @Override
  public void unbind() {
    CameraActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before the fields, so a repeated call fails at the check above instead of
    // running the cleanup twice.
    this.target = null;

    target.mCameraGlView = null;
    target.cameraGridView = null;
    target.cameraFocusView = null;
    target.dotView = null;
    target.cameraZoomView = null;
    target.recordButton = null;
    target.mIvGrid = null;
    target.mIvGhost = null;
    target.flashlightImageView = null;
    target.mIvToggleCamera = null;
    target.mRecordModeButton = null;
    target.cancelButton = null;
    target.mVgRootView = null;
    target.mVgPreviewMask = null;
    target.mVTopMaskFrame = null;
    target.mVBottomMaskFrame = null;
    target.ghostOverlayImageView = null;
    target.mModePicker = null;
    target.mChronometer = null;

    // Each listener was built with the target, so removing the listeners means the views no longer
    // hold the activity.
    this.gridButton.setOnClickListener(null);
    this.gridButton = null;
    this.ghostButton.setOnClickListener(null);
    this.ghostButton = null;
    this.flashlightButton.setOnClickListener(null);
    this.flashlightButton = null;
    this.toggleCameraButton.setOnClickListener(null);
    this.toggleCameraButton = null;
    this.recordModeButton.setOnClickListener(null);
    this.recordModeButton = null;
    this.cancelButton.setOnClickListener(null);
    this.cancelButton = null;
  }
}
