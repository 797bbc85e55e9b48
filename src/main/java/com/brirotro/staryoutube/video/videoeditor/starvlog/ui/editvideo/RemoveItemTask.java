/*
 * Cancelable task that removes the current subtitle or audio item. It then gives the removed
 * object to the view and clears the presenter's selection.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.AudioData;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.SubtitleData;

import unnamed.CancelableTask;
import unnamed.Logger;

class RemoveItemTask extends CancelableTask<Boolean> {
    final EditVideoPresenter p;
    final Object o;

    RemoveItemTask(EditVideoPresenter p, Object o) {
        this.p = p;
        this.o = o;
    }


    @Override
    public void onResult(Boolean result) {
        // The view gets the presenter's selected item before clearSelection runs.
        p.getView().onTimelineItemRemoved(o, p.selectedItem);
        p.clearSelection();
    }

    @Override
    public Boolean call() throws Exception {
        if (o instanceof SubtitleData) {
            p.subtitleManager.removeCurrent();
            Logger.debug("remove current subtitle");
        } else if (o instanceof AudioData) {
            p.getAudioPlayer().stop();
            p.saveCache();
            p.audioImporter.remove(p.getAudioPlayer().getCurrentAudio());
            p.getAudioPlayer().setCurrentAudio(null);
        }
        // Other object types change nothing, yet the task still returns true.
        return true;
    }
}
