package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;

import java.util.List;

import unnamed.Logger;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

class ImportClipsTask implements SingleOnSubscribe<Boolean> {
    final EditVideoPresenter ep;
    final List clips;

    ImportClipsTask(EditVideoPresenter ep, List clips) {
        this.ep = ep;
        this.clips = clips;
    }

    @Override
    public void subscribe(SingleEmitter<Boolean> em) throws Exception {
        try {
            StringBuilder sb = new StringBuilder("");
            // The raw list must hold only VideoClip. Any other element throws inside the try and
            // is logged, and the subscriber still gets false so the clips are reloaded.
            List<VideoClip> clipList = clips;
            // Each id gets a trailing separator. For example, ids 3 and 7 give "3|7|", and an
            // empty list gives "".
            for (VideoClip c : clipList) {
                sb.append(c.getId());
                sb.append("|");
            }

            ep.database.projectInfoDao().appendLog(ep.project, " IMPORT[" + sb.toString() + "]");
            em.onSuccess(true);
        } catch (Exception e) {
            Logger.error(e);
            em.onSuccess(false);
        }
    }
}
