package unnamed;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.AudioData;

import java.io.IOException;

/**
 * Plays the sound selected on the editor's timeline by itself: from its offset start, at its
 * volume, for as long as its bubble lasts. One sound at a time; a new one stops the last.
 */
public class AudioPreviewPlayer {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable stopTask = this::stop;
    private AudioData audioData;
    private MediaPlayer player;

    public AudioPreviewPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setAudio(AudioData audioData) {
        stop();
        this.audioData = audioData;
    }

    public AudioData getAudioData() {
        return audioData;
    }

    public AudioData getCurrentAudio() {
        return audioData;
    }

    public void setCurrentAudio(AudioData audioData) {
        setAudio(audioData);
    }

    /**
     * Starts the sound over; it stops by itself after its duration. A sound whose file cannot be
     * played stays silent.
     */
    public void play() {
        stop();
        if (audioData == null || audioData.getFile() == null) {
            return;
        }
        try {
            player = new MediaPlayer();
            ProjectSoundPlayer.load(context, player, audioData);
            player.seekTo(audioData.getOffsetStart());
            player.start();
            handler.postDelayed(stopTask, audioData.getDuration());
        } catch (IOException | RuntimeException e) {
            Logger.report(e);
            stop();
        }
    }

    /**
     * The volume in percent, heard at once; the sound's own volume is not changed here.
     */
    public void setVolume(int volume) {
        if (player != null) {
            player.setVolume(volume / 100f, volume / 100f);
        }
    }

    public void stop() {
        handler.removeCallbacks(stopTask);
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
