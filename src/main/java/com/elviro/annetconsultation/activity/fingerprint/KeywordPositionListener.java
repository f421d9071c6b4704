/*
 * Finds where a keyword appears on a PDF page by watching the text chunks the content parser
 * renders, in order. A phrase may arrive split across several chunks, so the keyword is matched
 * step by step across consecutive chunks, and progress resets when a chunk breaks the sequence.
 * Once the whole keyword is matched, a point is taken from the geometry of the chunk that
 * completed it, and all later text is ignored. The block and image callbacks do nothing.
 */
package com.elviro.annetconsultation.activity.fingerprint;

import com.lowagie.text.pdf.parser.ImageRenderInfo;
import com.lowagie.text.pdf.parser.RenderListener;
import com.lowagie.text.pdf.parser.TextRenderInfo;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class KeywordPositionListener implements RenderListener {

    private Point2D.Float bounds;

    private final String keyword;

    // 关键字索引
    private int matchIndex = 0;

    public KeywordPositionListener(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public void beginTextBlock() {

    }

    @Override
    public void endTextBlock() {

    }

    @Override
    public void renderText(TextRenderInfo chunk) {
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
        String newKey = chunk.getText();
        if (newKey == null || newKey.length() == 0) {
            return;
        }
        // Example with keyword "ABCD": chunk "AB" gives 2, then chunk "CD" matches the remainder
        // and gives 4. A chunk "CDE" that is longer than the remainder "CD" and starts with it
        // also completes the match. A mismatching chunk resets to 0 and is not tried again as the
        // start of a new match.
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
        if (matchIndex == keyword.length()) {// 匹配完成计算位置
            Rectangle2D baselineBounds = chunk.getBaseline().getBoundingRectange();
            Rectangle2D ascentBounds = chunk.getAscentLine().getBoundingRectange();
            // Despite the local names, the stored point takes its x from the ascent line's
            // bounding-box X and its y from the baseline's bounding-box Y. Both come from the
            // chunk that finished the match.
            float leftX = (float) baselineBounds.getY();
            float topY = (float) ascentBounds.getX();
            bounds = new Point2D.Float(topY, leftX);
        }
    }

    @Override
    public void renderImage(ImageRenderInfo textObject) {

    }

    /**
     * Stays null until the full keyword has been matched on the parsed page.
     */
    public Point2D.Float getBounds() {
        return bounds;
    }
}
