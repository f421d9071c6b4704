package com.elviro.annetconsultation.activity.fingerprint;

import d.o.a.a.b;
import d.o.a.a.d_2;
import d.o.b.y0.y4.m;
import d.o.b.y0.y4.n;

/**
 * Matches the keyword across consecutive text chunks, because text may arrive split by font or
 * word.
 */
public class KeywordPositionListener implements m {

    private b.a bounds;

    private final String keyword;

    // 关键字索引
    private int matchIndex = 0;

    public KeywordPositionListener(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public void a() {

    }

    @Override
    public void d() {

    }

    @Override
    public void c(n chunk) {
        if (keyword == null || keyword.length() == 0) {
            return;
        }
        if (chunk == null) {
            return;
        }
        // 对于不同字体类型、短语、单词会返回不同的chunk
        if (matchIndex == keyword.length()) {// 匹配完成不再监听
            return;
        }
        String newKey = chunk.d();
        if (newKey == null || newKey.length() == 0) {
            return;
        }
        // Example: "患者" then "签名" moves matchIndex 0→2→4. A chunk longer than the remainder that
        // starts with it also completes the match. The chunk that breaks a match is not itself
        // tested as a new start.
        String leftKeyword = keyword.substring(matchIndex);
        if (leftKeyword.length() >= newKey.length()) {
            if (leftKeyword.startsWith(newKey)) {
                matchIndex = matchIndex + newKey.length();
            } else {// 匹配中断重置
                matchIndex = 0;
            }
        } else {
            if (newKey.startsWith(leftKeyword)) {
                matchIndex = keyword.length();
            } else {
                matchIndex = 0;
            }
        }
        // The position comes from the chunk that completes the match. Later chunks return early,
        // so only the first complete match is kept.
        if (matchIndex == keyword.length()) {// 匹配完成计算位置
            d_2 bottomD2 = chunk.b().a();
            d_2 topD2 = chunk.a().a();
            float leftX = (float) bottomD2.c();
            float topY = (float) topD2.b();
            bounds = new b.a(topY, leftX);
        }
    }

    @Override
    public void b(d.o.b.y0.y4.d_2 textObject) {

    }

    public b.a getBounds() {
        return bounds;
    }
}
