/*
 * Values with the same pageIndex are equal, since it is the sole field.
 */
package com.next.space.cflow.editor.bean

data class PdfThumbnail(
   val pageIndex: Int
)
