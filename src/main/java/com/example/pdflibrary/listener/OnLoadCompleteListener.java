package com.example.pdflibrary.listener;

/**
 * The document is open and its first pages are laid out.
 */
public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
