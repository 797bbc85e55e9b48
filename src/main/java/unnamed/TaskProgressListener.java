/*
 * Turns one clip's transcode percentage into overall progress: with 3 clips, 1 done and the
 * current one at 50, it reports (100 + 50) / 3 = 50.
 */
package unnamed;

import java.util.List;

class TaskProgressListener implements BaseVideoTranscoder.ProgressListener {
    final ClipUtils.ClipProcessTask task;
    final List clips;

    TaskProgressListener(ClipUtils.ClipProcessTask task, List clips) {
        this.task = task;
        this.clips = clips;
    }

    @Override
    public void onProgress(int i) {
        task.updateProgress((task.getProcessedCount() * 100 + i) / clips.size());
    }
}
