package unnamed;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.view.Surface;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;

import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * A transcoder that runs the engine's setup and stops where it would make the encoder, which
 * needs a device: it keeps the encoder format, the time range and the project's clip timeline as
 * the transcoder left them at that point.
 */
class RecordingTranscoder extends BaseVideoTranscoder {

    static class Stop extends RuntimeException {
    }

    private final VideoProject project;
    MediaFormat format;
    long start = -1;
    long end = -1;
    /**
     * secondsBefore and duration of each project clip.
     */
    final List<int[]> timeline = new ArrayList<>();

    RecordingTranscoder(Context context, VideoProject project) {
        super(context, project);
        this.project = project;
    }

    @Override
    protected void prepareEncoder() {
        format = encoderFormat;
        start = startTime;
        end = endTime;
        for (VideoClip clip : project.getClipList()) {
            timeline.add(new int[]{clip.getSecondsBefore(), clip.getDuration()});
        }
        throw new Stop();
    }

    @Override
    protected void transcodeFrames(String mime, MediaFormat format, RenderPipeline render, MediaExtractor extractor,
                                   VideoClip clip, FrameWriter encoder, long mediaTimeOffset, boolean lastClip) {
        throw new AssertionError("no frames past the encoder");
    }

    @Override
    protected void configureDecoder(String mime, MediaFormat format, Surface surface) {
        throw new AssertionError("no decoder past the encoder");
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    protected void releaseEncoderResources() {
    }

    /**
     * A back camera whose best camcorder profile is 720p, the size the device can encode.
     */
    static void useCamcorder720p() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        ShadowCamcorderProfile.addProfile(0, 5,
                ShadowCamcorderProfile.createProfile(0, 5, 2, 2, 5000000, 30, 1280, 720, 3, 96000, 48000, 2));
    }

    /**
     * A video file the extractor reads: one H.264 track of the size and length.
     */
    static void addVideoFile(String path, int width, int height, int durationMs) {
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", width, height);
        format.setLong(MediaFormat.KEY_DURATION, durationMs * 1000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, new byte[16]);
    }
}
