/*
 * decrypt never returns: for any key and data it throws GeneralSecurityException, so every caller
 * takes its failure path and gets no decoded bytes.
 */
package com.welrovan.live2dndk.utils;

import java.security.GeneralSecurityException;

/**
 * Downloaded model files are encrypted, and their key comes from the Live2D library, which the
 * project does not have (its stand-in gives no key). They stay encoded: this decodes nothing and
 * reports the missing key, so JniBridgeJava.LoadFile returns null for them.
 */
public final class AESCrypt {

    public static byte[] decrypt(String key, byte[] data) throws GeneralSecurityException {
        throw new GeneralSecurityException("no key for model files");
    }
}
