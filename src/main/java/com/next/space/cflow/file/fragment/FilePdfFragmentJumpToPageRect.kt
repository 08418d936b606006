package com.next.space.cflow.file.fragment

import android.graphics.RectF
import android.view.View

class FilePdfFragmentJumpToPageRect(
    private val view: View,
    private val fragment: FilePdfFragment,
    private val page: Int,
    private val bounds: RectF?,
) : Runnable {
    /**
     * Assumes bounds is non-null when scheduled; a null throws when the pre-draw runs.
     */
    override fun run() {
        fragment.binding.documentReaderView.jumpToPageWithPageRect(
            page,
            bounds!!
        )
    }
}
