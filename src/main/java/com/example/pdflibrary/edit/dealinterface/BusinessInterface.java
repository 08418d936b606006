package com.example.pdflibrary.edit.dealinterface;

import com.example.pdflibrary.edit.PdfEditColor;
import com.example.pdflibrary.edit.module.EditPdfData;

/**
 * What the PDF view asks of the app: the views of its toolbars and pickers, and saving, copying
 * and linking annotations.
 */
public interface BusinessInterface {
    EditTextInterfaceWidget getEditTextWidget(EditPdfData editPdfData);

    SelectColorInterfaceWidget getSelectColorWidget(PdfEditColor color);

    SelectGraphInterfaceWidget getSelectGraphWidget();

    void createPdfAnnotation(EditPdfData data, AnnotationActionInterface callback);

    void updatePdfAnnotation(EditPdfData data, AnnotationActionInterface callback);

    void deletePdfAnnotation(EditPdfData data, AnnotationActionInterface callback);

    void copyQuote(EditPdfData data);

    void copyLabel(EditPdfData data, boolean isRef);

    void copyLink(EditPdfData editPdfData);
}
