/*
 * On each emitted value, which it ignores, persists the presenter's project and then appends a
 * DELETE entry carrying the selected clip's id to that project's log.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import io.reactivex.functions.Consumer;

class ProjectDeleteConsumer implements Consumer<Boolean> {

    final EditVideoPresenter presenter;

    ProjectDeleteConsumer(EditVideoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Boolean result) throws Exception {
        presenter.persistProject();
        presenter.database.projectInfoDao().appendLog(presenter.project, " DELETE[" + presenter.selectedClip.getId() +"]");
    }
}
