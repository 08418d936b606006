package com.next.space.cflow.editor.ui.fragment

import com.next.space.cflow.block.BlockRepository
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Once the commit queue has been run, sends the page's blocks whose commit failed to the server
 * again; emits whether that succeeded.
 */
internal class PageNavigationFragmentFailedBlocksResyncer(private val fragment: PageNavigationFragment) :
    Function<Boolean, ObservableSource<out Boolean>> {
    override fun apply(it: Boolean): ObservableSource<out Boolean> {
        return BlockRepository.resyncPage(fragment.openParam?.block?.uuid ?: "")
    }
}
