package com.example.pdflibrary.edit.dealinterface;

import com.example.pdflibrary.edit.PdfEditGraph;

/**
 * A shape picked in the shape picker.
 */
public interface SelectGraphInterface {
    void selectGraphCallBack(PdfEditGraph pdfEditGraph);
}
