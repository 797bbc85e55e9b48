package unnamed;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;
import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;

import java.util.Iterator;
import java.util.Locale;

/**
 * A style laid over a whole project when it is previewed and exported: the overlay that
 * ThemeOverlayFactory makes for it draws the project's title, author, place or date. A theme may
 * open with an intro of its own, and may need asset files. The style chooser lists all but the
 * last four.
 */
public enum VideoTheme implements PremiumItem {
    NONE(0, false, R.string.theme_none, R.drawable.theme_icon_none, false),
    BLINK(0, false, R.string.theme_blink, R.drawable.theme_icon_blink, false),
    BAR(0, false, R.string.theme_bar, R.drawable.theme_icon_bar, true),
    FADE(0, false, R.string.theme_fade, R.drawable.theme_icon_fade, false),
    NEWS(0, false, R.string.theme_news, R.drawable.theme_icon_news, false),
    CENTER_LINE(0, false, R.string.theme_center_line, R.drawable.theme_icon_center_line, false),
    SLIDE(0, false, R.string.theme_slide, R.drawable.theme_icon_slide, false);

    private final int introDuration;
    private final boolean needsAssets;
    private final int nameResId;
    private final int iconResId;
    private boolean premium;

    VideoTheme(int introDuration, boolean needsAssets, int nameResId, int iconResId, boolean premium) {
        this.introDuration = introDuration;
        this.needsAssets = needsAssets;
        this.nameResId = nameResId;
        this.iconResId = iconResId;
        this.premium = premium;
    }

    public int getName() {
        return nameResId;
    }

    public int getIconResId() {
        return iconResId;
    }

    /**
     * The asset the theme draws for a project of that orientation:
     * Themes/&lt;theme&gt;_&lt;orientation&gt;.png, lower case. Null for a theme without assets.
     */
    public String getAssetFor(LayoutHelper.AspectRatio orientation) {
        if (!needsAssets) {
            return null;
        }
        return "Themes/" + name().toLowerCase(Locale.US) + "_" + orientation.name().toLowerCase(Locale.US) + ".png";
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

    @Override
    public boolean isPremium() {
        return premium;
    }

    public boolean isPro() {
        return premium;
    }

    /**
     * A premium theme comes with pro.
     */
    @Override
    public String getProductId() {
        return BillingManager.PRODUCT_LIFETIME;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }
}
