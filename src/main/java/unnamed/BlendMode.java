package unnamed;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

/**
 * The colour filters a project can be exported with. NORMAL leaves the picture as it is.
 */
public enum BlendMode {
    NORMAL(R.string.filter_normal),
    THERMAL(R.string.filter_thermal);

    private final int titleResId;

    BlendMode(int titleResId) {
        this.titleResId = titleResId;
    }

    public int getTitleResId() {
        return titleResId;
    }
}
