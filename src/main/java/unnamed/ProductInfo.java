package unnamed;

/**
 * A store product that unlocks a feature.
 */
public interface ProductInfo {

    String getProductId();
}
