/*
 * Hands a video project to the view's texture renderer when run, so the assignment happens on
 * whichever thread executes the task rather than at construction.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.video;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;

class SetProjectTask implements Runnable {

    final VideoView view;
    final VideoProject project;

    SetProjectTask(VideoView view, VideoProject project) {
        this.view = view;
        this.project = project;
    }

    @Override
    public void run() {
        this.view.textureRender.setProject(this.project);
    }

}
