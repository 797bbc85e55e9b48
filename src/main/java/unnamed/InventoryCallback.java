package unnamed;

/**
 * Told whether the connection to the store succeeded.
 */
public interface InventoryCallback {

    void onResult(boolean success);
}
