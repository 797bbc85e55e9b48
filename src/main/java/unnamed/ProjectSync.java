package unnamed;

import android.app.Activity;

/**
 * A screen's connection to the store (BillingManager): connect, bring the recorded purchases in
 * line with the store, buy, release.
 */
public interface ProjectSync {

    void connect(InventoryCallback callback);

    void sync();

    void purchase(Activity activity, PurchaseCallback callback);

    void purchaseMonth(Activity activity, PurchaseCallback callback);

    void purchaseYear(Activity activity, PurchaseCallback callback);

    void purchaseLifetime(Activity activity, PurchaseCallback callback);

    void release();
}
