package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.projects;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;
import com.brirotro.staryoutube.video.videoeditor.starvlog.models.data.db.VideoProjectInfo;

import io.reactivex.functions.Consumer;

/**
 * Runs on the io scheduler after a successful copy, before the result reaches the main thread.
 */
class CopyProjectConsumer implements Consumer<VideoProject> {

    final ProjectsPresenter presenter;
    final VideoProject project;

    CopyProjectConsumer(ProjectsPresenter presenter, VideoProject project){
        this.presenter = presenter;
        this.project = project;
    }

    @Override
    public void accept(VideoProject copy) {
        // carry the original project's log and error data over to the copy
        VideoProjectInfo info = presenter.database.projectInfoDao().findInfo(project);

        // An original with no info row carries nothing over, but the copy still gets the duplicate
        // marker below.
        if (info != null){
            presenter.database.projectInfoDao().appendLog(copy, info.getLogData());
            presenter.database.projectInfoDao().logError(copy, info.getErrorData());
        }

        // For example, a copy with id 42 gets " DUPLICATE[42]", with a leading space, appended to
        // its log.
        presenter.database.projectInfoDao().appendLog(copy, " DUPLICATE[" + copy.getId() + "]");
    }

}
