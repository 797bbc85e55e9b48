package unnamed;

import com.brirotro.staryoutube.video.videoeditor.starvlog.exception.SnapchatApiException;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * Stand-in for the Snapchat and Google sign-in and the Snapchat send API, which can't be reached
 * here. Every call to the service is refused with SnapchatApiException, the error on which the
 * share dialog tells the user that Snapchat is unavailable.
 */
public final class SnapchatAuth {

    private SnapchatAuth() {
    }

    /** The login's SHA-256, in hex. */
    public static String hashLogin(String login) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(login.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether Snapchat took the login and password that the share dialog saved. */
    public static boolean loginSnapchat() throws SnapchatApiException {
        throw new SnapchatApiException();
    }

    /** The Google auth token that the Snapchat login goes on with. */
    public static String loginGoogle(String login, String password) throws SnapchatApiException {
        throw new SnapchatApiException();
    }

    public static void sendVideo(String mediaId, List<String> friends, String title, String thumbnailPath,
                                 long duration) throws SnapchatApiException {
        throw new SnapchatApiException();
    }
}
