/*
 * Adapts transcoder progress callbacks by passing each integer progress value straight to the held
 * task's publishProgress.
 */
package unnamed;

class ProgressForwarder implements BaseVideoTranscoder.ProgressListener {
    final ProgressTask task;

    ProgressForwarder(ProgressTask progressTask) {
        task = progressTask;
    }

    @Override
    public void onProgress(int progress) {
        task.publishProgress(progress);
    }
}
