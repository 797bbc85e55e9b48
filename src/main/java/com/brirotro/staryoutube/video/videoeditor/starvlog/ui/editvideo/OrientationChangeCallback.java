/*
 * After a project update reports success, reloads the clips and tells the view to load project
 * data, flagging whether the orientation differs from the old project's.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;

import unnamed.Logger;
import unnamed.ResultTask;

class OrientationChangeCallback extends ResultTask<Boolean> {

    final EditVideoPresenter editor;
    final VideoProject oldProject;

    OrientationChangeCallback(EditVideoPresenter editor, VideoProject oldProject) {
        this.editor = editor;
        this.oldProject = oldProject;
    }

    @Override
    public void onResult(Boolean result) {
        // A false result skips both the reload and the view update.
        if (result) {
            editor.reloadClips();

            // If either project is null the flag is false.
            boolean orientationChanged = oldProject != null && editor.project != null &&
                    oldProject.getOrientation() != editor.project.getOrientation();

            editor.getView().loadProjectData(orientationChanged);
        }
    }

    @Override
    public void onError(Throwable e) {
        Logger.error(e);
    }

}
