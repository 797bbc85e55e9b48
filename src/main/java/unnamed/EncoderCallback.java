package unnamed;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

/**
 * MediaCodec.Callback of VideoTranscoder's video encoder. It starts the muxer when the encoder
 * states its format (with the audio track when the output has audio), writes each encoded frame,
 * moves audioOffset to the last time written, and wakes the transcoder once a clip's last frame
 * (limitTime) or the end of the stream is written.
 */
class EncoderCallback extends MediaCodec.Callback {

    final VideoTranscoder transcoder;
    private int videoTrackIndex = -1;
    private boolean muxerStarted;
    private long lastPresentationTimeUs = -1;

    EncoderCallback(VideoTranscoder transcoder) {
        this.transcoder = transcoder;
    }

    @Override
    public void onInputBufferAvailable(MediaCodec codec, int index) {
        // Input comes from the encoder's surface.
    }

    @Override
    public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
        ByteBuffer encoded = codec.getOutputBuffer(index);
        // Codec config data reaches the muxer with the format, not as a sample.
        if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            info.size = 0;
        }
        // The muxer takes increasing times only; a frame that would go back is left out.
        if (info.size != 0 && muxerStarted && encoded != null && info.presentationTimeUs > lastPresentationTimeUs) {
            encoded.position(info.offset);
            encoded.limit(info.offset + info.size);
            transcoder.muxer.writeSampleData(videoTrackIndex, encoded, info);
            lastPresentationTimeUs = info.presentationTimeUs;
            transcoder.bufferCount++;
            if (transcoder.audioOffset < info.presentationTimeUs) {
                transcoder.audioOffset = info.presentationTimeUs;
            }
        }
        codec.releaseOutputBuffer(index, false);

        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            Logger.debug("encoder output EOS");
            transcoder.transcodeDone = true;
            transcoder.signalFinish();
        } else if (info.size != 0 && info.presentationTimeUs >= transcoder.limitTime) {
            transcoder.signalFinish();
        }
    }

    @Override
    public void onError(MediaCodec codec, MediaCodec.CodecException e) {
        Logger.logError(e);
        transcoder.signalFinish();
    }

    @Override
    public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
        if (muxerStarted) {
            Logger.warn("encoder format changed again: %s", format);
            return;
        }
        Logger.debug("encoder output format: %s", format);
        videoTrackIndex = transcoder.muxer.addTrack(format);
        if (transcoder.hasAudioTrack && transcoder.audioFormat != null) {
            transcoder.audioTrackIndex = transcoder.muxer.addTrack(transcoder.audioFormat);
        }
        transcoder.muxer.start();
        muxerStarted = true;
    }
}
