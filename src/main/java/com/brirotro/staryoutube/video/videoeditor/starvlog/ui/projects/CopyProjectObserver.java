/*
 * Ends the copy started by ProjectsPresenter.copyProject on the main thread: success and failure
 * both hide the progress, but only success tells the view the project was copied.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.projects;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;

import unnamed.Logger;
import io.reactivex.observers.DisposableSingleObserver;

class CopyProjectObserver extends DisposableSingleObserver<VideoProject> {

    final ProjectsPresenter presenter;

    CopyProjectObserver(ProjectsPresenter presenter){
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(VideoProject copy) {
        presenter.getView().hideProgress();
        presenter.getView().onProjectCopied();
    }

    @Override
    public void onError(Throwable e) {
        presenter.getView().hideProgress();
        Logger.error(e);
    }

}
