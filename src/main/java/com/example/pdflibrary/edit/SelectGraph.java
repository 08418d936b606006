/*
 * Adds view coordinates and a shape kind to the shared selection fields.
 */
package com.example.pdflibrary.edit;

public class SelectGraph extends SelectPdf {

    public float viewX;
    public float viewY;
    public PdfEditGraph pdfEditGraph;

}
