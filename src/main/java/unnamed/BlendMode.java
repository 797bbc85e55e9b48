package unnamed;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import java.io.IOException;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

/**
 * The colour filters a project can be exported with. NORMAL leaves the picture as it is. TARGET
 * and TIMESTAMP are the modes of the canvas overlays TargetOverlay and TimestampOverlay; they
 * come with pro.
 */
public enum BlendMode implements PremiumItem {
    NORMAL(R.string.filter_normal, R.drawable.filter_icon_normal, false),
    THERMAL(R.string.filter_thermal, R.drawable.filter_icon_thermal, false),
    TARGET(R.string.filter_target, R.drawable.filter_icon_target, true),
    TIMESTAMP(R.string.filter_timestamp, R.drawable.filter_icon_timestamp, true);

    private final int titleResId;
    private final int iconResId;
    private final boolean premium;
    /**
     * The asset video laid over the picture in this mode, or null.
     */
    private final String foregroundAsset;

    BlendMode(int titleResId, int iconResId, boolean premium) {
        this(titleResId, iconResId, premium, null);
    }

    BlendMode(int titleResId, int iconResId, boolean premium, String foregroundAsset) {
        this.titleResId = titleResId;
        this.iconResId = iconResId;
        this.premium = premium;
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

    public int getIconResId() {
        return iconResId;
    }

    @Override
    public boolean isPremium() {
        return premium;
    }

    /**
     * A premium mode comes with pro.
     */
    @Override
    public String getProductId() {
        return BillingManager.PRODUCT_LIFETIME;
    }
}
