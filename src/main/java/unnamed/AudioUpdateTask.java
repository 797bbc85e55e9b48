/*
 * Runs AudioData.update() as a cancelable task that returns true when it completes; any exception
 * thrown by update propagates out of call instead.
 */
package unnamed;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.AudioData;

class AudioUpdateTask extends CancelableTask<Boolean> {

    final AudioData audioData;

    final MusicSorter parent;

    AudioUpdateTask(final MusicSorter parent, final AudioData audioData) {
        this.parent = parent;
        this.audioData = audioData;
    }

    @Override
    public Boolean call() throws Exception {
        this.audioData.update();
        return true;
    }
}
