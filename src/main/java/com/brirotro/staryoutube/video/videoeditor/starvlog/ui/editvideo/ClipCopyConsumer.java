package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;

import unnamed.ResultConsumer;

class ClipCopyConsumer implements ResultConsumer<VideoClip> {

    final EditVideoPresenter editor;
    final VideoClip source;

    ClipCopyConsumer(EditVideoPresenter editor, VideoClip source) {
        this.editor = editor;
        this.source = source;
    }

    @Override
    public void accept(VideoClip t) throws Exception {
        editor.audioImporter.refresh();
        editor.database.projectInfoDao().update(editor.project, " COPY[" + source.getId() + "]>" + t.getId());
    }

}
