/*
 * Checks a purchase payload against its signature using an RSA public key embedded as a Base64
 * X.509 string. verifyPurchase rejects empty inputs, builds the key with generatePublicKey and
 * passes it to verify, which checks a SHA1withRSA signature over the payload bytes. A malformed
 * signature returns false, while a malformed key surfaces as an IOException.
 */
package com.dravinor.launcher.billing;

import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public final class Security {

    /**
     * Returns false for empty data or an empty signature and for any signature that fails to
     * decode or verify; it throws IOException only when the embedded key cannot be parsed.
     */
    public static boolean verifyPurchase(String signedData, String signature) throws IOException {
        if (TextUtils.isEmpty(signedData) ||
                TextUtils.isEmpty("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAnJHVGR1S0wb5agUYsN9fhlIajHO3qnEN/b/soupk33w+uMmqY8KqTn0D+vEFxTvZ8nZc6kpPij0bn9EBmTW9qMZkePwxRWj+QxkaZM4YjKJZStcAFcH1FMIPRhXY8IUq7byZSAgsdki15ZTGEIZrBq6DuMHoifSMteAY9J8IHGEN1iM/a2wwfS26UUxBUkysEOWIov49wgDprdOTL/v055h3qWyFtvRa2rKTVvHTqaLssa9P6LcNcHAnBvQtBPmvBlGLaQ7w2H9jrrnMHu3lkMW58zviBbXJlcJeS1aBSs4grC+e71gc4mIPcW/BHUgx+rttUZ6baBxvWTovSao2MQIDAQAB") ||
                TextUtils.isEmpty(signature)) {
            return false;
        }

        PublicKey key = generatePublicKey("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAnJHVGR1S0wb5agUYsN9fhlIajHO3qnEN/b/soupk33w+uMmqY8KqTn0D+vEFxTvZ8nZc6kpPij0bn9EBmTW9qMZkePwxRWj+QxkaZM4YjKJZStcAFcH1FMIPRhXY8IUq7byZSAgsdki15ZTGEIZrBq6DuMHoifSMteAY9J8IHGEN1iM/a2wwfS26UUxBUkysEOWIov49wgDprdOTL/v055h3qWyFtvRa2rKTVvHTqaLssa9P6LcNcHAnBvQtBPmvBlGLaQ7w2H9jrrnMHu3lkMW58zviBbXJlcJeS1aBSs4grC+e71gc4mIPcW/BHUgx+rttUZ6baBxvWTovSao2MQIDAQAB");
        return verify(key, signedData, signature);
    }

    private static PublicKey generatePublicKey(String encodedPublicKey) throws IOException {
        try {
            // The Base64 string must decode to an X.509 SubjectPublicKeyInfo structure, which is
            // the form X509EncodedKeySpec expects.
            byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            // Missing RSA support is treated as a platform error and rethrown unchecked, not
            // reported as a bad purchase.
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            String msg = "Invalid key specification: " + e;
            throw new IOException(msg);
        }
    }

    private static boolean verify(PublicKey publicKey, String signedData, String signature) {
        byte[] signatureBytes;
        try {
            // Base64.decode throws IllegalArgumentException on malformed input; here that becomes
            // a plain false.
            signatureBytes = Base64.decode(signature, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return false;
        }
        try {
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(publicKey);
            sig.update(signedData.getBytes());
            return sig.verify(signatureBytes);
        } catch (NoSuchAlgorithmException e) {
            // As in key generation, an unavailable SHA1withRSA algorithm is rethrown unchecked.
            throw new RuntimeException(e);
        } catch (InvalidKeyException | SignatureException e) {
            // treated as a failed verification
        }
        return false;
    }
}
