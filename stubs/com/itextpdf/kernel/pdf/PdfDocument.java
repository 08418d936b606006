// Stand-in for com.itextpdf.kernel.pdf.PdfDocument of iText 7, which the app may not use for its
// licence (AGPL). It hands on to Apache PDFBox 2 (org.apache.pdfbox:pdfbox), using only its
// loading, page and saving parts. A document made with a PdfWriter is written there on close();
// an encrypted source stays encrypted in the copy, with the same user password and permissions
// (a fresh owner password). Like iText, editing an encrypted document needs its owner password
// unless the reader was set to unethical reading (else BadPasswordException); a wrong or missing
// password throws BadPasswordException too.
package com.itextpdf.kernel.pdf;

import com.itextpdf.kernel.crypto.BadPasswordException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;

import java.io.Closeable;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.UUID;

public class PdfDocument implements Closeable {

    private final PdfReader reader;
    private final PdfWriter writer;
    private final PDDocument document;
    private boolean closed;

    public PdfDocument(PdfReader reader) {
        this(reader, null);
    }

    public PdfDocument(PdfReader reader, PdfWriter writer) {
        this.reader = reader;
        this.writer = writer;
        try {
            this.document = PDDocument.load(reader.file, reader.properties.passwordText());
        } catch (InvalidPasswordException e) {
            closeWriterQuietly();
            throw new BadPasswordException("Bad user password. Password is not provided or wrong password provided.", e);
        } catch (IOException e) {
            closeWriterQuietly();
            throw new UncheckedIOException("cannot read " + reader.file, e);
        }
        if (writer != null && document.isEncrypted() && !reader.unethicalReading
                && !document.getCurrentAccessPermission().isOwnerPermission()) {
            try {
                document.close();
            } catch (IOException ignored) {
                // Read-only and about to be dropped: nothing to lose.
            }
            closeWriterQuietly();
            throw new BadPasswordException("PdfReader is not opened with owner password");
        }
    }

    public int getNumberOfPages() {
        return document.getNumberOfPages();
    }

    /** The page with this 1-based number. */
    public PdfPage getPage(int pageNum) {
        if (pageNum < 1 || pageNum > document.getNumberOfPages()) {
            throw new IndexOutOfBoundsException("Requested page number " + pageNum + " is out of bounds.");
        }
        return new PdfPage(this, document.getPage(pageNum - 1), pageNum);
    }

    /** Writes the document to its PdfWriter, if it has one, and releases it. Safe to call again. */
    @Override
    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        try {
            if (writer != null) {
                if (document.isEncrypted()) {
                    keepEncryption();
                }
                document.save(writer.out);
            }
        } catch (IOException e) {
            throw new UncheckedIOException("cannot write the PDF", e);
        } finally {
            try {
                document.close();
            } catch (IOException ignored) {
                // The document was only read from; closing cannot lose anything.
            }
            closeWriterQuietly();
        }
    }

    /** For the stand-in's own text extraction: the PDFBox document behind this one. */
    public PDDocument getPdfBoxDocument() {
        return document;
    }

    private void keepEncryption() throws IOException {
        AccessPermission permissions = new AccessPermission(
                document.getCurrentAccessPermission().getPermissionBytes());
        StandardProtectionPolicy policy = new StandardProtectionPolicy(
                UUID.randomUUID().toString(), reader.properties.passwordText(), permissions);
        int keyLength = document.getEncryption().getLength();
        policy.setEncryptionKeyLength(keyLength == 40 || keyLength == 128 || keyLength == 256 ? keyLength : 128);
        document.protect(policy);
    }

    private void closeWriterQuietly() {
        if (writer == null) {
            return;
        }
        try {
            writer.close();
        } catch (IOException ignored) {
            // Nothing more can be done for a file we failed to write.
        }
    }
}
