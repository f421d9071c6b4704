// Stand-in for TinyPinyin (com.github.promeg.pinyinhelper): upper-case toneless pinyin of Chinese characters, through ICU's Han-Latin transliterator.
package com.github.promeg.pinyinhelper;

import android.icu.text.Transliterator;

/**
 * Pinyin comes from ICU here, and isChinese accepts the whole range without TinyPinyin's check for
 * a reading in its table.
 */
public final class Pinyin {
    private static final Transliterator HAN_LATIN = Transliterator.getInstance("Han-Latin; Latin-ASCII; Any-Upper");

    public static boolean isChinese(char c) {
        return c == '\u3007' || (c >= '\u4E00' && c <= '\u9FA5');
    }

    public static String toPinyin(char c) {
        if (!isChinese(c)) return String.valueOf(c);
        synchronized (HAN_LATIN) {
            return HAN_LATIN.transliterate(String.valueOf(c)).trim();
        }
    }

    public static String toPinyin(String str, String separator) {
        if (str == null) return null;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            if (i > 0) sb.append(separator);
            sb.append(toPinyin(str.charAt(i)));
        }
        return sb.toString();
    }
}
