package com.next.space.cflow.file.fragment

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import com.github.barteksc.pdfviewer.PDFViewHook
import com.next.space.cflow.arch.utils.isPad
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.zenrorel.utils.getDp
import com.zenrorel.utils.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.awaitCancellation

// Suspends until cancelled, then resets the search state if the lifecycle has been destroyed
class FilePdfFragmentSearchStateResetOnDestroy(
    private val lifecycle: Lifecycle,
    private val fragment: FilePdfFragment,
    private val layout: ConstraintLayout,
    private val pdfView: PDFViewHook,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // This never returns normally, so the cleanup below runs only when the coroutine is
            // cancelled.
            awaitCancellation()
        } finally {
            // Cancellation alone is not enough; the reset runs only once the lifecycle is
            // destroyed and the view is still this layout.
            if (lifecycle.currentState == Lifecycle.State.DESTROYED && fragment.view == layout) {
                // A page of -1 and a null rect clear the search highlight before the repaint.
                fragment.searchLocPage = -1
                fragment.searchLocRect = null
                pdfView.invalidate()
                if (isPad()) {
                    fragment.binding.bottomBar.makeGone()
                } else {
                    fragment.binding.bottomBar.makeVisible()
                }
                fragment.binding.root.apply {
                    setPadding(paddingLeft, paddingTop, paddingRight, 0.dp)
                }
            }
        }
    }
}
