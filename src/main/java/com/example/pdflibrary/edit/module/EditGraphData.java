package com.example.pdflibrary.edit.module;

import android.graphics.Rect;

import com.example.pdflibrary.edit.PdfEditGraph;

/**
 * A drawn shape (rectangle or ellipse) whose area is saved as an image: viewRect is the area in
 * view pixels, filePath the local snapshot, ossName the uploaded image and size/width/height its
 * byte size and pixel size.
 */
public class EditGraphData extends EditPdfData {
    public PdfEditGraph editGraph = PdfEditGraph.Rectangle;
    public transient Rect viewRect = new Rect();
    public String filePath;
    public String ossName;
    public int size;
    public int width;
    public int height;
}
