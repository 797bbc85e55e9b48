package unnamed;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;

import java.util.Iterator;

/**
 * A style laid over a whole project when it is previewed and exported. A theme may open with an
 * intro of its own, and may need asset files. Whether it is a premium theme is decided by the
 * style chooser at run time.
 */
public enum VideoTheme {
    NONE(0, false);

    private final int introDuration;
    private final boolean needsAssets;
    private boolean premium;

    VideoTheme(int introDuration, boolean needsAssets) {
        this.introDuration = introDuration;
        this.needsAssets = needsAssets;
    }

    public boolean hasIntro() {
        return introDuration > 0;
    }

    /**
     * In milliseconds; 0 without an intro.
     */
    public int getIntroDuration() {
        return introDuration;
    }

    public boolean needsAssets() {
        return needsAssets;
    }

    /**
     * The clip the theme's intro plays as, in front of the project's clips: a service clip of the
     * intro's length with no video of its own, shaped like the project's first clip. The theme
     * draws the intro over it.
     */
    public static VideoClip createIntroClip(VideoProject project, VideoTheme theme) {
        VideoClip intro = new VideoClip();
        intro.setProject(project);
        intro.setType(VideoClip.TYPE_VIDEO_EXPANSION);
        intro.setServiceFile(true);
        intro.setDuration(theme.getIntroDuration());
        intro.setOrder(0);
        Iterator<VideoClip> clips = project.getClipList().iterator();
        if (clips.hasNext()) {
            VideoClip first = clips.next();
            intro.setVideoWidth(first.getVideoWidth());
            intro.setVideoHeight(first.getVideoHeight());
        }
        return intro;
    }

    public boolean isPremium() {
        return premium;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }
}
