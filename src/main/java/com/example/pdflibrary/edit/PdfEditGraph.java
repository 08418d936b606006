/*
 * Lists the two shape kinds that SelectGraph.pdfEditGraph can hold.
 */
package com.example.pdflibrary.edit;

public enum PdfEditGraph {
    Circle,
    Rectangle
}
