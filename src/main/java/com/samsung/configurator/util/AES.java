/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, and carries ciphertext as
 * Base64 without line breaks. Both methods build a 16-byte key from the secret string in the same
 * way and use that same array as the IV, so a value only round-trips when the same secret is given
 * to both. The shared instance holds no state.
 */
package com.samsung.configurator.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AES {

    private static final String TRANSFORM = "AES/CBC/PKCS5Padding";

    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    private volatile static AES INSTANCE = null;

    public static AES getInstance() {
        if (INSTANCE == null) {
            synchronized (AES.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AES();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Decrypt result Base64 data
     */
    public String decrypt(String base64Str, String secretKey) throws Exception {

        Cipher c = Cipher.getInstance(TRANSFORM);

        byte[] iv = new byte[16];
        byte[] secretKeyBytes = secretKey.getBytes(StandardCharsets.UTF_8);
        // At most the first 16 UTF-8 bytes are copied. A 3-byte secret such as "abc" fills
        // positions 0–2 and leaves the other 13 as zero, and longer secrets are cut at 16, so
        // secrets that share their first 16 bytes give the same key.
        System.arraycopy(secretKeyBytes, 0, iv, 0, (secretKeyBytes.length > 16 ? 16 : secretKeyBytes.length));

        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(iv, TRANSFORM), new IvParameterSpec(iv));
        byte[] decodedBytes = Base64.decode(base64Str, Base64.NO_WRAP);
        // doFinal throws when the padding check fails, for example after a wrong secret, and the
        // exception goes to the caller.
        byte[] plainTextBytes = c.doFinal(decodedBytes);

        return new String(plainTextBytes, StandardCharsets.UTF_8);
    }

    /**
     * Encrypt to Base64 data
     */
    public String encrypt(String plainText, String secretKey) throws Exception {

        Cipher c = Cipher.getInstance(TRANSFORM);

        byte[] iv = new byte[16];
        byte[] secretKeyBytes = secretKey.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(secretKeyBytes, 0, iv, 0, (secretKeyBytes.length > 16 ? 16 : secretKeyBytes.length));

        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(iv, TRANSFORM), new IvParameterSpec(iv));

        byte[] plainTextBytes = plainText.getBytes(StandardCharsets.UTF_8);
        byte[] cipherTextBytes = c.doFinal(plainTextBytes);

        // PKCS5 always adds 1–16 bytes, so 5 plaintext bytes become one 16-byte block (24 Base64
        // characters) and 16 bytes become 32 (44 characters).
        return Base64.encodeToString(cipherTextBytes, Base64.NO_WRAP);
    }
}
