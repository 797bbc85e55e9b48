/*
 * Pool factory that wraps a freshly obtained SHA-256 MessageDigest in a
 * DigestKeyGenerator.DigestHolder each time create is called. The constructor keeps a reference to
 * a DigestKeyGenerator, but create does not use it.
 */
package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A simple factory class that produces a new SHA-256 {@link java.security.MessageDigest} holder.
 */
class DigestPoolFactory implements FactoryPools.Factory<DigestKeyGenerator.DigestHolder> {
    final DigestKeyGenerator gifDrawableLoader;

    DigestPoolFactory(DigestKeyGenerator gifDrawableLoader) {
        this.gifDrawableLoader = gifDrawableLoader;
    }

    @Override
    public DigestKeyGenerator.DigestHolder create() {
        try {
            return new DigestKeyGenerator.DigestHolder(MessageDigest.getInstance("SHA-256"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
