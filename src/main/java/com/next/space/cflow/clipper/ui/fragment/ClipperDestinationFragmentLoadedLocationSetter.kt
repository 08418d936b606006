/*
 * Applies a freshly resolved (space, page) pair to the fragment, then calls normalizeLocation to
 * re-resolve the page if it lies outside the space.
 */
package com.next.space.cflow.clipper.ui.fragment

import com.next.space.block.model.BlockDTO

import io.reactivex.rxjava3.functions.Consumer

internal class ClipperDestinationFragmentLoadedLocationSetter(
    private val fragment: ClipperDestinationFragment
) : Consumer<Pair<BlockDTO?, BlockDTO?>> {

    override fun accept(it: Pair<BlockDTO?, BlockDTO?>) {
        fragment.selectedSpace = it.first
        fragment.selectedPage = it.second
        fragment.normalizeLocation()
    }

}
