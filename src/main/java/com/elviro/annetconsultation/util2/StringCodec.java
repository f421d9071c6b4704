/*
 * Hashes text with the SM3 digest from Bouncy Castle. encodeString passes the string's UTF-8 bytes
 * to compressBytes, which returns the 32-byte digest, and returns that digest as a 64-character
 * hex string.
 */
package com.elviro.annetconsultation.util2;

import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.pqc.legacy.math.linearalgebra.ByteUtils;

import java.io.UnsupportedEncodingException;

public class StringCodec {

    public static String encodeString(String expireStr) {
        String encodeData = "";
        try {
            encodeData = ByteUtils.toHexString(compressBytes(expireStr.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encodeData;
    }

    public static byte[] compressBytes(byte[] src) {
        byte[] result;
        // A new digest object is created on each call, so no state is shared between calls.
        SM3Digest compresser = new SM3Digest();
        compresser.update(src, 0, src.length);
        result = new byte[compresser.getDigestSize()];
        compresser.doFinal(result, 0);
        return result;
    }


}
