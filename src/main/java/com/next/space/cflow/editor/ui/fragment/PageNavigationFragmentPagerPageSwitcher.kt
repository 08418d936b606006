package com.next.space.cflow.editor.ui.fragment

import kotlin.Pair
import androidx.fragment.app.Fragment
import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.functions.Consumer

/**
 * Switches the page to the block carried in the second element of the pair; the fragment is not
 * used.
 */
internal class PageNavigationFragmentPagerPageSwitcher(private val fragment: PageNavigationFragment) :
    Consumer<Pair<Fragment, BlockDTO>> {
    override fun accept(it: Pair<Fragment, BlockDTO>) {
        fragment.switchPage(it.second)
    }
}
