/*
 * Completable step that sets the presenter's edit mode from the type of a timeline item and
 * applies it. Subtitle clips switch to TEXT and audio holders to SOUND. For subtitles with the
 * reset flag set, the cache is saved and pendingUpdate is set to true.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import unnamed.AudioDataHolder;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import unnamed.SubtitleClip;
import unnamed.TimelineItem;

class TrackTypeCallback implements CompletableOnSubscribe {
    final EditVideoPresenter p;
    final TimelineItem dp;
    final boolean resetFlag;

    TrackTypeCallback(EditVideoPresenter p, TimelineItem a, boolean resetFlag) {
        this.p = p;
        this.dp = a;
        this.resetFlag = resetFlag;
    }

    @Override
    public void subscribe(CompletableEmitter sm) throws Exception {
        if (dp instanceof SubtitleClip) {
            p.editMode = EditVideoPresenter.EditMode.TEXT;
            if (resetFlag) {
                p.saveCache();
                p.pendingUpdate = true;
            }
        } else if (dp instanceof AudioDataHolder) {
            p.editMode = EditVideoPresenter.EditMode.SOUND;
        }
        // Other item types keep the current edit mode, which is applied again.
        p.applyEditMode(p.editMode);
        sm.onComplete();
    }
}
