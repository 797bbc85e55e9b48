/*
 * Sets the audio player's volume to index and, when asked to apply it and the player's audio data
 * stores a different volume, saves that volume through the audio importer. The Completable
 * completes whether or not anything was saved.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.AudioData;

import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;

class VolumeApplyAction implements CompletableOnSubscribe {

    final EditVideoPresenter editor;
    final int index;
    final boolean applyVolume;

    VolumeApplyAction(EditVideoPresenter editor, int index, boolean applyVolume) {
        this.editor = editor;
        this.index = index;
        this.applyVolume = applyVolume;
    }

    @Override
    public void subscribe(CompletableEmitter completableEmitter) throws Exception {
        editor.audioPlayer.setVolume(index);
        AudioData audioData = editor.audioPlayer.getAudioData();

        if (applyVolume && audioData != null && audioData.getVolume() != index) {

            // The cache is saved only before the first change; pendingUpdate is not reset here, so
            // later volume steps skip saving.
            if (!editor.pendingUpdate) {
                editor.saveCache();
                editor.pendingUpdate = true;
            }

            editor.audioImporter.setVolume(audioData, index);
            editor.audioImporter.update(audioData);
        }

        completableEmitter.onComplete();
    }

}
