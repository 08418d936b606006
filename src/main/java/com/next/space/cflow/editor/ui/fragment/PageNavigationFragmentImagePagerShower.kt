package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.file.fragment.FileViewPagerWrapperFragment
import io.reactivex.rxjava3.functions.Consumer

/**
 * Shows the image and its sibling images in a pager, opened at the image's position; paging to
 * another image switches the page to it.
 */
internal class PageNavigationFragmentImagePagerShower(private val fragment: PageNavigationFragment) :
    Consumer<Pair<Int, ArrayList<BlockDTO>>> {
    override fun accept(it: Pair<Int, ArrayList<BlockDTO>>) {
        val (index, list) = it
        val pager = FileViewPagerWrapperFragment.newInstance(list, index)
        pager.componentObservable
            .subscribe(PageNavigationFragmentPagerPageSwitcher(fragment))
        fragment.childFragmentManager.beginTransaction()
            .replace(fragment.binding.fragmentContainer.id, pager, PageNavigationFragment.FRAGMENT_TAG)
            .commitAllowingStateLoss()
    }
}
