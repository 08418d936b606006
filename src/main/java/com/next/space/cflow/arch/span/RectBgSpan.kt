/*
 * Describes a rounded background: colour, corner radius and optional vertical padding, which
 * defaults to null.
 */
package com.next.space.cflow.arch.span

interface RectBgSpan {
    val color: Int
    val radius: Float
    fun verticalPadding(): Int? = null
}
