/*
 * Decodes Base64 text to bytes with Android's Base64 and default flags; invalid input throws
 * IllegalArgumentException.
 */
package com.elviro.annetconsultation.util;

import android.util.Base64;

public class Base64Codec {

    public static byte[] decode(String str) {
        return Base64.decode(str, Base64.DEFAULT);
    }
}
