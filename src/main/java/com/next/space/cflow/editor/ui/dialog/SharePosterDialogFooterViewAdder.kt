package com.next.space.cflow.editor.ui.dialog

import com.next.space.cflow.arch.widget.makeGone
import io.reactivex.rxjava3.functions.Consumer

internal class SharePosterDialogFooterViewAdder(
    private val dialog: SharePosterDialog
) : Consumer<String> {
    /**
     * When no footer view is returned for the URL, the footer container is hidden so no empty
     * space stays in the poster.
     */
    override fun accept(url: String) {
        dialog.getShareFooterView(dialog.binding.shareLayout.shareFooter, url)?.let {
            dialog.binding.shareLayout.shareFooter.addView(it)
        } ?: run {
            dialog.binding.shareLayout.shareFooter.makeGone()
        }
    }
}
