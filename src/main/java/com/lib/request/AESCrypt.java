/*
 * Derives AES decryption settings from a passphrase: the SHA-256 digest of its UTF-8 bytes becomes
 * a 32-byte AES-256 key, paired with an AES/CBC/PKCS7Padding cipher and a fixed 16-byte IV. The
 * object only holds these three values, and callers must call init on the cipher before using it.
 * Both constructors produce the same kind of object.
 */
package com.lib.request;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESCrypt {
    public final SecretKeySpec secretKey;
    public final IvParameterSpec iv;
    public final Cipher cipher;

    /**
     * Any failure during setup, such as an unavailable algorithm, reaches the caller unchanged
     * even though the constructor declares no checked exceptions.
     */
    public AESCrypt(String secKey) {
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            sha.update(secKey.getBytes("UTF-8"));
            byte[] keyBytes = new byte[32];
            // A SHA-256 digest is exactly 32 bytes, so this copies the whole digest into the key.
            System.arraycopy(sha.digest(), 0, keyBytes, 0, keyBytes.length);
            cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            secretKey = new SecretKeySpec(keyBytes, "AES");
            iv = new IvParameterSpec(new byte[16]);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Works like the passphrase constructor but uses a built-in passphrase, and declares its
     * checked exceptions instead of rethrowing them undeclared.
     */
    public AESCrypt() throws Exception {
        String key = "U1MjU1M0FDOUZlQzxb";
        MessageDigest sha = MessageDigest.getInstance("SHA-256");
        sha.update(key.getBytes("UTF-8"));
        byte[] keyBytes = new byte[32];
        System.arraycopy(sha.digest(), 0, keyBytes, 0, keyBytes.length);
        cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        secretKey = new SecretKeySpec(keyBytes, "AES");
        iv = new IvParameterSpec(new byte[16]);
    }

    // Rethrows the original exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
