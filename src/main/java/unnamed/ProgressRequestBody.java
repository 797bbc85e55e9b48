/*
 * Wraps another request body and passes its content type and length through; writeTo lays a
 * forwarding sink between the wrapped body and OkHttp's sink, so every chunk is counted and
 * checked for cancellation on its way out.
 */
package unnamed;

import com.brirotro.staryoutube.video.videoeditor.starvlog.exception.CancelOperationException;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * A request body that counts the bytes it writes and reports them; once the listener says it is
 * cancelled, the next write throws CancelOperationException and the request stops.
 */
public class ProgressRequestBody extends RequestBody {

    /**
     * isCancelled is asked before each chunk reaches the sink, onProgress after it is written.
     */
    public interface ProgressListener {
        void onProgress(long bytesWritten, long contentLength);

        boolean isCancelled();
    }

    private final RequestBody body;
    private final ProgressListener listener;

    public ProgressRequestBody(RequestBody body, ProgressListener listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Read once per write; -1 when the wrapped body does not know its length.
        final long length = contentLength();
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            private long written;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                if (listener.isCancelled()) {
                    throw new CancelOperationException();
                }
                super.write(source, byteCount);
                // Running total for this write: chunks of 8192 bytes report 8192, then 16384.
                written += byteCount;
                listener.onProgress(written, length);
            }
        });
        body.writeTo(counting);
        // The Okio buffer keeps the last bytes until flushed; without this they would never reach
        // the sink.
        counting.flush();
    }
}
