package unnamed;

/**
 * Hears how far an upload has gone, and tells it to stop.
 */
public interface UploadProgressListener {

    /** @param progress percent of the file sent, 0 to 100 */
    void onProgress(float progress);

    /** True stops the upload at its next write. */
    boolean isCancelled();
}
