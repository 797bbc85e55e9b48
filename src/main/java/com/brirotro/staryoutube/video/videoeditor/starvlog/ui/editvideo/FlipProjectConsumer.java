/*
 * After a flip, refreshes the project and appends a FLIP entry with the selected clip's id to the
 * project log, e.g. " FLIP[7]" for clip id 7.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import io.reactivex.functions.Consumer;

class FlipProjectConsumer implements Consumer<Boolean> {

    final EditVideoPresenter editor;

    FlipProjectConsumer(EditVideoPresenter editor) {
        this.editor = editor;
    }

    @Override
    public void accept(Boolean b) throws Exception {
        editor.project.refresh();
        editor.database.projectInfoDao().appendLog(editor.project, " FLIP[" + editor.selectedClip.getId() + "]");
    }
}
