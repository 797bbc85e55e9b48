package unnamed;

/**
 * Passes the export's end to VideoExporter's listener: the file, or a cancel when it was
 * cancelled or failed. Nothing is passed once VideoExporter.cancel has detached the listener.
 */
class ExportEventRelay implements ExportTask.ExportCallback {
    final VideoExporter owner;

    ExportEventRelay(VideoExporter owner) {
        this.owner = owner;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStatus(int shareMethod, boolean unexpectedFinish) {
        if (owner.listener != null) {
            owner.listener.onCancel();
        }
    }

    @Override
    public void onResult(int shareMethod, String path) {
        if (owner.listener != null) {
            owner.listener.onFileReady(path);
        }
    }

    @Override
    public void onCancel() {
        if (owner.listener != null) {
            owner.listener.onCancel();
        }
    }
}
