package unnamed;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.AudioData;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.AudioDataManager;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The project's audio list: adds, copies and removes sounds and keeps their durations fitted to
 * the project. A sound track (music or track) ends where the next one starts; every sound ends at
 * the end of the video. The listener hears of each change.
 */
public class MusicSorter {

    public interface SortListener {
        void onAudioListUpdated(Collection<AudioData> audioList);

        void onSortedListUpdated(List<AudioData> sortedMusicList);
    }

    private VideoProject project;
    private SortListener listener;
    private AudioData selected;
    private final List<AudioData> pending = new ArrayList<>();

    /**
     * The project's sound tracks, earliest first.
     */
    public static List<AudioData> sort(VideoProject project) {
        List<AudioData> tracks = AudioDataManager.getTracksAndMusicList(project.getSoundList());
        Collections.sort(tracks, new AudioDataManager.AudioDataAscComparator());
        return tracks;
    }

    public void setProject(VideoProject project) {
        this.project = project;
    }

    public void setListener(SortListener listener) {
        this.listener = listener;
    }

    /**
     * Adds a sound to the project at once, its duration fitted between the tracks around it.
     * Returns null when it could not be stored.
     */
    public AudioData addAudio(String title, int type, String path, long startTime, int duration,
                              int offsetStart, int offsetEnd, int fadeIn, int fadeOut) {
        AudioData audio = newAudio(title, type, path, startTime, duration, offsetStart, offsetEnd, fadeIn, fadeOut);
        try {
            insert(audio);
            return audio;
        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
    }

    /**
     * Like addAudio, but the sound joins the project only on commit.
     */
    public void addSound(String title, int type, String path, long startTime, int duration,
                         int offsetStart, int offsetEnd, int fadeIn, int fadeOut) {
        pending.add(newAudio(title, type, path, startTime, duration, offsetStart, offsetEnd, fadeIn, fadeOut));
    }

    public void commit() {
        try {
            for (AudioData audio : pending) {
                try {
                    insert(audio);
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        } finally {
            pending.clear();
        }
        sort();
    }

    /**
     * A copy of the sound, placed right after it.
     */
    public AudioData copy(AudioData audio) throws Exception {
        AudioData copy = new AudioData(audio);
        copy.setStartTime(audio.getStartTime() + audio.getDuration());
        insert(copy);
        return copy;
    }

    public void remove(AudioData audio) throws Exception {
        project.removeAudioData(audio);
        sort();
    }

    public void setVolume(AudioData audio, int volume) {
        audio.setVolume(volume);
    }

    /**
     * Writes the sound's row in the background.
     */
    public void update(AudioData audio) {
        MainThreadPoster.post(new AudioUpdateTask(this, audio));
    }

    /**
     * Writes the trimmed sound, then fits the others around it.
     */
    public void saveAudio(AudioData audio) {
        try {
            audio.update();
        } catch (SQLException e) {
            Logger.error(e);
        }
        sort();
    }

    public void sortAudio(AudioData audio) {
        saveAudio(audio);
    }

    /**
     * Writes every sound of the project.
     */
    public void save() throws SQLException {
        for (AudioData audio : project.getSoundList()) {
            audio.update();
        }
    }

    /**
     * Fits every sound's duration to the project again, after clips or sounds changed.
     */
    public void sort() {
        List<AudioData> tracks = sort(project);
        AudioDataManager.updateBoundedAudioDurations(tracks, project.getDuration());
        AudioDataManager.updateUnboundedAudioDurations(project.getSoundList(), project.getDuration());
        notifyListener(tracks);
    }

    public void refresh() {
        sort();
    }

    public void execute() {
        sort();
    }

    /**
     * Hands the current lists to the listener, durations as they are.
     */
    public void reload() {
        notifyListener(sort(project));
    }

    /**
     * The sound open for editing.
     */
    public void select(AudioData audio) {
        selected = audio;
    }

    public void deselect() {
        selected = null;
        sort();
    }

    /**
     * Drops the selection and the sounds not committed, and fits the sounds again.
     */
    public void reset() {
        selected = null;
        pending.clear();
        sort();
    }

    /**
     * Fits the sounds to the project a last time and lets go of it; once released, nothing is left
     * to fit.
     */
    public void release() {
        if (project == null) {
            return;
        }
        sort();
        listener = null;
        project = null;
    }

    private AudioData newAudio(String title, int type, String path, long startTime, int duration,
                               int offsetStart, int offsetEnd, int fadeIn, int fadeOut) {
        AudioData audio = new AudioData();
        audio.setTitle(title);
        audio.setType(type);
        audio.setFile(path);
        audio.setStartTime(startTime);
        audio.setDuration(duration);
        audio.setOffsetStart(offsetStart);
        audio.setOffsetEnd(offsetEnd);
        audio.setFadeIn(fadeIn);
        audio.setFadeOut(fadeOut);
        return audio;
    }

    /**
     * Fits the new sound's duration, shortens the track playing before it, and stores it with the
     * project.
     */
    private void insert(AudioData audio) throws Exception {
        AudioDataManager.updateDurationsBeforeAdd(audio, project.getSoundList(), project.getDuration());
        project.addAudioData(audio);
    }

    private void notifyListener(List<AudioData> tracks) {
        if (listener != null) {
            listener.onAudioListUpdated(project.getSoundList());
            listener.onSortedListUpdated(tracks);
        }
    }
}
