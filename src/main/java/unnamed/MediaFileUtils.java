package unnamed;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.media.MediaScannerConnection;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Collection;

/**
 * Reads what the media files of clips and sounds hold: tracks, duration, size and frames. A file
 * that cannot be read gives no value (0, null or -1) and a log line, not an exception, except
 * where a caller declares IOException.
 */
public final class MediaFileUtils {

    private MediaFileUtils() {
    }

    /**
     * Index of the first audio track, or -1 when there is none.
     */
    public static int findAudioTrack(MediaExtractor extractor) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith("audio/")) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Index of the first video track, or -1 when there is none.
     */
    public static int findVideoTrack(MediaExtractor extractor) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith("video/")) {
                return i;
            }
        }
        return -1;
    }

    /**
     * An extractor over the clip's file; the caller selects a track and releases it.
     */
    public static MediaExtractor openVideoExtractor(VideoClip clip) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(clip.getFile());
        } catch (IOException e) {
            extractor.release();
            throw e;
        }
        return extractor;
    }

    /**
     * Duration in microseconds as the video track (else the first track) states it, or as the
     * file's metadata states it.
     */
    public static long getDurationUs(String path) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            int track = findVideoTrack(extractor);
            if (track < 0 && extractor.getTrackCount() > 0) {
                track = 0;
            }
            if (track >= 0) {
                MediaFormat format = extractor.getTrackFormat(track);
                if (format.containsKey(MediaFormat.KEY_DURATION)) {
                    return format.getLong(MediaFormat.KEY_DURATION);
                }
            }
        } finally {
            extractor.release();
        }
        return findDuration(path) * 1000L;
    }

    /**
     * The rotation in degrees the file asks players to show its video with; 0 when it has none.
     */
    public static int getRotation(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            return rotation == null ? 0 : Integer.parseInt(rotation);
        } catch (RuntimeException e) {
            Logger.warn("cannot read the rotation of %s: %s", path, e);
            return 0;
        } finally {
            release(retriever);
        }
    }

    /**
     * The x and y scale that fits a video of videoWidth x videoHeight into a surface of
     * surfaceWidth x surfaceHeight, keeping its aspect: the longer fit gets 1. For a rotation of
     * 90 or 270 the pair is swapped, since the picture is turned on the surface. Example: 1920x1080
     * into 720x1280 gives 1 and 0.316; with rotation 90, 0.316 and 1. The output's rotation does
     * not change the pair: the renderer applies it on the axes that rotation leaves.
     */
    public static float[] computeScaleMatrix(int videoWidth, int videoHeight, int surfaceWidth, int surfaceHeight, int outputRotation, int rotation) {
        float[] pair = {1f, 1f};
        if (videoWidth > 0 && videoHeight > 0 && surfaceWidth > 0 && surfaceHeight > 0) {
            float videoAspect = videoWidth / (float) videoHeight;
            float surfaceAspect = surfaceWidth / (float) surfaceHeight;
            if (videoAspect > surfaceAspect) {
                pair[1] = surfaceAspect / videoAspect;
            } else {
                pair[0] = videoAspect / surfaceAspect;
            }
        }
        if (rotation == 90 || rotation == 270) {
            return new float[]{pair[1], pair[0]};
        }
        return pair;
    }

    /**
     * The x and y scale that keeps a picture of width x height at its own aspect on a full-frame
     * quad over a video of videoWidth x videoHeight; the larger of the two is 1. Example: 240x43
     * over 1280x720 gives 1 and 0.318.
     */
    public static float[] computeAspect(int width, int height, int videoWidth, int videoHeight) {
        float ratio = (width / (float) videoWidth) / (height / (float) videoHeight);
        return ratio >= 1 ? new float[]{1f, 1f / ratio} : new float[]{ratio, 1f};
    }

    /**
     * H.264 fed from an input surface.
     */
    public static MediaFormat buildVideoFormat(int width, int height, int bitRate, int frameRate, int iFrameInterval) {
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameInterval);
        return format;
    }

    public static MediaFormat buildAudioFormat(String mime, int sampleRate, int aacProfile, int channelCount, int bitRate) {
        MediaFormat format = MediaFormat.createAudioFormat(mime, sampleRate, channelCount);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, aacProfile);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        return format;
    }

    /**
     * Copies the extractor's audio track as it is into the muxer's track. A sample at time t of
     * the clip goes out at mediaTimeOffset + t - startTimeUs; samples that would go out before 0,
     * before lastTimestampUs, or after endTimeUs (the video written so far, when positive) are
     * left out. The speed setting, when it changes speed, maps the clip time first. Returns the
     * last time written, or lastTimestampUs when nothing was.
     */
    public static long copyAudioTrack(MediaExtractor extractor, FrameFilter speedSetting, MediaMuxer muxer, int trackIndex,
                                      long mediaTimeOffset, long startTimeUs, long lastTimestampUs, long endTimeUs) {
        int audioIndex = findAudioTrack(extractor);
        if (audioIndex < 0) {
            return lastTimestampUs;
        }
        extractor.selectTrack(audioIndex);
        MediaFormat format = extractor.getTrackFormat(audioIndex);
        int bufferSize = format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE) ?
                format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 256 * 1024;
        ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        long seekTo = startTimeUs - mediaTimeOffset;
        if (seekTo > 0) {
            extractor.seekTo(seekTo, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
        }
        while (true) {
            int size = extractor.readSampleData(buffer, 0);
            if (size < 0) {
                break;
            }
            long sampleTime = extractor.getSampleTime();
            if (speedSetting != null && speedSetting.hasSpeedChange()) {
                sampleTime = speedSetting.toOutputTime(sampleTime);
            }
            long outputTime = mediaTimeOffset + sampleTime - startTimeUs;
            if (endTimeUs > 0 && outputTime > endTimeUs) {
                break;
            }
            if (outputTime >= 0 && outputTime >= lastTimestampUs) {
                info.offset = 0;
                info.size = size;
                info.presentationTimeUs = outputTime;
                info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ?
                        MediaCodec.BUFFER_FLAG_SYNC_FRAME : 0;
                muxer.writeSampleData(trackIndex, buffer, info);
                lastTimestampUs = outputTime;
            }
            extractor.advance();
        }
        return lastTimestampUs;
    }

    /**
     * A clip without a file (a transition not yet rendered) has no audio.
     */
    public static boolean clipHasAudio(VideoClip clip) throws IOException {
        if (clip.getFile() == null) {
            return false;
        }
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(clip.getFile());
            return findAudioTrack(extractor) >= 0;
        } finally {
            extractor.release();
        }
    }

    /**
     * True when the two clips are played from different files, so a player moving from one to the
     * other must load a new source. A missing clip counts as a change.
     */
    public static boolean isSourceChanged(VideoClip from, VideoClip to) {
        if (from == null || to == null) {
            return from != to;
        }
        return from.getFile() == null ? to.getFile() != null : !from.getFile().equals(to.getFile());
    }

    public static boolean anyClipHasAudio(Collection<VideoClip> clips) throws IOException {
        for (VideoClip clip : clips) {
            if (clipHasAudio(clip)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The clips' own audio can be copied as it is only when every clip has an audio track and,
     * when their sound is kept, none plays at another volume than 100. An empty list gives false.
     */
    public static boolean canCloneAudioTrack(Collection<VideoClip> clips, boolean includeSound) throws IOException {
        if (clips.isEmpty()) {
            return false;
        }
        for (VideoClip clip : clips) {
            if ((includeSound && clip.getVolume() != 100) || !clipHasAudio(clip)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Duration in milliseconds.
     */
    public static long findDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return readDuration(retriever);
        } catch (RuntimeException e) {
            Logger.warn("cannot read the duration of %s: %s", path, e);
            return 0;
        } finally {
            release(retriever);
        }
    }

    /**
     * Duration in milliseconds of an asset (or any part of a file) given by its descriptor.
     */
    public static long findDuration(AssetFileDescriptor descriptor) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            return readDuration(retriever);
        } catch (RuntimeException e) {
            Logger.warn("cannot read the duration of an asset: %s", e);
            return 0;
        } finally {
            release(retriever);
        }
    }

    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (IOException e) {
            Logger.warn("cannot release a retriever: %s", e);
        }
    }

    private static long readDuration(MediaMetadataRetriever retriever) {
        String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        return duration == null ? 0 : Long.parseLong(duration);
    }

    /**
     * Width and height as the file stores them, or null.
     */
    public static int[] getVideoSize(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            if (width == null || height == null) {
                return null;
            }
            return new int[]{Integer.parseInt(width), Integer.parseInt(height)};
        } catch (RuntimeException e) {
            Logger.warn("cannot read the video size of %s: %s", path, e);
            return null;
        } finally {
            release(retriever);
        }
    }

    /**
     * The frame at or after timeUs (microseconds), or null.
     */
    public static Bitmap getFrameAt(String path, long timeUs) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime(timeUs);
        } catch (RuntimeException e) {
            Logger.warn("cannot extract a frame of %s: %s", path, e);
            return null;
        } finally {
            release(retriever);
        }
    }

    /**
     * Lets the gallery and other apps see a file the app wrote.
     */
    public static void scanFile(Context context, String path) {
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }

    /**
     * The first encoder of the device for the MIME type, or null when it has none.
     */
    public static MediaCodecInfo findEncoder(String mimeType) {
        for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            if (!info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(mimeType)) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * The last frame of the video, turned by degrees, or null.
     */
    public static Bitmap rotatePath(String path, int degrees) {
        Bitmap frame = getFrameAt(path, findDuration(path) * 1000L);
        if (frame == null || degrees % 360 == 0) {
            return frame;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(frame, 0, 0, frame.getWidth(), frame.getHeight(), matrix, true);
    }
}
