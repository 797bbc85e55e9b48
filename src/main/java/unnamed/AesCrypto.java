/*
 * Encrypts strings with AES under a key built from a fixed byte array and returns Base64 text, and
 * decrypts such text back to a string. A nested helper offers plain string transforms that do not
 * touch the cipher. encrypt and decrypt each build a fresh Cipher and key on every call, so they
 * share no state.
 */
package unnamed;

import android.util.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import com.brirotro.staryoutube.video.videoeditor.starvlog.StorageDirs;

public class AesCrypto {

    /**
     * Takes Base64 ciphertext despite the parameter name, decodes it, decrypts it with the same
     * key encrypt uses and builds the string with the platform default charset; null in gives null
     * out, and a wrong key or bad padding surfaces as an exception.
     */
    public static String decrypt(String cleartext) throws Exception {
        if (cleartext == null) {
            return null;
        }
        Key key = getKey();
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, key);
        final byte[] bytes = cipher.doFinal(Base64.decode(cleartext, Base64.DEFAULT));
        return new String(bytes);
    }

    public static String encrypt(String encryptedText) throws Exception {
        if (encryptedText == null) {
            return null;
        }
        Key key = getKey();
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // getBytes uses the platform default charset, which must match the one decrypt uses for
        // text to round-trip.
        byte[] encryptedData = cipher.doFinal(encryptedText.getBytes());
        return Base64.encodeToString(encryptedData, Base64.DEFAULT);
    }

    private static Key getKey() throws Exception {
        SecretKeySpec secretKey = new SecretKeySpec(StorageDirs.EmptyBytes.EMPTY_BYTES, "AES");
        return secretKey;
    }

    public static class StringTransform {
        public static String swapCase(String cleartext) {
            StringBuilder builder = new StringBuilder(cleartext);
            for(int c = 0; c < builder.length(); c++) {
                char ch = builder.charAt(c);
                if (Character.isLowerCase(ch)) {
                    builder.setCharAt(c, Character.toUpperCase(ch));
                } else {
                    builder.setCharAt(c, Character.toLowerCase(ch));
                }
            }
            return builder.toString();
        }

        public static String reverse2(String cleartext) {
            StringBuilder builder = new StringBuilder(cleartext);
            return builder.reverse().toString();
        }

        /**
         * Digits are shifted by raw char code without wrapping, so '8' shifted by 3 becomes ';'
         * rather than a digit.
         */
        public static String shiftDigits(String cleartext, int amount) {
            StringBuilder builder = new StringBuilder(cleartext);
            for(int c = 0; c < builder.length(); c++) {
                char ch = builder.charAt(c);
                if (Character.isDigit(ch)) {
                    builder.setCharAt(c, (char)(ch + amount));
                }
            }
            return builder.toString();
        }
    }
}
