/*
 * Decrypts Base64 text with AES in CBC mode with PKCS7 padding, using a 256-bit key taken from the
 * SHA-256 digest of a UTF-8 password; the cipher object is built once and reinitialized on each
 * decrypt call.
 */
package utils;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher {
	private final Cipher cipher;
	private final SecretKeySpec key;
	private IvParameterSpec iv;

	public AesCipher(String password) throws Exception {
		MessageDigest md = MessageDigest.getInstance("SHA-256");
		md.update(password.getBytes("UTF-8"));
		// must 256bit
		byte[] keyBytes = new byte[32];
		System.arraycopy(md.digest(), 0, keyBytes, 0, keyBytes.length);

		cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
		key = new SecretKeySpec(keyBytes, "AES");
		iv = new IvParameterSpec(
		         new byte[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 }); // # iv
	}

	public final String decrypt(String encodeText) throws Exception {
		// Reinitializing before every call resets the CBC chaining state, so one instance can
		// decrypt several messages in turn.
		cipher.init(Cipher.DECRYPT_MODE, key, iv);
		byte[] encrypted = Base64.decode(encodeText, Base64.DEFAULT);
		byte[] original = cipher.doFinal(encrypted);

		return new String(original, "UTF-8");
	}
}
