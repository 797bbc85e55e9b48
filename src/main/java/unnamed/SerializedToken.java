/*
 * Serializable holder of an access token string and a user id that uses a serialization proxy.
 * writeReplace writes a SerializedForm, and its readResolve rebuilds the object through the
 * two-argument constructor, so the same token normalization runs on the way back in. equals
 * compares both fields through Utility.areEqual, and hashCode XORs the two field hashes, using 0
 * for null.
 */
package unnamed;

import com.olababa.AccessToken;
import com.olababa.Sdk;
import com.olababa.internal.Utility;

import java.io.Serializable;

class SerializedToken implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String token;
    private final String userId;

    static class SerializedForm implements Serializable {
        private static final long serialVersionUID = -2488473066578201069L;

        private final String token;
        private final String userId;

        private Object readResolve() {
            return new SerializedToken(token, userId);
        }

        private SerializedForm(String token, String userId) {
            this.token = token;
            this.userId = userId;
        }
    }

    public SerializedToken(AccessToken token) {
        // The user id comes from Sdk.getUserId at construction time, not from the token.
        this(token.getToken(), Sdk.getUserId());
    }

    private Object writeReplace() {
        return new SerializedForm(token, userId);
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SerializedToken)) {
            return false;
        }
        SerializedToken that = (SerializedToken)o;

        return Utility.areEqual((Object)that.token, (Object)this.token) &&
                Utility.areEqual((Object)that.userId, (Object)this.userId);
    }

    @Override
    public int hashCode() {
        int result = (token == null ? 0 : token.hashCode());
        result = result ^ (userId == null ? 0 : userId.hashCode());

        return result;
    }

    public SerializedToken(String token, String userId) {
        // A token that Utility.isNullOrEmpty accepts is stored as null, so such tokens compare and
        // hash the same as a null token.
        this.token = Utility.isNullOrEmpty(token) ? null : token;
        this.userId = userId;
    }
}
