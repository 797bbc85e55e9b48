package unnamed;

/**
 * A filter or theme that may be sold: a premium one is open only to a user who owns its product
 * (or pro).
 */
public interface PremiumItem {

    boolean isPremium();

    String getProductId();
}
