package com.example.pdflibrary.edit.dealinterface;

/**
 * Result of saving an annotation on the server: 0 created, 1 updated, 2 deleted, -1 failed.
 */
public interface AnnotationActionInterface {
    void createUpdateDeleteCallBack(int code);
}
