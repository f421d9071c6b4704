/*
 * Computes uppercase hexadecimal MD5 digests of strings with one MessageDigest that is created
 * lazily and shared by all callers. md5 is synchronized because the digest keeps state between
 * update and digest.
 */
package com.elviro.annetconsultation.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
  private static MessageDigest digest = null;

  /**
   * MD5 摘要，返回大写十六进制字符串
   */
  public static synchronized String md5(String data) {
    if (digest == null) {
      try {
        digest = MessageDigest.getInstance("MD5");
      } catch (NoSuchAlgorithmException e) {
        e.printStackTrace();
      }
    }
    if (digest != null) {
      // getBytes uses the platform default charset, so text other than ASCII is hashed in that
      // encoding.
      digest.update(data.getBytes());
      return toHex(digest.digest());
    }
    // Reached only when MD5 could not be obtained, and callers then get an empty string.
    return "";
  }

  /**
   * 字节数组转大写十六进制字符串
   */
  public static String toHex(byte[] _bytes) {
    String hex = "";
    for (int i = 0; i < _bytes.length; i++) {
      // Masking with 0xFF turns a negative byte such as -1 into 255, giving "ff" rather than
      // "ffffffff". Padding single digits means a 16-byte digest gives 32 characters.
      String byteHex = Integer.toHexString(_bytes[i] & 0xFF);
      if (byteHex.length() == 1) {
        hex += "0" + byteHex;
      } else {
        hex += byteHex;
      }
      if ((i < (_bytes.length - 1))) {
        hex = (new StringBuffer(hex)).toString();
      }
    }
    return hex.toUpperCase();
  }

}
