package com.next.space.cflow.editor.ui.fragment

import com.next.space.cflow.block.model.TransactionResult
import io.reactivex.rxjava3.functions.Consumer

/**
 * Leaves the page once it has been deleted forever.
 */
internal class PageNavigationFragmentDeletedPageLeaver(private val fragment: PageNavigationFragment) :
    Consumer<TransactionResult<Unit>> {
    override fun accept(it: TransactionResult<Unit>) {
        val activity = fragment.activity
        if (activity is BackListener) {
            activity.navPreOrDefaultPage()
        }
    }
}
