package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import unnamed.ResultConsumer;

class FlipProjectConsumer implements ResultConsumer<Boolean> {

    final EditVideoPresenter editor;

    FlipProjectConsumer(EditVideoPresenter editor) {
        this.editor = editor;
    }

    @Override
    public void accept(Boolean b) throws Exception {
        editor.project.refresh();
        editor.database.projectInfoDao().update(editor.project, " FLIP[" + editor.selectedClip.getId() + "]");
    }
}
