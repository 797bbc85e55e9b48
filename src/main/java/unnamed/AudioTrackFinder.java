package unnamed;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;

import java.io.IOException;
import java.util.Collection;

/**
 * Reads what the media files of clips and sounds hold: tracks, duration, size and frames. A file
 * that cannot be read gives no value (0, null or -1) and a log line, not an exception, except
 * where a caller declares IOException.
 */
public final class AudioTrackFinder {

    private AudioTrackFinder() {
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
}
