/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, Base64 text on the
 * outside, keyed by the UTF-8 bytes of the current session token and a fixed IV. Both methods
 * catch every exception and return null, so callers see null for bad input, a missing token or a
 * wrong key.
 */
package com.galdador.moex.examinee.core.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.galdador.moex.examinee.core.SessionConfig;

public abstract class CryptoUtils
{
    private static final byte[] iv = new byte[]{04, 01, 00, 02, 00, 9, 00, 04, 64, 06, 48, 06, 9,07,8,8};

    /**
     * data must be Base64 text produced by encrypt under the same token; a different token gives
     * an exception, and so null, or wrong text.
     */
    public static String decrypt(String data) {

        try {
            final byte[] originalData = Base64.decode(data, Base64.DEFAULT);
            final Cipher c = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            SecretKeySpec key = getSecretKey();
            c.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
            final byte[] plainData = c.doFinal(originalData);

            // Decoded with the platform default charset, which is UTF-8 on Android, matching the
            // UTF-8 bytes used in encrypt.
            return new String(plainData);
        } catch (Exception e) {
            return null;
        }
    }

    public static String encrypt(String data) {
        try {
            final Cipher c = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            SecretKeySpec key = getSecretKey();
            c.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));

            final byte[] encryptedData = c.doFinal(data.getBytes("UTF8"));
            String encoded = Base64.encodeToString(encryptedData, Base64.DEFAULT);

            return encoded;
        } catch (Exception e) {
            return null;
        }

    }

    private static SecretKeySpec getSecretKey() throws UnsupportedEncodingException
    {
        String token = SessionConfig.getInstance().getToken();
        // AES accepts only 16, 24 or 32 key bytes, so a token of any other byte length makes init
        // throw and both callers return null.
        byte[] keyValue = token.getBytes("UTF8");
        SecretKeySpec key = new SecretKeySpec(keyValue, "AES");
        return key;
    }
}
