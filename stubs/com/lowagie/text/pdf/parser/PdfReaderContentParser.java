// Stand-in for the iText 5 text parser API (RenderListener and friends), built on OpenPDF (com.lowagie.text.pdf.parser): runs a page's content through OpenPDF's text extractor and hands each shown string to a RenderListener.
package com.lowagie.text.pdf.parser;

import com.lowagie.text.pdf.PdfReader;

import java.io.IOException;

public class PdfReaderContentParser {
    private final PdfReader reader;

    public PdfReaderContentParser(PdfReader reader) {
        this.reader = reader;
    }

    public <E extends RenderListener> E processContent(int pageNumber, final E listener) throws IOException {
        // iText 5 brackets each BT/ET block and reports images; here one begin/end pair brackets
        // the whole page and renderImage is never called.
        listener.beginTextBlock();
        new PdfTextExtractor(reader, new TextAssembler() {
            @Override
            public void process(ParsedText text, String contextName) {
                listener.renderText(new TextRenderInfo(text));
            }

            @Override
            public void process(Word word, String contextName) {
            }

            @Override
            public void process(FinalText text, String contextName) {
            }

            @Override
            public void renderText(FinalText text) {
            }

            @Override
            public void renderText(ParsedTextImpl text) {
            }

            @Override
            public FinalText endParsingContext(String contextName) {
                return null;
            }

            @Override
            public String getWordId() {
                return "";
            }

            @Override
            public void setPage(int page) {
            }

            @Override
            public void reset() {
            }
        }).getTextFromPage(pageNumber);
        listener.endTextBlock();
        return listener;
    }
}
