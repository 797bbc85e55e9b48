/*
 * Picks the overlay that draws a theme's titles and fades over the video frame. Each call builds a
 * new overlay from the same context, density scale, frame size and project, so callers keep the
 * instance they get. A null theme throws NullPointerException at the switch.
 */
package unnamed;

import android.content.Context;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;

/**
 * The canvas overlay a theme draws over the video (its titles and fades). A theme without one
 * gives null.
 */
public final class ThemeOverlayFactory {

    /**
     * No instances: create is only reached statically.
     */
    private ThemeOverlayFactory() {
    }

    public static ProjectOverlay create(VideoTheme theme, Context context, float densityScale, int width,
                                        int height, VideoProject project) {
        switch (theme) {
            case BLINK:
                return new ThemeOverlay(context, densityScale, width, height, project);
            case BAR:
                return new ThemeTitleView(context, densityScale, width, height, project);
            case FADE:
                return new ThemeFadeOverlay(context, densityScale, width, height, project);
            case NEWS:
                return new NewsThemeOverlay(context, densityScale, width, height, project);
            case CENTER_LINE:
                return new ThemeCenterLineOverlay(context, densityScale, width, height, project);
            case SLIDE:
                return new TitleOverlayView(context, densityScale, width, height, project);
            // NONE and any constant without its own case give null, so callers must check for null
            // before drawing.
            case NONE:
            default:
                return null;
        }
    }
}
