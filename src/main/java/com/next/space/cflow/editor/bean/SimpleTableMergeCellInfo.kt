/*
 * Describes one merged area by the rows and columns it spans.
 */
package com.next.space.cflow.editor.bean

data class SimpleTableMergeCellInfo(
    val rowRange: IntRange,
    val colRange: IntRange,
)
