package com.example.pdflibrary.listener;

/**
 * The page shown changed; page is 0-based.
 */
public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
