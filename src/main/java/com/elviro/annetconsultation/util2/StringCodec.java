package com.elviro.annetconsultation.util2;

import i.d.b.i.b;
import i.d.c.a.a.a;

import java.io.UnsupportedEncodingException;

public class StringCodec {

    public static String encodeString(String expireStr) {
        String encodeData = "";
        try {
            encodeData = a.a(compressBytes(expireStr.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encodeData;
    }

    public static byte[] compressBytes(byte[] src) {
        byte[] result;
        b compresser = new b();
        compresser.g(src, 0, src.length);
        result = new byte[compresser.o()];
        compresser.n(result, 0);
        return result;
    }


}
