package com.example.pdflibrary.edit.module;

/**
 * A text highlight: the selected text, one rectangle per highlighted line.
 */
public class EditTextData extends EditPdfData {
    public String text;
}
