// Stand-in for the pdfium native library's com.shockwave.pdfium.PdfiumCore (pdfium-android 1.9.2,
// whose AAR holds only Android .so files, so nothing of it loads off a device), on Apache PDFBox 2
// (org.apache.pdfbox:pdfbox). Only the members that the PDF viewer and the app call. The document,
// page count, page sizes, outline, links and metadata are read from the actual file. No renderer is
// rebuilt: renderPageBitmap paints the bitmap blank white. As in pdfium, page sizes are the crop
// box (turned by the page's /Rotate) in pixels at the screen's dpi (points * densityDpi / 72); the
// device mapping takes the rotate argument as 0, the only value the viewer passes.
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.util.Size;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.interactive.action.PDAction;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDNamedDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PdfiumCore {

    private static final Object lock = new Object();
    private final int mCurrentDpi;

    public PdfiumCore(Context ctx) {
        mCurrentDpi = ctx.getResources().getDisplayMetrics().densityDpi;
    }

    /** Reads the file from its start; the descriptor is closed with the document. */
    public PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
        FileInputStream in = new FileInputStream(fd.getFileDescriptor());
        in.getChannel().position(0);
        PdfDocument document = newDocument(in.readAllBytes(), password);
        document.parcelFileDescriptor = fd;
        return document;
    }

    public PdfDocument newDocument(byte[] data, String password) throws IOException {
        PdfDocument document = new PdfDocument();
        try {
            document.document = PDDocument.load(data, password == null ? "" : password);
        } catch (InvalidPasswordException e) {
            throw new PdfPasswordException("Password required or incorrect password.");
        } catch (IOException e) {
            throw new IOException("cannot create document: File not in PDF format or corrupted.", e);
        }
        return document;
    }

    public int getPageCount(PdfDocument doc) {
        synchronized (lock) {
            return doc.document.getNumberOfPages();
        }
    }

    /** Checks that the page exists; its index stands for pdfium's page handle. */
    public long openPage(PdfDocument doc, int pageIndex) {
        if (pageIndex < 0 || pageIndex >= getPageCount(doc)) throw new IllegalStateException("Page " + pageIndex + " does not exist");
        return pageIndex;
    }

    public Size getPageSize(PdfDocument doc, int index) {
        synchronized (lock) {
            PDPage page = doc.document.getPage(index);
            PDRectangle box = page.getCropBox();
            boolean turned = page.getRotation() % 180 != 0;
            float width = turned ? box.getHeight() : box.getWidth();
            float height = turned ? box.getWidth() : box.getHeight();
            return new Size((int) (width * mCurrentDpi / 72), (int) (height * mCurrentDpi / 72));
        }
    }

    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex,
                                 int startX, int startY, int drawSizeX, int drawSizeY) {
        renderPageBitmap(doc, bitmap, pageIndex, startX, startY, drawSizeX, drawSizeY, false);
    }

    /** Blank: the part of the page that the viewer asks for fills the bitmap, painted white. */
    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY,
                                 int drawSizeX, int drawSizeY, boolean renderAnnot) {
        openPage(doc, pageIndex);
        bitmap.eraseColor(Color.WHITE);
    }

    public void closeDocument(PdfDocument doc) {
        synchronized (lock) {
            try {
                doc.document.close();
                if (doc.parcelFileDescriptor != null) doc.parcelFileDescriptor.close();
            } catch (IOException ignored) {
            }
            doc.parcelFileDescriptor = null;
        }
    }

    public PdfDocument.Meta getDocumentMeta(PdfDocument doc) {
        synchronized (lock) {
            COSDictionary info = doc.document.getDocumentInformation().getCOSObject();
            PdfDocument.Meta meta = new PdfDocument.Meta();
            meta.title = text(info, "Title");
            meta.author = text(info, "Author");
            meta.subject = text(info, "Subject");
            meta.keywords = text(info, "Keywords");
            meta.creator = text(info, "Creator");
            meta.producer = text(info, "Producer");
            meta.creationDate = text(info, "CreationDate");
            meta.modDate = text(info, "ModDate");
            return meta;
        }
    }

    private static String text(COSDictionary info, String key) {
        String value = info.getString(key);
        return value == null ? "" : value;
    }

    /** The outline, each item with the 0-based page it goes to (-1 when none). */
    public List<PdfDocument.Bookmark> getTableOfContents(PdfDocument doc) {
        synchronized (lock) {
            List<PdfDocument.Bookmark> list = new ArrayList<>();
            PDOutlineNode outline = doc.document.getDocumentCatalog().getDocumentOutline();
            if (outline != null) addBookmarks(list, doc.document, outline);
            return list;
        }
    }

    private void addBookmarks(List<PdfDocument.Bookmark> list, PDDocument document, PDOutlineNode node) {
        for (PDOutlineItem item : node.children()) {
            PdfDocument.Bookmark bookmark = new PdfDocument.Bookmark();
            bookmark.title = item.getTitle();
            try {
                PDPage page = item.findDestinationPage(document);
                bookmark.pageIdx = page == null ? -1 : document.getPages().indexOf(page);
            } catch (IOException e) {
                bookmark.pageIdx = -1;
            }
            list.add(bookmark);
            addBookmarks(bookmark.getChildren(), document, item);
        }
    }

    /** The page's link annotations: bounds in page coordinates (top is the larger y), with the
     * 0-based page a link goes to or the URI it opens. */
    public List<PdfDocument.Link> getPageLinks(PdfDocument doc, int pageIndex) {
        synchronized (lock) {
            List<PdfDocument.Link> links = new ArrayList<>();
            try {
                for (PDAnnotation annotation : doc.document.getPage(pageIndex).getAnnotations()) {
                    if (!(annotation instanceof PDAnnotationLink)) continue;
                    PDAnnotationLink link = (PDAnnotationLink) annotation;
                    PDRectangle r = link.getRectangle();
                    PDAction action = link.getAction();
                    PDDestination dest = action instanceof PDActionGoTo
                            ? ((PDActionGoTo) action).getDestination() : link.getDestination();
                    if (dest instanceof PDNamedDestination) {
                        dest = doc.document.getDocumentCatalog().findNamedDestinationPage((PDNamedDestination) dest);
                    }
                    Integer page = dest instanceof PDPageDestination
                            ? ((PDPageDestination) dest).retrievePageNumber() : null;
                    String uri = action instanceof PDActionURI ? ((PDActionURI) action).getURI() : null;
                    links.add(new PdfDocument.Link(new RectF(r.getLowerLeftX(), r.getUpperRightY(),
                            r.getUpperRightX(), r.getLowerLeftY()), page != null && page < 0 ? null : page, uri));
                }
            } catch (IOException ignored) {
            }
            return links;
        }
    }

    /** A page point (PDF coordinates) to the device rectangle (startX, startY, sizeX x sizeY) that
     * shows the page: y is flipped, the page's /Rotate applied. */
    public Point mapPageCoordsToDevice(PdfDocument doc, int pageIndex, int startX, int startY,
                                       int sizeX, int sizeY, int rotate, double pageX, double pageY) {
        synchronized (lock) {
            PDPage page = doc.document.getPage(pageIndex);
            PDRectangle box = page.getCropBox();
            float w = box.getWidth(), h = box.getHeight();
            float x = (float) pageX - box.getLowerLeftX(), y = (float) pageY - box.getLowerLeftY();
            PointF p;
            switch ((page.getRotation() % 360 + 360) % 360) {
                case 90: p = new PointF(y, w - x); w = box.getHeight(); h = box.getWidth(); break;
                case 180: p = new PointF(w - x, h - y); break;
                case 270: p = new PointF(h - y, x); w = box.getHeight(); h = box.getWidth(); break;
                default: p = new PointF(x, y);
            }
            return new Point(startX + Math.round(p.x * sizeX / w), startY + Math.round((h - p.y) * sizeY / h));
        }
    }

    public RectF mapRectToDevice(PdfDocument doc, int pageIndex, int startX, int startY,
                                 int sizeX, int sizeY, int rotate, RectF coords) {
        Point leftTop = mapPageCoordsToDevice(doc, pageIndex, startX, startY, sizeX, sizeY, rotate, coords.left, coords.top);
        Point rightBottom = mapPageCoordsToDevice(doc, pageIndex, startX, startY, sizeX, sizeY, rotate, coords.right, coords.bottom);
        return new RectF(leftTop.x, leftTop.y, rightBottom.x, rightBottom.y);
    }
}
