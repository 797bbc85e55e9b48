package unnamed;

import android.graphics.Point;
import android.media.CamcorderProfile;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import com.brirotro.staryoutube.video.videoeditor.starvlog.BriroTroApp;

/**
 * The app's shared video settings. One instance serves the whole process.
 */
public class LayoutHelper {

    /**
     * A project's frame shape. Projects store the ordinal, so the order of the constants must not
     * change.
     */
    public enum AspectRatio {
        LANDSCAPE,
        PORTRAIT,
        SQUARE
    }

    private static LayoutHelper instance;

    /**
     * The save screen's resolution row of the last export (0 = 1080p, 1 = 720p, 2 = 360p).
     */
    private int resolution = 1;

    private LayoutHelper() {
    }

    public int getResolution() {
        return resolution;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    /**
     * Whether the user has pro, which the 1080p export needs.
     */
    public boolean isPremium() {
        return BillingManager.isPro(BriroTroApp.getInstance().getPreferences());
    }

    /**
     * The frame size of the shape, in pixels: 1280x720 landscape, 720x1280 portrait, 720x720
     * square.
     */
    public Point getSize(AspectRatio aspectRatio) {
        switch (aspectRatio) {
            case LANDSCAPE:
                return new Point(1280, 720);
            case PORTRAIT:
                return new Point(720, 1280);
            default:
                return new Point(720, 720);
        }
    }

    /**
     * The shape of a frame of the given size; equal sides are square.
     */
    public AspectRatio getAspectRatio(int width, int height) {
        if (width > height) {
            return AspectRatio.LANDSCAPE;
        }
        return width < height ? AspectRatio.PORTRAIT : AspectRatio.SQUARE;
    }

    /**
     * The size class of the best camcorder profile the device records in, which is the largest
     * size its encoder is known to take; HD when the device names none.
     */
    public SizeClass getSizeClass() {
        try {
            CamcorderProfile profile = CamcorderProfile.get(CameraUtils.findPreferredQuality());
            if (profile != null) {
                return SizeClass.classify(profile.videoFrameWidth, profile.videoFrameHeight);
            }
        } catch (RuntimeException e) {
            Logger.warn("no camcorder profile: %s", e);
        }
        return SizeClass.HD;
    }

    /**
     * True when the device has an H.264 encoder of its own hardware, not only Android's software
     * one.
     */
    public boolean isHardwareEncoding() {
        for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            if (!info.isEncoder() || info.getName().startsWith("OMX.google.") || info.getName().startsWith("c2.android.")) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if ("video/avc".equalsIgnoreCase(type)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Whether output may take the size of the best camcorder profile rather than the fallback
     * one; a hardware encoder can.
     */
    public boolean allowsOverscan() {
        return isHardwareEncoding();
    }

    /**
     * The scale a filter type is drawn at over the frame; every type draws over the full frame.
     */
    public float getFilterScale(int filterType) {
        return 1f;
    }

    /**
     * Whether the camera preview may run at 1280x720 for frame-based recording: the device records
     * more than VGA.
     */
    public boolean isHighResPreviewSupported() {
        return getSizeClass() != SizeClass.VGA;
    }

    public static synchronized LayoutHelper getInstance() {
        if (instance == null) {
            instance = new LayoutHelper();
        }
        return instance;
    }
}
