/*
 * Applies a picked workspace, which may be null, then re-resolves the page if it no longer belongs
 * to it. A null pick keeps the old space label.
 */
package com.next.space.cflow.clipper.ui.fragment


import androidx.fragment.app.Fragment

import com.next.space.block.model.BlockDTO

import io.reactivex.rxjava3.functions.Consumer

internal class ClipperDestinationFragmentSpacePickResult(
    private val fragment: ClipperDestinationFragment
) : Consumer<Pair<Fragment, BlockDTO?>> {

    override fun accept(result: Pair<Fragment, BlockDTO?>) {
        fragment.selectedSpace = result.second
        fragment.normalizeLocation()
    }

}
