/*
 * Keeps the trim state for TrimSoundFragment, namely the project, the AudioData being edited and
 * its full length, and converts between handle fractions, source units and timeline times.
 * loadAudio reads the length from the asset or file, shows the current offsets, then extracts the
 * waveform on the io scheduler and delivers it on the main thread through WaveformSource and
 * WaveformSubscriber. Handle moves write offsets into audioData right away; saveTrim refreshes it,
 * caches the project, writes the final offsets and fades, passes it to MusicSorter.sortAudio and
 * closes the screen.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.trimsound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import com.brirotro.staryoutube.video.videoeditor.starvlog.EditorSession;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.AudioData;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;
import com.brirotro.staryoutube.video.videoeditor.starvlog.exception.UnsupportedAudioFileFormatException;

import java.io.IOException;
import java.sql.SQLException;

import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.MediaFileUtils;
import unnamed.WaveformExtractor;
import unnamed.Logger;
import unnamed.MusicSorter;
import unnamed.ProjectHolder;
import unnamed.ProjectSaver;
import io.reactivex.Single;
import unnamed.Schedulers;

/**
 * Holds the AudioData being trimmed. totalSamples is the duration found by MediaFileUtils, in
 * the same unit as the offsets.
 */
public class TrimSoundPresenter extends ProjectHolder<TrimSoundFragment> {

    /**
     * Read by WaveformSubscriber; null until loadAudio runs.
     */
    AudioData audioData;

    long totalSamples;
    private VideoProject project;

    TrimSoundPresenter() {
    }

    public float percentToStartTime(float percent) {
        // Maps a fraction of the source to timeline time, clamped at 0: with 60000 total,
        // startTime 1000 and offsetStart 5000, 0.5 gives 30000 + 1000 - 5000 = 26000.
        float val = (percent * totalSamples) + audioData.getStartTime() - audioData.getOffsetStart();
        return val < 0 ? 0 : val;
    }

    public void setEndPercent(float percent) {
        audioData.setOffsetEnd((int) (percent * totalSamples));
        // Duration is recomputed from both offsets so it matches the handles after each move.
        audioData.setDuration(audioData.getOffsetEnd() - audioData.getOffsetStart());
    }

    public VideoProject getProject() {
        return project;
    }

    public void loadProject() {
        project = EditorSession.getInstance().getCurrentProject(getView().getActivity());
        // A missing project is only logged; project stays null.
        if (project == null) {
            Logger.logError(new RuntimeException("VideoProjectScope.getActiveProject() is empty!"));
        }
    }

    public void refreshAudioData() {
        if (audioData != null) {
            // An SQLException from refresh is printed and otherwise ignored.
            try {
                audioData.refresh();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public float timeToPercent(float time) {
        // Inverse of percentToStartTime, clamped to 0..1: time 26000 with the values above gives
        // (5000 - 1000 + 26000) / 60000 = 0.5.
        float val = (audioData.getOffsetStart() - audioData.getStartTime() + time) / totalSamples;
        if (val < 0) {
            val = 0;
        } else if (val > 1) {
            val = 1;
        }
        return val;
    }

    public void setStartPercent(float percent) {
        audioData.setOffsetStart((int) (percent * totalSamples));
        audioData.setDuration(audioData.getOffsetEnd() - audioData.getOffsetStart());
    }

    public void loadAudio(int id, int samplesCount) {
        audioData = EditorSession.getInstance().getAudioData();
        if (audioData == null) {
            return;
        }
        // Assets are measured through a file descriptor from the AssetManager; other files by
        // path.
        if (audioData.isFromAssets()) {
            try {
                AssetFileDescriptor fileDescriptor = getView().getContext().getAssets().openFd(audioData.getFile());
                totalSamples = MediaFileUtils.findDuration(fileDescriptor);
                fileDescriptor.close();
            } catch (IOException e) {
                // If the asset cannot be opened, loading stops and no waveform is loaded.
                Logger.logError(e);
                return;
            }
        } else {
            totalSamples = MediaFileUtils.findDuration(audioData.getFile());
        }
        // Offsets are shown before the waveform arrives, since extraction runs asynchronously.
        getView().showAudioData(audioData);
        loadWaveform(samplesCount);
    }

    public float getMinSelectionPercent() {
        // One step is 30 units of the source, e.g. 30 / 60000 = 0.0005 for a 60000-long clip.
        return 30.0f / totalSamples;
    }

    private void loadWaveform(final int samplesCount) {

        Context context = getView().getContext();
        final Single<float[]> waveformObservable = createWaveformObservable(context, samplesCount)
                .subscribeOn(Schedulers.ioScheduler())
                .observeOn(AndroidSchedulers.mainThread());
        WaveformSubscriber subscriber = new WaveformSubscriber(this);
        waveformObservable.subscribe(subscriber);
        // Tracked with the presenter's other disposables.
        addDisposable(subscriber);
    }

    private Single<float[]> createWaveformObservable(final Context context, final int samplesCount) {
        return Single.create(new WaveformSource(this, context, samplesCount));
    }

    public void setFades(boolean fadeIn, boolean fadeOut) {
        audioData.setFadeIn(fadeIn ? 1 : 0);
        audioData.setFadeOut(fadeOut ? 1 : 0);
    }

    public void saveTrim(boolean isFadeIn, boolean isFadeOut, float startPercent, float endPercent) {
        if (audioData != null) {
            // Refresh runs before the new values are set, so it cannot overwrite them.
            refreshAudioData();
            ProjectSaver.getInstance().cacheProject(project);
            // Handle fractions become source offsets, e.g. 0.1 and 0.6 of 60000 give 6000 and
            // 36000, with duration 30000.
            int startMs = (int) (totalSamples * startPercent);
            int endMs = (int) (totalSamples * endPercent);
            audioData.setDuration(endMs - startMs);

            audioData.setOffsetStart(startMs);
            audioData.setOffsetEnd(endMs);
            audioData.setFadeIn(isFadeIn ? 1 : 0);
            audioData.setFadeOut(isFadeOut ? 1 : 0);
            MusicSorter musicSorter = new MusicSorter();
            musicSorter.setProject(audioData.getProject());
            musicSorter.sortAudio(audioData);

            getView().finishActivity();
        }
    }

    public int percentToSample(float percent) {
        // Truncates toward zero: 0.02 of 60000 gives 1200.
        return (int) (percent * totalSamples);
    }

    public float sampleToPercent(int sampleCount) {
        return (float) sampleCount / totalSamples;
    }

    float[] extractWaveform(Context context, int visibleSamplesCount) throws IOException, UnsupportedAudioFileFormatException {
        Logger.logDebug("Visible sample count: " + visibleSamplesCount);
        WaveformExtractor extractor = new WaveformExtractor();
        if (audioData.isFromAssets()) {
            return extractor.extractWaveformFromAsset(audioData.getFile(), context.getAssets(), totalSamples, visibleSamplesCount);
        }
        return extractor.extractWaveform(audioData.getFile(), totalSamples, visibleSamplesCount);
    }

}
