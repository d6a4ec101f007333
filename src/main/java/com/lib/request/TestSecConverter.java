/*
 * Decrypts a response laid out as a 24-byte header followed by a body, with every byte
 * bit-inverted. Once the inversion is undone, the header is a reversed Base64 passphrase and the
 * body is Base64 ciphertext. The passphrase builds an AESCrypt key, and the method returns the
 * plain bytes, or null when key setup or decryption throws.
 */
package com.lib.request;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@Deprecated
public class TestSecConverter {
    public static byte[] decryptResponse(byte[] response) {
        byte[] bArr = new byte[24];
        for (int i = 0; i < 24; i++) {
            // XOR with -1 flips all eight bits, so applying it again restores the stored byte. A
            // response shorter than 24 bytes throws here, before the try block.
            bArr[i] = (byte) (response[i] ^ -1);
        }
        byte[] bArr2 = new byte[(response.length - 24)];
        // The break stops at the end of the response, so each of the response.length - 24 body
        // bytes is inverted exactly once.
        for (int i = 0; i < 24 + bArr2.length; i++) {
            if (24 + i >= response.length) {
                break;
            }
            bArr2[i] = (byte) (response[24 + i] ^ -1);
        }

        String content = new String(bArr2);
        String header = new String(bArr);
        // Reversing the header restores Base64 order before decoding, and new String uses the
        // platform default charset.
        String secKey = new String(Base64.decode(new StringBuffer(header).reverse().toString(), Base64.DEFAULT));
        try {
            AESCrypt instance = new AESCrypt(secKey);
            byte[] decode = Base64.decode(content, Base64.DEFAULT);
            SecretKeySpec spec = instance.secretKey;
            IvParameterSpec parameterSpec = instance.iv;
            Cipher cipher = instance.cipher;
            cipher.init(Cipher.DECRYPT_MODE, spec, parameterSpec);
            return cipher.doFinal(decode);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
