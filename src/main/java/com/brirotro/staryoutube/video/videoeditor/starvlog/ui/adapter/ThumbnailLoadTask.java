/*
 * In call, runs the project's updateThumbnail and then update. In onResult, it shows the thumbnail
 * file, if one exists, in the given ImageView.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.adapter;

import android.widget.ImageView;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;

import java.io.File;

import unnamed.CancelableTask;
import unnamed.ImageLoader;

class ThumbnailLoadTask extends CancelableTask<Boolean> {
    final ImageView thumbView;
    final VideoProject project;
    final ProjectsListAdapter adapter;

    ThumbnailLoadTask(final ProjectsListAdapter adapter, final VideoProject project, final ImageView thumbView) {
        this.adapter = adapter;
        this.project = project;
        this.thumbView = thumbView;
    }

    @Override
    public void onResult(final Boolean result) {
        super.onResult(result);
        if (this.project.existsThumbnailPath()) {
            // The image is loaded only when the view's tag still equals this project's id. A view
            // reused for another project while the task ran therefore keeps that project's image.
            final int tag = (Integer) this.thumbView.getTag();
            if (tag == this.project.getId()) {
                ImageLoader.load(this.project.getId(), new File(this.project.getThumbnailPath()), this.thumbView);
            }
        }
    }

    @Override
    public Boolean call() throws Exception {
        this.project.updateThumbnail();
        this.project.update();
        return null;
    }
}
