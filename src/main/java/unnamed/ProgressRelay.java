/*
 * Forwards export progress to the owning VideoExporter's listener, reading the field at each call
 * so that nothing is sent after cancel clears it.
 */
package unnamed;

class ProgressRelay implements ExportTask.ProgressListener {
    ProgressRelay(VideoExporter owner) {
        this.owner = owner;
    }
    final VideoExporter owner;

    @Override
    public void onProgress(int p) {
        if (owner.listener == null) {
            return;
        }
        owner.listener.onProgress(p);
    }
}
