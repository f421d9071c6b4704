// Stand-in for the iText 5 text parser API (RenderListener and friends), built on OpenPDF (com.lowagie.text.pdf.parser): a line in user space between two points.
package com.lowagie.text.pdf.parser;

import java.awt.geom.Rectangle2D;

public class LineSegment {
    private final Vector start;
    private final Vector end;

    public LineSegment(Vector start, Vector end) {
        this.start = start;
        this.end = end;
    }

    public Rectangle2D.Float getBoundingRectange() {
        float x1 = start.get(0);
        float y1 = start.get(1);
        float x2 = end.get(0);
        float y2 = end.get(1);
        return new Rectangle2D.Float(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }
}
