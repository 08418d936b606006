package com.next.space.cflow.file.fragment

import com.next.space.cflow.block.model.TransactionResult
import com.next.space.cflow.editor.ui.fragment.BackListener

import io.reactivex.rxjava3.functions.Consumer

import kotlin.Unit

/**
 * Runs after the delete transaction and leaves the page, going back through BackListener when the
 * activity supports it.
 */
internal class FilePreviewFragmentDeletedForeverPageLeaver(private val fragment: FilePreviewFragment) :
    Consumer<TransactionResult<Unit>> {
    override fun accept(it: TransactionResult<Unit>) {
        // The fragment may already be detached from its activity; then nothing happens.
        val activity = fragment.activity ?: return
        if (activity is BackListener) {
            activity.navPreOrDefaultPage()
        } else {
            activity.finish()
        }
    }
}
