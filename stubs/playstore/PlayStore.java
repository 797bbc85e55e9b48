package playstore;

import android.app.Activity;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Google Play store's billing service, which can't be reached here. It answers
 * as the store does for a user who has paid for nothing: no product is owned and every purchase
 * ends unpaid. Only a test's own call to {@link #acceptPaymentsForTest} lets purchases go through.
 */
public final class PlayStore {

    private static final Set<String> owned = new HashSet<>();
    private static boolean paymentsAccepted;

    private PlayStore() {
    }

    public static PlayStore connect(Context context) {
        return new PlayStore();
    }

    /**
     * The ids of the products this user owns.
     */
    public Set<String> queryOwned() {
        synchronized (owned) {
            return new HashSet<>(owned);
        }
    }

    /**
     * Runs the store's purchase flow for the product; true when the user paid and now owns it.
     */
    public boolean purchase(Activity activity, String productId) {
        synchronized (owned) {
            if (!paymentsAccepted) {
                return false;
            }
            owned.add(productId);
            return true;
        }
    }

    /**
     * For tests only: true lets later purchases go through; false also forgets every purchase.
     */
    public static void acceptPaymentsForTest(boolean accepted) {
        synchronized (owned) {
            paymentsAccepted = accepted;
            if (!accepted) {
                owned.clear();
            }
        }
    }
}
