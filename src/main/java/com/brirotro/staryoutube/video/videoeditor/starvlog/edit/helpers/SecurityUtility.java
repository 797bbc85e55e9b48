/*
 * Turns strings into Base64 text with AES using the key's bytes and back again, reporting any
 * failure as an empty string instead of an exception.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.edit.helpers;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SecurityUtility {

    public static String encrypt(String text, String cryptoKey) {
        byte[] byte_cryptedText = null;
        try {
            // AES needs a key of 16, 24 or 32 bytes; any other length makes init throw, so the
            // method returns an empty string.
            SecretKeySpec skeySpec = new SecretKeySpec(cryptoKey.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding"); /*Khởi tạo Cipher để mã hoá*/
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec); /*Mã hoá nội dung*/
            byte_cryptedText = cipher.doFinal(text.getBytes());
        } catch (Exception ex) {
            System.out.println(ex.toString());
            return "";
        }
        // Example: five bytes of text pad to one 16-byte block, which encodes to 24 characters
        // without line breaks.
        String str = android.util.Base64.encodeToString(byte_cryptedText, Base64.NO_WRAP);
        return str;
    }

    public static String decrypt(String text, String cryptoKey) {
        // Null or empty input returns an empty string without touching the cipher.
        if (text == null || text.equals("") == true) {
            return "";
        }


        byte[] byte_cryptedText = null;
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(cryptoKey.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);

            // Text that is not valid Base64 or not whole 16-byte blocks makes this throw, which
            // also ends in an empty string.
            byte_cryptedText = cipher.doFinal(android.util.Base64.decode(text, Base64.NO_WRAP));
        } catch (Exception ex) {
            System.out.println(ex.toString());
            byte_cryptedText = null;
        }

        try {
            if (byte_cryptedText != null) {
                return new String(byte_cryptedText);
            } else {
                return "";
            }
        } catch (Exception ex) {
            return "";
        }
    }

}
