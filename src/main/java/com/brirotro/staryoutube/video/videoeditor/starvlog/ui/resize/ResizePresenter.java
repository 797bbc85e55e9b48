/*
 * Base presenter for the crop screen. It finds the current project and the clip to crop, asks the
 * subclass for a description, then sends the clip's thumbnail, zoom limits and saved crop to the
 * view. Either load, given a clip id and mode, or loadProjectClip, given the objects themselves,
 * must run before saveCrop, which writes zoom and offset onto the clip and updates it. Subclasses
 * supply the description text and the background color handling.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.resize;

import android.content.Context;

import com.brirotro.staryoutube.video.videoeditor.starvlog.EditorSession;
import com.brirotro.staryoutube.video.videoeditor.starvlog.db.DatabaseHelper;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;

import java.sql.SQLException;

import unnamed.LayoutHelper;
import unnamed.Logger;
import unnamed.ProjectHolder;

public abstract class ResizePresenter extends ProjectHolder<ResizeView> {

    protected VideoClip clip;
    protected VideoProject project;
    protected int mode;
    protected int index;
    protected String sourcePath;

    public void load(Context context, int mode, int index, int transitionEffect, int clipId, String sourcePath) {
        this.mode = mode;
        this.index = index;
        this.sourcePath = sourcePath;

        project = EditorSession.getInstance().getCurrentProject(context);
        // Without a project it logs and returns before the clip, description or crop view are set
        // up.
        if (project == null) {
            Logger.error(new RuntimeException("VideoProjectScope.getActiveProject() is empty!"));
            return;
        }

        try {
            // A clip id of -1 means there is no stored clip: a new video clip is built from the
            // project's first clip and the source path.
            if (clipId != -1) {
                clip = getDatabase(context).videoClipDao().queryForId(clipId);
            } else {
                clip = createClip(project.getClipByIndex(0));
                clip.setProject(project);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        updateDescription();
        // Any mode but 1 opens the crop view in reset mode, which gives a square frame and a reset
        // zoom.
        updateCropView(this.mode != 1);
    }

    public void loadProjectClip(VideoProject project, VideoClip clip) {
        this.mode = 1;
        this.index = 0;
        this.project = project;
        this.clip = clip;
        updateDescription();
        updateCropView(false);
    }

    protected abstract void updateDescription();

    public void onResume() {
    }

    public void saveCrop(float zoom, float offsetX, float offsetY, Context context, LayoutHelper settings) {
        try {
            clip.setZoomFactor(zoom);
            clip.setOffset(offsetX, offsetY);
            clip.update();
        } catch (SQLException e) {
            Logger.error(e);
        }
    }

    private VideoClip createClip(VideoClip data) {
        VideoClip result = new VideoClip(data);
        result.setFile(sourcePath);
        result.setType(VideoClip.TYPE_VIDEO_CLIP);
        result.setRotateAngle(0);
        // In mode 2 the new clip's duration is the project duration capped at 6500, so 8000
        // becomes 6500 and 3000 stays 3000.
        if (mode == 2) {
            if (project.getDuration() > 6500) {
                result.setDuration(6500);
            } else {
                result.setDuration(project.getDuration());
            }
        }
        return result;
    }

    private void updateCropView(boolean reset) {
        String imagePath = clip.generateThumbnailFromVideoFile();
        // Zoom may reach 4.0 when resetting, when the project is square, or when the clip's
        // orientation differs from the project's; otherwise it may reach 2.0. The minimum zoom is
        // fixed at 0.7.
        float maxScale = reset || project.isInSquare() || project.getOrientation() != clip.getOrientation() ? 4.0f : 2.0f;
        getView().showCropImage(imagePath, project.getOrientation(), reset, 0.7f, maxScale, clip.getRotateAngle(), clip.isFlipped(),
                clip.getZoomFactor(), clip.getOffsetX(), clip.getOffsetY());
    }

    public void onZoomChanged(float currentZoom) {

    }

    private DatabaseHelper getDatabase(Context context) {
        return DatabaseHelper.getInstance(context);
    }


    public abstract void onBackgroundColorChanged(int color);
}
