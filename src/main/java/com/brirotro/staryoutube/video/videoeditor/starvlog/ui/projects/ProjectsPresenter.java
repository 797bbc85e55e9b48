/*
 * Copies a video project off the main thread while the view shows progress: ThreadExecutor.copy
 * makes the copy, CopyProjectConsumer carries the original's log and error data onto it, and
 * CopyProjectObserver reports the outcome on the main thread.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.projects;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.AppPreferences;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import unnamed.DaoProvider;
import unnamed.ProjectHolder;
import io.reactivex.Single;
import unnamed.Schedulers;
import unnamed.ThreadExecutor;

class ProjectsPresenter extends ProjectHolder<ProjectsActivity> {

    private ThreadExecutor repository;
    /**
     * Left package-visible so that CopyProjectConsumer can reach the project info DAO.
     */
    DaoProvider database;
    private AppPreferences preferences;

    ProjectsPresenter(ThreadExecutor repository, DaoProvider database, AppPreferences preferences){
        this.repository = repository;
        this.database = database;
        this.preferences = preferences;
    }

    void copyProject(final VideoProject project){
        getView().showProgress(R.string.projects_creating_project_copy);

        // doOnSuccess comes before observeOn, so the database writes run on the subscribe
        // scheduler and not on the main thread, and the observer sees success only after they
        // finish.
        Single<VideoProject> observable = repository.copy(project)
                .subscribeOn(Schedulers.ioScheduler())
                .doOnSuccess(new CopyProjectConsumer(this, project))
                .observeOn(AndroidSchedulers.mainThread());

        CopyProjectObserver observer = new CopyProjectObserver(this);
        observable.subscribe(observer);

        addDisposable((Disposable) observer);
    }

}
