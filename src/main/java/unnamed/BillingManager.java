package unnamed;

import android.app.Activity;
import android.content.Context;

import com.brirotro.staryoutube.video.videoeditor.starvlog.AppPreferences;
import com.brirotro.staryoutube.video.videoeditor.starvlog.BriroTroApp;

import java.util.Set;

import playstore.PlayStore;

/**
 * The app's front of Google Play billing. Purchases the store confirms are recorded in
 * AppPreferences, where the static checks read them; sync brings the records in line with what the
 * store says the user owns.
 */
public class BillingManager implements ProjectSync {

    public static final String PRODUCT_MONTH = "pro_month";
    public static final String PRODUCT_YEAR = "pro_year";
    public static final String PRODUCT_LIFETIME = "pro_lifetime";
    public static final String PRODUCT_REMOVE_WATERMARK = "remove_watermark";

    private static final String[] PRO_PRODUCTS = {PRODUCT_MONTH, PRODUCT_YEAR, PRODUCT_LIFETIME};
    private static final String[] PRODUCTS = {PRODUCT_MONTH, PRODUCT_YEAR, PRODUCT_LIFETIME, PRODUCT_REMOVE_WATERMARK};

    private final Context context;
    private final AppPreferences preferences;
    private PlayStore store;

    public BillingManager(Context context) {
        this.context = context;
        preferences = BriroTroApp.from(context).getPreferences();
    }

    /**
     * True while a subscription or the lifetime product is recorded.
     */
    public static boolean isPro(AppPreferences preferences) {
        for (String product : PRO_PRODUCTS) {
            if (preferences.isProductPurchased(product)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Pro unlocks every product; otherwise the product itself must be recorded.
     */
    public static boolean hasProductAccess(AppPreferences preferences, String productId) {
        return isPro(preferences) || preferences.isProductPurchased(productId);
    }

    /**
     * The basic tools are free; the others come with pro.
     */
    public static boolean hasProductAccess(AppPreferences preferences, EditorTool tool) {
        return tool.isBasic() || isPro(preferences);
    }

    @Override
    public void connect(InventoryCallback callback) {
        store = PlayStore.connect(context);
        Logger.log("billing connected");
        if (callback != null) {
            callback.onResult(true);
        }
    }

    @Override
    public void sync() {
        if (store == null) {
            return;
        }
        Set<String> owned = store.queryOwned();
        for (String product : PRODUCTS) {
            preferences.setProductPurchased(product, owned.contains(product));
        }
    }

    /**
     * Buys the watermark removal.
     */
    @Override
    public void purchase(Activity activity, PurchaseCallback callback) {
        purchase(activity, PRODUCT_REMOVE_WATERMARK, callback);
    }

    @Override
    public void purchaseMonth(Activity activity, PurchaseCallback callback) {
        purchase(activity, PRODUCT_MONTH, callback);
    }

    @Override
    public void purchaseYear(Activity activity, PurchaseCallback callback) {
        purchase(activity, PRODUCT_YEAR, callback);
    }

    @Override
    public void purchaseLifetime(Activity activity, PurchaseCallback callback) {
        purchase(activity, PRODUCT_LIFETIME, callback);
    }

    /**
     * Not connected, the purchase fails.
     */
    private void purchase(Activity activity, String productId, PurchaseCallback callback) {
        boolean paid = store != null && store.purchase(activity, productId);
        if (paid) {
            preferences.setProductPurchased(productId, true);
        }
        Logger.log("purchase %s: %s", productId, paid);
        if (callback != null) {
            callback.onResult(paid);
        }
    }

    @Override
    public void release() {
        store = null;
    }
}
