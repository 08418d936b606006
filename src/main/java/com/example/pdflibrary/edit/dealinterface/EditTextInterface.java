package com.example.pdflibrary.edit.dealinterface;

/**
 * Actions of the toolbar shown over a selected annotation.
 */
public interface EditTextInterface {
    void openColorWindow();

    /** Copies the annotation's content; isRef copies it as a block reference. */
    void copyLabel(boolean isRef);

    void copyQuote();

    void copyLink();

    void cleanColor();
}
