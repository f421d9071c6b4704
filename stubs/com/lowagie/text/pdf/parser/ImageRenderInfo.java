// Stand-in for the iText 5 text parser API (RenderListener and friends), built on OpenPDF (com.lowagie.text.pdf.parser): an image met on a page (OpenPDF's parser reports none).
package com.lowagie.text.pdf.parser;

public class ImageRenderInfo {
}
