/*
 * Adds the page text, a long-valued text handle and a character index to the shared selection
 * fields.
 */
package com.example.pdflibrary.edit;

public class SelectText extends SelectPdf {

    public String pageText;
    public long textPtr;
    public int charIdx;

}
