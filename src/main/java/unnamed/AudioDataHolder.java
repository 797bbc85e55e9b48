/*
 * Timeline item that wraps one AudioData; the constructor stores it in the inherited data field
 * and in a typed field that getAudioData returns.
 */
package unnamed;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.AudioData;

public class AudioDataHolder extends TimelineItem {
    private AudioData audioData;

    public AudioDataHolder(AudioData audioData) {
        this.data = this.audioData = audioData;
    }

    @Override
    public AudioData getAudioData() {
        return audioData;
    }
}
