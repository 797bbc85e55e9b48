/*
 * Produces a copy of a timeline item for an emitter: audio items are duplicated through the
 * presenter's audio importer, and the overlay for the new audio is looked up, while any other item
 * is treated as a subtitle and passed to selectSubtitle. The resulting item is emitted once, and
 * any exception is sent to the emitter's onError instead of leaving subscribe.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.AudioData;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.SubtitleData;

import unnamed.AudioDataHolder;
import unnamed.Emitter;
import unnamed.EmitterSource;
import unnamed.TimelineItem;

class ClipCopyTask implements EmitterSource<TimelineItem> {

    final EditVideoPresenter editor;
    final TimelineItem item;

    ClipCopyTask(EditVideoPresenter editor, TimelineItem item) {
        this.editor = editor;
        this.item = item;
    }

    @Override
    public void subscribe(Emitter<TimelineItem> emitter) throws Exception {
        try {
            TimelineItem result;

            // Items that are not audio holders are cast to subtitle data; other data would raise a
            // ClassCastException that also ends in onError.
            if (item instanceof AudioDataHolder) {
                AudioData audio = (AudioData) item.getData();
                AudioData newAudio = editor.audioImporter.copy(audio);
                editor.audioImporter.refresh();

                result = editor.findAudioOverlay(newAudio);
            } else {
                SubtitleData subtitle = (SubtitleData) item.getData();

                result = editor.selectSubtitle(subtitle);
            }
            emitter.onNext(result);

        } catch (Exception e) {
            emitter.onError(e);
        }
    }

}
