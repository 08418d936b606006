/*
 * Pairs an optional PDF edit colour with its selection flag.
 */
package com.next.space.cflow.editor.bean

import com.example.pdflibrary.edit.PdfEditColor

data class EditTextColor(val color : PdfEditColor?,val select : Boolean)
