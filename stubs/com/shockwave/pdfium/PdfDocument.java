// Stand-in for the pdfium native library's com.shockwave.pdfium.PdfDocument (pdfium-android, whose
// AAR holds only Android .so files): an open document, here an Apache PDFBox PDDocument, with the
// outline item (Bookmark), link and metadata records that PdfiumCore reads from it.
package com.shockwave.pdfium;

import android.graphics.RectF;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.pdmodel.PDDocument;

import java.util.ArrayList;
import java.util.List;

public class PdfDocument {

    PDDocument document;
    ParcelFileDescriptor parcelFileDescriptor;

    PdfDocument() {
    }

    public static class Bookmark {
        private final List<Bookmark> children = new ArrayList<>();
        String title;
        long pageIdx;

        public List<Bookmark> getChildren() { return children; }

        public boolean hasChildren() { return !children.isEmpty(); }

        public String getTitle() { return title; }

        public long getPageIdx() { return pageIdx; }
    }

    public static class Link {
        private final RectF bounds;
        private final Integer destPageIdx;
        private final String uri;

        public Link(RectF bounds, Integer destPageIdx, String uri) {
            this.bounds = bounds;
            this.destPageIdx = destPageIdx;
            this.uri = uri;
        }

        public Integer getDestPageIdx() { return destPageIdx; }

        public String getUri() { return uri; }

        public RectF getBounds() { return bounds; }
    }

    public static class Meta {
        String title, author, subject, keywords, creator, producer, creationDate, modDate;

        public String getTitle() { return title; }

        public String getAuthor() { return author; }

        public String getSubject() { return subject; }

        public String getKeywords() { return keywords; }

        public String getCreator() { return creator; }

        public String getProducer() { return producer; }

        public String getCreationDate() { return creationDate; }

        public String getModDate() { return modDate; }
    }
}
