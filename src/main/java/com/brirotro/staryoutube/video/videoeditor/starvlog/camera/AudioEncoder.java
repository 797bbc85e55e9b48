package com.brirotro.staryoutube.video.videoeditor.starvlog.camera;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;

import java.io.IOException;
import java.nio.ByteBuffer;

import unnamed.Logger;

/**
 * Records the microphone with AudioRecord and encodes it to AAC for the muxer.
 */
public class AudioEncoder extends Encoder {
    private static final String MIME_TYPE = "audio/mp4a-latm";
    private static final int SAMPLE_RATE = 44100;
    private static final int BIT_RATE = 64000;
    private static final int CHUNK_SIZE = 1024;

    private AudioRecord audioRecord;

    public AudioEncoder(Mp4Muxer muxer, EncoderListener listener) {
        super(muxer, listener);
    }

    @Override
    protected void prepare() throws IOException {
        MediaFormat format = MediaFormat.createAudioFormat(MIME_TYPE, SAMPLE_RATE, 1);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_IN_MONO);
        format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        codec = MediaCodec.createEncoderByType(MIME_TYPE);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
        int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.CAMCORDER, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, CHUNK_SIZE * 25));
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            audioRecord.release();
            audioRecord = null;
            throw new IOException("cannot open the microphone");
        }
    }

    @Override
    public void startRecording() {
        super.startRecording();
        if (!capturing) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                capture();
            }
        }, "AudioCapture").start();
    }

    /**
     * Feeds the microphone to the codec until the end of input is asked, then queues the end of
     * the stream.
     */
    private void capture() {
        ByteBuffer chunk = ByteBuffer.allocateDirect(CHUNK_SIZE);
        try {
            audioRecord.startRecording();
            while (capturing && !endOfStreamRequested) {
                chunk.clear();
                int read = audioRecord.read(chunk, CHUNK_SIZE);
                if (read > 0) {
                    queue(chunk, read, 0);
                }
            }
            queue(null, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        } catch (RuntimeException e) {
            Logger.error(e);
        } finally {
            audioRecord.stop();
            audioRecord.release();
        }
    }

    private void queue(ByteBuffer data, int size, int flags) {
        int index;
        while ((index = codec.dequeueInputBuffer(10000)) < 0) {
            if (!capturing) {
                return;
            }
        }
        ByteBuffer input = codec.getInputBuffers()[index];
        input.clear();
        if (data != null) {
            data.position(0);
            data.limit(size);
            input.put(data);
        }
        codec.queueInputBuffer(index, 0, size, getPresentationTimeUs(), flags);
    }

    @Override
    protected void signalEndOfInput() {
        // The capture thread sees the request and queues the end of the stream itself.
    }
}
