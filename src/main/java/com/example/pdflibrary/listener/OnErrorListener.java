package com.example.pdflibrary.listener;

/**
 * The document could not be opened.
 */
public interface OnErrorListener {
    void onError(Throwable t);
}
