package unnamed;

/**
 * Told whether a purchase was paid.
 */
public interface PurchaseCallback {

    void onResult(boolean success);
}
