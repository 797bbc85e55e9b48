/*
 * Cuts one clip into several time segments, each transcoded to its own output file, and reports
 * combined progress. addSegment fills three parallel lists, where index i in each describes
 * segment i. trim validates them, then runs a fresh transcoder for each segment in order and
 * checks for cancel between segments. Progress from each transcoder passes through
 * TrimProgressForwarder and publishProgress, which adds the total reached by earlier segments.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.video;

import android.content.Context;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;

import java.util.ArrayList;
import java.util.List;

import unnamed.Logger;
import unnamed.BaseVideoTranscoder;

public class VideoTrimmer {

    private ProgressListener progressListener;

    private BaseVideoTranscoder trimmer;
    private List<String> filePaths;
    private String inputFile;

    private List<Long> startTimes;
    private List<Long> endTimes;
    /**
     * Set by cancel; trim checks it only before starting each segment, while the running
     * transcoder gets the flag through setCancelled.
     */
    private boolean cancelled;
    private int progress;
    private int previousProgress;

    /**
     * Values are appended without checks; start and end are passed unchanged to setTimeRange.
     */
    public void addSegment(long start, long end, String filePath) {
        if (this.startTimes == null) {
            this.startTimes = new ArrayList<Long>();
        }
        this.startTimes.add(start);

        if (this.endTimes == null) {
            this.endTimes = new ArrayList<Long>();
        }
        this.endTimes.add(end);

        if (this.filePaths == null) {
            this.filePaths = new ArrayList<String>();
        }
        this.filePaths.add(filePath);
    }

    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    public void setInputFile(String inputFile) {
        this.inputFile = inputFile;
    }

    public void cancel(boolean cancel) {
        Logger.verbose("cancel task %s", cancel);
        this.cancelled = cancel;
        if (trimmer != null) {
            trimmer.setCancelled(cancel);
        }
    }

    /**
     * With 2 segments and a transcoder that reports up to 100, the first segment reaches 50 and
     * the second then runs from 50 to 100.
     */
    void publishProgress(int prog) {
        if (progressListener != null) {
            Logger.debug("publishProgress: prev progress " + previousProgress + " current " + prog + " num of files " + filePaths.size());
            progress = previousProgress + prog;
            progressListener.onProgress(progress);
        }
    }

    /**
     * inputFile only has to be set; transcoding reads from the clip passed to trim.
     */
    private void validateSegments() throws IllegalArgumentException {
        if (inputFile == null || startTimes == null || endTimes == null || filePaths == null ||
                startTimes.isEmpty() || endTimes.isEmpty() || filePaths.isEmpty()) {

            throw new IllegalArgumentException();
        }
        if (startTimes.size() != endTimes.size() ||
                startTimes.size() != filePaths.size()) {
            throw new IllegalArgumentException();
        }
    }

    public void trim(Context context, VideoProject project, VideoClip clip) throws Exception {


        validateSegments();
        progress = 0;
        previousProgress = 0;
        Logger.debug("input file %s", inputFile);
        Logger.verbose("Start trimming");
        int segments = filePaths.size();
        for (int i = 0; i < segments; i++) {
            if (cancelled) {
                return;
            }
            long sourceStart = startTimes.get(i);
            long sourceEnd = endTimes.get(i);
            Logger.debug("trim start " + sourceStart + "; end " + sourceEnd);

            // A new transcoder for each segment, stored in trimmer so cancel can reach the one
            // currently running.
            trimmer = BaseVideoTranscoder.createTranscoder(context, project);
            trimmer.setCropToFit(true);

            trimmer.setFrameRate(60);
            trimmer.setSpeedEnabled(true);

            trimmer.setAntiAlias(false);
            trimmer.setOutputPath(filePaths.get(i));
            trimmer.setTimeRange(sourceStart, sourceEnd);

            trimmer.setIncludeSound(false);
            trimmer.setProgressListener(new TrimProgressForwarder(this, segments));
            trimmer.transcode(clip);
            // Records where this segment ended, so the next segment's progress is added on top of
            // it.
            previousProgress = progress;

        }
        Logger.verbose("Finish trimming");
    }

    public interface ProgressListener {
        public void onProgress(int progress);
    }

}
