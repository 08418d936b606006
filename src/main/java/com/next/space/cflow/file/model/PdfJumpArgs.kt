/*
 * Immutable data holder carrying a single page number for a jump.
 */
package com.next.space.cflow.file.model

data class PdfJumpArgs(
    val page: Int
)
