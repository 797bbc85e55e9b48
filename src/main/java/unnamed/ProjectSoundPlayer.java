package unnamed;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.AudioData;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Plays the project's sounds (music, tracks, effects, voice) along with the preview. Each sound has
 * a player of its own, which runs while the project time is inside the sound's span, from the
 * matching point of its file, and holds otherwise.
 */
public class ProjectSoundPlayer {
    /**
     * A sound running further than this from where it should be is moved to its place.
     */
    static final int MAX_DRIFT_MS = 300;

    private final Context context;
    private final List<Track> tracks = new ArrayList<>();

    public ProjectSoundPlayer(Context context, VideoProject project) {
        this.context = context.getApplicationContext();
        setAudioList(project.getSoundList());
    }

    /**
     * Replaces the sounds to play; the players of the old ones are released.
     */
    public synchronized void setAudioList(Collection<AudioData> list) {
        release();
        if (list != null) {
            for (AudioData data : list) {
                if (data.getFile() != null) {
                    tracks.add(new Track(data));
                }
            }
        }
    }

    public void setSortedMusicList(List<AudioData> sortedMusicList) {
        setAudioList(sortedMusicList);
    }

    /**
     * Where, in the sound's file, the sound is at the project time; -1 when the sound is not heard
     * then.
     */
    static long filePositionAt(AudioData data, long projectTime) {
        long into = projectTime - data.getStartTime();
        if (into < 0 || into >= data.getDuration()) {
            return -1;
        }
        return data.getOffsetStart() + into;
    }

    /**
     * Runs the sounds heard at the project time, from their place, when playing is set; holds all
     * others.
     */
    public synchronized void update(long projectTime, boolean playing) {
        for (Track track : tracks) {
            long position = filePositionAt(track.data, projectTime);
            if (!playing || position < 0) {
                track.pause();
            } else {
                track.play((int) position);
            }
        }
    }

    public synchronized void pause() {
        for (Track track : tracks) {
            track.pause();
        }
    }

    public synchronized void release() {
        for (Track track : tracks) {
            track.release();
        }
        tracks.clear();
    }

    private class Track {
        final AudioData data;
        MediaPlayer player;
        boolean failed;

        Track(AudioData data) {
            this.data = data;
        }

        void play(int position) {
            if (failed) {
                return;
            }
            try {
                if (player == null) {
                    player = open();
                }
                if (!player.isPlaying()) {
                    player.seekTo(position);
                    player.start();
                } else if (Math.abs(player.getCurrentPosition() - position) > MAX_DRIFT_MS) {
                    player.seekTo(position);
                }
            } catch (IOException | RuntimeException e) {
                // A sound that cannot be played stays silent for the rest of the preview.
                failed = true;
                release();
                Logger.report(e);
            }
        }

        private MediaPlayer open() throws IOException {
            MediaPlayer mp = new MediaPlayer();
            try {
                load(context, mp, data);
            } catch (IOException | RuntimeException e) {
                mp.release();
                throw e;
            }
            return mp;
        }

        void pause() {
            if (player != null && player.isPlaying()) {
                player.pause();
            }
        }

        void release() {
            if (player != null) {
                player.release();
                player = null;
            }
        }
    }

    /**
     * Prepares the player on the sound's file (an asset or a path) at the sound's own volume.
     */
    static void load(Context context, MediaPlayer mp, AudioData data) throws IOException {
        if (data.isFromAssets()) {
            AssetFileDescriptor fd = context.getAssets().openFd(data.getFile());
            try {
                mp.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            } finally {
                fd.close();
            }
        } else {
            mp.setDataSource(data.getFile());
        }
        mp.prepare();
        mp.setVolume(data.getVolumeScalar(), data.getVolumeScalar());
    }
}
