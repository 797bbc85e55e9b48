/*
 * Runs after a clip has been copied: it refreshes the audio importer and appends a COPY entry to
 * the project log naming the source clip id and the new clip id.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;

import io.reactivex.functions.Consumer;

class ClipCopyConsumer implements Consumer<VideoClip> {

    final EditVideoPresenter editor;
    final VideoClip source;

    ClipCopyConsumer(EditVideoPresenter editor, VideoClip source) {
        this.editor = editor;
        this.source = source;
    }

    @Override
    public void accept(VideoClip t) throws Exception {
        editor.audioImporter.refresh();
        // For source id 4 and copy id 9 the log text is " COPY[4]>9".
        editor.database.projectInfoDao().appendLog(editor.project, " COPY[" + source.getId() + "]>" + t.getId());
    }

}
