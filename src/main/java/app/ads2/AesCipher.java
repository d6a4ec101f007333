/*
 * Decrypts Base64 text with AES-256 in CBC mode with PKCS7 padding, using the SHA-256 hash of the
 * UTF-8 key string as the 32-byte key.
 */
package app.ads2;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher {
    private final Cipher cipher;
    private final SecretKeySpec keySpec;
    private IvParameterSpec iv;

    public AesCipher(String key) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(key.getBytes("UTF-8"));
        byte[] keyBytes = new byte[32];
        System.arraycopy(digest.digest(), 0, keyBytes, 0, 32);
        cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        keySpec = new SecretKeySpec(keyBytes, "AES");
        iv = new IvParameterSpec(new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
    }

    /**
     * Re-initialises the shared Cipher on every call, so one instance can decrypt repeatedly, but
     * calls must not overlap across threads; a wrong key or damaged input throws from doFinal.
     */
    public final String decrypt(String encrypted) throws Exception {
        cipher.init(Cipher.DECRYPT_MODE, keySpec, iv);
        byte[] raw = Base64.decode(encrypted, 0);
        byte[] decrypted = cipher.doFinal(raw);
        return new String(decrypted, "UTF-8");
    }
}
