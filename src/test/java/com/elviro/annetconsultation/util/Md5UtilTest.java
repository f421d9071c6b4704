/*
 * Checks that Md5Util gives uppercase hex MD5 digests and that toHex pads each byte to two digits.
 */
package com.elviro.annetconsultation.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Md5UtilTest {

    @Test
    public void md5GivesUpperCaseHexWithLeadingZeros() {
        assertEquals("900150983CD24FB0D6963F7D28E17F72", Md5Util.md5("abc"));
        assertEquals("000F", Md5Util.toHex(new byte[] {0, 15}));
    }
}
