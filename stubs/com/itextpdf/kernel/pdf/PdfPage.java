// Stand-in for com.itextpdf.kernel.pdf.PdfPage of iText 7, which the app may not use for its
// licence (AGPL): one page of a PdfDocument, backed by an Apache PDFBox PDPage.
package com.itextpdf.kernel.pdf;

import com.itextpdf.kernel.geom.Rectangle;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

public class PdfPage {

    private final PdfDocument document;
    private final PDPage page;
    private final int pageNumber;

    PdfPage(PdfDocument document, PDPage page, int pageNumber) {
        this.document = document;
        this.page = page;
        this.pageNumber = pageNumber;
    }

    /** The page's /Rotate, in degrees clockwise (0, 90, 180 or 270). */
    public int getRotation() {
        int rotation = page.getRotation() % 360;
        return rotation < 0 ? rotation + 360 : rotation;
    }

    public PdfPage setRotation(int degAngle) {
        page.setRotation(degAngle);
        return this;
    }

    /** The media box, in PDF user space. */
    public Rectangle getPageSize() {
        PDRectangle box = page.getMediaBox();
        return new Rectangle(box.getLowerLeftX(), box.getLowerLeftY(), box.getWidth(), box.getHeight());
    }

    /** For the stand-in's own text extraction: the document and 1-based number of this page. */
    public PdfDocument getDocument() {
        return document;
    }

    public int getPageNumber() {
        return pageNumber;
    }
}
