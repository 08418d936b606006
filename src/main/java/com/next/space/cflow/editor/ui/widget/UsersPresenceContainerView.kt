package com.next.space.cflow.editor.ui.widget

/**
 * Constant flag; it stays false in this file.
 */
private const val DEBUG = false
