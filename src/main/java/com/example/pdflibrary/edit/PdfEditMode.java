/*
 * Lists four edit modes: none, text, graph and eraser.
 */
package com.example.pdflibrary.edit;

public enum PdfEditMode {
    NONE,
    TEXT,
    GRAPH,
    ERASER
}
