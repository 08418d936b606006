package com.next.space.cflow.file.fragment

import android.graphics.Paint

/**
 * Applies the given colour to the paint used for search results.
 */
internal object FilePdfFragmentSearchPaintColorSetter : (Paint, Int) -> Unit {
    override fun invoke(p: Paint, color: Int) {
        p.color = color
    }
}
