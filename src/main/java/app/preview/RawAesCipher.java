/*
 * Derives its key exactly as AesCipher does, hashing the passphrase with SHA-256 under the same
 * CBC/PKCS7 setup and zero IV. It only decrypts, and it returns the raw plaintext bytes rather
 * than a UTF-8 string, so binary content stays intact.
 */
package app.preview;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class RawAesCipher {
    private final Cipher cipher;
    private final SecretKeySpec key;
    private IvParameterSpec iv;

    public RawAesCipher(String key) throws Exception {
        MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
        sha256.update(key.getBytes("UTF-8"));
        byte[] digest = sha256.digest();

        byte[] keyBytes = new byte[32];
        System.arraycopy(digest, 0, keyBytes, 0, 32);

        this.cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        this.key = new SecretKeySpec(keyBytes, "AES");
        this.iv = new IvParameterSpec(new byte[16]);
    }


    public final byte[] decryptBytes(String value) throws Exception {
        // Mode 2 is DECRYPT_MODE. A wrong key or corrupt input usually fails the padding check and
        // throws.
        this.cipher.init(2, this.key, this.iv);
        byte[] enc = Base64.decode(value, 0);
        return this.cipher.doFinal(enc);
    }
}
