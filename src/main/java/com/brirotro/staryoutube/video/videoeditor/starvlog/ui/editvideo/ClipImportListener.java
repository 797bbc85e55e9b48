package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;
import com.brirotro.staryoutube.video.videoeditor.starvlog.video.VideoProjectEditor;

import java.util.List;

/**
 * Passes an import's progress to the editor. The editor is an activity, whose own onStart must
 * not be taken for the import's.
 */
class ClipImportListener implements VideoProjectEditor.ImportListener {
    final EditVideoActivity activity;

    ClipImportListener(EditVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.onImportProgress(0);
    }

    @Override
    public void onImported(List<VideoClip> clips, boolean withError) {
        activity.onClipsImported(clips, withError);
    }

    @Override
    public void onError(Exception e) {
        activity.onImportError(e);
    }
}
