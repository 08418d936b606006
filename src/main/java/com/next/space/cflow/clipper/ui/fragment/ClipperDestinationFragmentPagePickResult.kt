/*
 * Handles the page picker's result. A chosen page becomes the selection and is published. With no
 * page but the create flag set, a new clip table is created in the selected space and selected
 * once it arrives. With neither, nothing changes.
 */
package com.next.space.cflow.clipper.ui.fragment


import androidx.fragment.app.Fragment

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.clipper.repo.ClipperRepository

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer

internal class ClipperDestinationFragmentPagePickResult(
    private val fragment: ClipperDestinationFragment
) : Consumer<Pair<Fragment, kotlin.Pair<BlockDTO?, Boolean>>> {

    override fun accept(result: Pair<Fragment, kotlin.Pair<BlockDTO?, Boolean>>) {
        val (page, isCreate) = result.second
        if (page != null) {
            fragment.selectedPage = page
            fragment.notifyChange()
        } else if (isCreate) {
            ClipperRepository.createClipTable(fragment.selectedSpace?.uuid ?: "")
                .observeOn(AndroidSchedulers.mainThread(), false)
                .subscribe {
                    fragment.selectedPage = it
                    fragment.notifyChange()
                }
        }
    }

}
