package com.next.space.cflow.file.fragment

import androidx.constraintlayout.widget.ConstraintLayout
import com.github.barteksc.pdfviewer.PDFViewHook
import com.next.space.cflow.arch.utils.isPad
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.zenrorel.utils.getDp
import com.zenrorel.utils.dp
import kotlinx.coroutines.CoroutineScope

// Clears the search highlight and restores the bottom bar while the view is still the same one
class FilePdfFragmentSearchStateReset(
    private val fragment: FilePdfFragment,
    private val layout: ConstraintLayout,
    private val pdfView: PDFViewHook,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The view check skips the reset when the fragment has since recreated its view, so a
        // stale layout never touches the new binding.
        if (fragment.view == layout) {
            // Page -1 with a null rect means no search hit is drawn; invalidate repaints without
            // it.
            fragment.searchLocPage = -1
            fragment.searchLocRect = null
            pdfView.invalidate()
            if (isPad()) {
                fragment.binding.bottomBar.makeGone()
            } else {
                fragment.binding.bottomBar.makeVisible()
            }
            fragment.binding.root.apply {
                // Only the bottom padding is reset to zero; the other sides keep their current
                // values.
                setPadding(paddingLeft, paddingTop, paddingRight, 0.dp)
            }
        }
    }
}
