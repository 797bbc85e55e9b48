/*
 * Moves a timeline item's start time to match a dragged bubble position, run as an RxJava
 * Completable. The position is turned into a time through the presenter and adjusted by the
 * project before it is written to the item. Audio items also refresh the audio importer.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import unnamed.Logger;
import unnamed.TimelineItem;

class BubbleTimeAdjuster implements CompletableOnSubscribe {
    final EditVideoPresenter p;
    final float pos;
    final TimelineItem dp;

    BubbleTimeAdjuster(EditVideoPresenter p, float pos, TimelineItem a) {
        this.p = p;
        this.pos = pos;
        this.dp = a;
    }

    @Override
    public void subscribe(CompletableEmitter sm) throws Exception {
        Logger.debug("bubble pos=%f", pos);
        try {
            long startTime = p.timeAtPosition(pos);
            long newPosMs = p.project.adjustBubbleStartTime(startTime);
            Logger.debug("bubble new time %d", newPosMs);
            // Changes of 15 ms or less are ignored, so a bubble moving the time from 1000 to 1010
            // leaves the item as it is.
            if (Math.abs(newPosMs - dp.getStartTime()) > 15) {
                // The cache is saved only before a change made while pendingUpdate is false, and
                // setting the flag makes later moves skip the save.
                if (!p.pendingUpdate) {
                    p.saveCache();
                    p.pendingUpdate = true;
                }
                dp.setStartTime(newPosMs);
                if (dp.isAudio()) {
                    p.audioImporter.refresh();
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        // Completion is signalled even after an error, which is only logged, so the subscriber
        // never gets onError from here.
        sm.onComplete();
    }
}
