package com.example.pdflibrary.listener;

/**
 * A page could not be rendered.
 */
public interface OnPageErrorListener {
    void onPageError(int page, Throwable t);
}
