/*
 * Glide decoder that turns an InputStream into a GifDrawable by reading the whole stream into
 * memory and passing it, wrapped as a ByteBuffer, to a ByteBuffer-based GIF decoder. handles
 * accepts a stream only when the DISABLE_ANIMATION option is off and the header parsers report the
 * GIF type; decode then buffers and delegates, returning null if reading fails.
 */
package unnamed;

import android.util.Log;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.gif.GifOptions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public class StreamGifDecoder implements ResourceDecoder<InputStream, GifDrawable> {
    private final List<ImageHeaderParser> parsers;
    private final ResourceDecoder<ByteBuffer, GifDrawable> gifDecoder;
    private final ArrayPool byteArrayPool;

    public StreamGifDecoder(List<ImageHeaderParser> parsers, ResourceDecoder<ByteBuffer, GifDrawable> gifDecoder, ArrayPool byteArrayPool) {
        this.parsers = parsers;
        this.gifDecoder = gifDecoder;
        this.byteArrayPool = byteArrayPool;
    }

    @Override
    public boolean handles(InputStream source, Options options) throws IOException {
        // The option is checked first, so with animation disabled the stream header is never
        // parsed.
        return !options.get(GifOptions.DISABLE_ANIMATION)
                && ImageHeaderParserUtils.getType(parsers, source, byteArrayPool) == ImageHeaderParser.ImageType.GIF;
    }

    @Override
    public Resource<GifDrawable> decode(InputStream source, int width, int height, Options options) throws IOException {
        byte[] data = readStream(source);
        // A null result tells Glide this decoder produced nothing, so a failed read does not
        // throw.
        if (data == null) {
            return null;
        }

        ByteBuffer byteBuffer = ByteBuffer.wrap(data);
        return gifDecoder.decode(byteBuffer, width, height, options);
    }

    private static byte[] readStream(InputStream is) {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream(16 * 1024);
        byte[] data = new byte[16384];
        int amountRead;
        try {
            // Copies in 16 KiB chunks until read returns -1, so a file's full size is held in
            // memory before decoding starts.
            while ((amountRead = is.read(data)) != -1) {
                byteBuffer.write(data, 0, amountRead);
            }
            byteBuffer.flush();
        } catch (IOException e) {
            if (Log.isLoggable("StreamGifDecoder", Log.WARN)) {
                Log.w("StreamGifDecoder", "Error reading data from stream", e);
            }
            return null;
        }

        return byteBuffer.toByteArray();
    }
}
