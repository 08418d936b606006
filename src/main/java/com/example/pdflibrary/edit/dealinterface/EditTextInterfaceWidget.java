package com.example.pdflibrary.edit.dealinterface;

/**
 * The annotation toolbar view the app supplies (BusinessInterface.getEditTextWidget); the PDF
 * view shows it and receives its actions.
 */
public interface EditTextInterfaceWidget {
    void setEditTextInterface(EditTextInterface editTextInterface);
}
