package unnamed;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.AudioData;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The decoder of one audio track of a mix. It is started when the track plays and released when
 * it ends or another track takes its turn, and may be started again.
 */
public class AudioDecoder {

    private final Context context;
    private final AudioData audioData;
    /**
     * The mix start in milliseconds this decoder was made for.
     */
    private final long startTime;
    private MediaCodec codec;
    private ByteBuffer[] inputBuffers;
    private ByteBuffer[] outputBuffers;

    public AudioDecoder(Context context, AudioData audioData, long startTime) {
        this.context = context;
        this.audioData = audioData;
        this.startTime = startTime;
    }

    public boolean isStarted() {
        return codec != null;
    }

    /**
     * Makes and starts a decoder for the track's format; a running one is released first.
     */
    public void start() throws IOException {
        releaseCodec();
        MediaFormat format = readFormat();
        codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
        codec.configure(format, null, null, 0);
        codec.start();
        inputBuffers = codec.getInputBuffers();
        outputBuffers = codec.getOutputBuffers();
    }

    public MediaCodec getCodec() {
        return codec;
    }

    public ByteBuffer[] getInputBuffers() {
        return inputBuffers;
    }

    public ByteBuffer[] getOutputBuffers() {
        return outputBuffers;
    }

    public void setOutputBuffers(ByteBuffer[] outputBuffers) {
        this.outputBuffers = outputBuffers;
    }

    /**
     * Stops and releases the decoder; a failed stop is logged so that release still runs.
     */
    public void releaseCodec() {
        if (codec != null) {
            try {
                codec.stop();
            } catch (IllegalStateException e) {
                Logger.error(e);
            }
            codec.release();
            codec = null;
            inputBuffers = null;
            outputBuffers = null;
        }
    }

    public void stop() {
        releaseCodec();
    }

    private MediaFormat readFormat() throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        try {
            if (audioData.isFromAssets()) {
                AssetFileDescriptor afd = context.getAssets().openFd(audioData.getFile());
                try {
                    extractor.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                } finally {
                    afd.close();
                }
            } else {
                extractor.setDataSource(audioData.getFile());
            }
            int track = MediaFileUtils.findAudioTrack(extractor);
            if (track < 0) {
                throw new IOException("no audio track in " + audioData.getFile() + " (mix from " + startTime + " ms)");
            }
            return extractor.getTrackFormat(track);
        } finally {
            extractor.release();
        }
    }
}
