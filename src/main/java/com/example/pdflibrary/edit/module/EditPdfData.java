package com.example.pdflibrary.edit.module;

import com.example.pdflibrary.edit.PdfEditColor;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An annotation made on a PDF: its page, color, server key (block uuid) and rectangles. The
 * natural order is reading order: by page, then from the top of the page down, then left to right.
 */
public abstract class EditPdfData implements Serializable, Comparable<EditPdfData> {
    public int page;
    public PdfEditColor color = PdfEditColor.YELLOW;
    public String key;
    public ArrayList<RectFData> rectFDataList = new ArrayList<>();

    @Override
    public int compareTo(EditPdfData other) {
        if (page != other.page) {
            return Integer.compare(page, other.page);
        }
        RectFData mine = firstRect();
        RectFData theirs = other.firstRect();
        if (mine == null || theirs == null) {
            return mine == null ? (theirs == null ? 0 : 1) : -1;
        }
        // Page coordinates grow upward, so the larger top comes first.
        int byTop = Float.compare(theirs.top, mine.top);
        return byTop != 0 ? byTop : Float.compare(mine.left, theirs.left);
    }

    private RectFData firstRect() {
        return rectFDataList == null || rectFDataList.isEmpty() ? null : rectFDataList.get(0);
    }
}
