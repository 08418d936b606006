// Stand-in for com.itextpdf.kernel.pdf.canvas.parser.listener.TextChunk of iText 7, which the app
// may not use for its licence (AGPL): a piece of text and where it sits.
package com.itextpdf.kernel.pdf.canvas.parser.listener;

public class TextChunk {
    protected final String text;
    protected final ITextChunkLocation location;

    public TextChunk(String text, ITextChunkLocation location) {
        this.text = text;
        this.location = location;
    }

    public String getText() {
        return text;
    }

    public ITextChunkLocation getLocation() {
        return location;
    }

    boolean sameLine(TextChunk other) {
        return location.sameLine(other.location);
    }
}
