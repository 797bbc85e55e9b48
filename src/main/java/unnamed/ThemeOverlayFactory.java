package unnamed;

import android.content.Context;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;

/**
 * The canvas overlay a theme draws over the video (its titles and fades). A theme without one
 * gives null.
 */
public final class ThemeOverlayFactory {

    private ThemeOverlayFactory() {
    }

    public static ProjectOverlay create(VideoTheme theme, Context context, float densityScale, int width,
                                        int height, VideoProject project) {
        switch (theme) {
            case NONE:
            default:
                return null;
        }
    }
}
