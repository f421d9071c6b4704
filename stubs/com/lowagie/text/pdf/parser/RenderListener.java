// Stand-in for the iText 5 text parser API (RenderListener and friends), built on OpenPDF (com.lowagie.text.pdf.parser): receives the text chunks of a page.
package com.lowagie.text.pdf.parser;

public interface RenderListener {
    void beginTextBlock();

    void renderText(TextRenderInfo renderInfo);

    void endTextBlock();

    void renderImage(ImageRenderInfo renderInfo);
}
