package com.example.pdflibrary.edit.dealinterface;

import com.example.pdflibrary.edit.PdfEditColor;

/**
 * A color picked in the color picker (null for "none" where offered).
 */
public interface SelectColorInterface {
    void selectColorCallBack(PdfEditColor pdfEditColor);
}
