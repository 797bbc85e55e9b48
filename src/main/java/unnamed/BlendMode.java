package unnamed;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import java.io.IOException;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

/**
 * The colour filters a project can be exported with. NORMAL leaves the picture as it is.
 */
public enum BlendMode {
    NORMAL(R.string.filter_normal),
    THERMAL(R.string.filter_thermal);

    private final int titleResId;
    /**
     * The asset video laid over the picture in this mode, or null.
     */
    private final String foregroundAsset;

    BlendMode(int titleResId) {
        this(titleResId, null);
    }

    BlendMode(int titleResId, String foregroundAsset) {
        this.titleResId = titleResId;
        this.foregroundAsset = foregroundAsset;
    }

    public boolean hasForeground() {
        return foregroundAsset != null;
    }

    /**
     * Opens the mode's foreground video; only for a mode that has one.
     */
    public AssetFileDescriptor createForeground(Context context) throws IOException {
        return context.getAssets().openFd(foregroundAsset);
    }

    public int getTitleResId() {
        return titleResId;
    }
}
