/*
 * Encoding work run on the I/O scheduler by VoiceRecorder.saveRecording: it encodes the raw
 * capture to MP4 and, on success, caches the project and adds the clip as a new sound. The boolean
 * result, or any exception, goes to the SaveResultObserver.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.record_voice;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

import unnamed.ProjectSaver;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

class VoiceEncodeTask implements SingleOnSubscribe<Boolean> {
    private final VoiceRecorder recorder;

    VoiceEncodeTask(final VoiceRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void subscribe(final SingleEmitter<Boolean> e) throws Exception {
        try {
            final boolean result = recorder.encode();
            if (result) {
                ProjectSaver.getInstance().cacheProject(recorder.project);
                // The title is the voice prefix plus the next index; with two sounds already in
                // the project it ends in 3.
                final String title = recorder.getView().getString(R.string.sound_voice_title_prefix) + " " +
                        recorder.nextSoundIndex();
                // The clip is placed at the recorder's start offset and spans its whole encoded
                // duration.
                recorder.addSoundToProject(title, 3, recorder.outputPath, recorder.startOffset,
                        recorder.duration, 0, recorder.duration, 0, 0);
            }
            e.onSuccess(result);
        } catch (Exception ex) {
            e.onError(ex);
        }
    }
}
