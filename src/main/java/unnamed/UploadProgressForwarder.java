package unnamed;

/**
 * Turns an upload's byte counts into the percent that VimeoApiClient's caller is shown, and passes
 * its cancellation back.
 */
class UploadProgressForwarder implements ProgressRequestBody.ProgressListener {
    final VimeoApiClient client;
    final UploadProgressListener listener;

    UploadProgressForwarder(VimeoApiClient client, UploadProgressListener listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void onProgress(long bytesWritten, long contentLength) {
        if (contentLength > 0) {
            listener.onProgress(100f * bytesWritten / contentLength);
        }
    }

    @Override
    public boolean isCancelled() {
        return listener.isCancelled();
    }
}
