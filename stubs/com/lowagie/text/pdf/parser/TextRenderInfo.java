// Stand-in for the iText 5 text parser API (RenderListener and friends), built on OpenPDF (com.lowagie.text.pdf.parser): one shown text string with its baseline and ascent line in user space.
package com.lowagie.text.pdf.parser;

public class TextRenderInfo {
    private final ParsedTextImpl text;

    TextRenderInfo(ParsedTextImpl text) {
        this.text = text;
    }

    public String getText() {
        return text.getText();
    }

    public LineSegment getBaseline() {
        return new LineSegment(text.getStartPoint(), text.getEndPoint());
    }

    public LineSegment getAscentLine() {
        Vector up = new Vector(0, text.getAscent(), 0);
        return new LineSegment(text.getStartPoint().add(up), text.getEndPoint().add(up));
    }
}
