/*
 * Wraps a message with a fresh random key. encode encrypts with AesCipher under an 18-character
 * key, joins the reversed Base64 of that key to the Base64 ciphertext, bit-inverts every byte and
 * Base64-encodes the result. decode receives the bytes after that outer Base64 layer is removed
 * and undoes each step. It depends on the key header always being exactly 24 bytes.
 */
package app.feedback;

import android.util.Base64;

import java.util.Random;

@Deprecated
public final class LegacyCodec {
    public static String encode(String original) throws Exception {
        String encryptKey;
        Random random = new Random();
        String s = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuffer keyBuffer = new StringBuffer();
        // Each character comes from the 62-symbol alphabet. 18 ASCII bytes encode to exactly
        // 18/3×4 = 24 Base64 characters with no padding, which is the fixed header length decode
        // reads.
        for (int j = 0; j < 18; j++) {
            keyBuffer.append(s.charAt(random.nextInt(62)));
        }
        encryptKey = keyBuffer.toString();
        String encryptValue;
        try {
            encryptValue = new AesCipher(encryptKey).encrypt(original);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        byte[] keyBytes = encryptKey.getBytes("UTF-8");
        // Base64.DEFAULT appends a newline. Stripping it keeps the header at 24 bytes.
        String keyBase64 = new String(Base64.encode(keyBytes, Base64.DEFAULT)).replaceAll("[\\s*\t\n\r]", "");
        String keyBase64Reverse = new String(new StringBuffer(keyBase64).reverse());
        byte[] keyReverseBytes = keyBase64Reverse.getBytes("UTF-8");
        int keyHeaderLen = keyReverseBytes.length;
        byte[] payloadBytes = encryptValue.getBytes("UTF-8");

        byte[] revertBytes = new byte[keyReverseBytes.length + payloadBytes.length];
        for (int i = 0; i < keyReverseBytes.length + payloadBytes.length; i++) {
            if (i < keyReverseBytes.length) {
                // ~ flips every bit, and flipping twice restores the byte, which is how decode
                // recovers both parts.
                revertBytes[i] = (byte) (~keyReverseBytes[i]);
            } else {
                revertBytes[i] = (byte) (~payloadBytes[i - keyReverseBytes.length]);
            }
        }
        // DEFAULT output contains line breaks. decode takes bytes, so callers must Base64-decode
        // this string before passing it in.
        return new String(Base64.encode(revertBytes, Base64.DEFAULT));
    }

    /**
     * byteData needs at least 24 bytes, or the first loop throws ArrayIndexOutOfBoundsException.
     * It returns null if decryption fails.
     */
    public static String decode(byte[] byteData) throws Exception {
        byte[] keyBytes = new byte[24];
        for (int i = 0; i < 24; i++) {
            keyBytes[i] = (byte) (~byteData[i]);
        }
        int keyReverseLength = byteData.length - 24;
        byte[] payloadBytes = new byte[keyReverseLength];
        for (int i = 0; i < keyReverseLength; i++) {
            if (i + 24 >= byteData.length) {
                break;
            }
            payloadBytes[i] = (byte) (~byteData[i + 24]);
        }
        // The payload is AesCipher's Base64 text, which is pure ASCII, so the platform default
        // charset reads it correctly.
        String encrypted = new String(payloadBytes);
        String keyBase64 = new String(keyBytes);
        String keyBase64Reverese = new StringBuffer(keyBase64).reverse().toString();
        byte[] decodedBytes = Base64.decode(keyBase64Reverese, Base64.DEFAULT);
        String AESKey = new String(decodedBytes);
        String decoded;
        try {
            // AESKey is the 18-character random key from encode. AesCipher hashes it again, which
            // yields the same AES key used to encrypt.
            decoded = new AesCipher(AESKey).decrypt(encrypted);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return decoded;
    }
}
