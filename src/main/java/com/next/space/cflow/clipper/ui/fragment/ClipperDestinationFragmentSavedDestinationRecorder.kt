/*
 * After a successful save, stores the destination as the last clipper location and logs a
 * "save_click" event with the clip's type. When no page is selected, the uuid of the first saved
 * block is used as the page id.
 */
package com.next.space.cflow.clipper.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.clipper.model.ClipItem
import com.next.space.cflow.user.provider.tracker.trackEvent

import io.reactivex.rxjava3.functions.Consumer

internal class ClipperDestinationFragmentSavedDestinationRecorder(
    private val fragment: ClipperDestinationFragment,
    private val clipItem: ClipItem,
) : Consumer<Pair<BlockDTO, BlockDTO>> {

    override fun accept(location: Pair<BlockDTO, BlockDTO>) {
            val spaceId = fragment.selectedSpace?.uuid
            val pageId = fragment.selectedPage?.uuid ?: location.first.uuid
            saveDestination(spaceId, pageId)
            "save_click".trackEvent("type" to fragment.clipTypeName(clipItem))
        }

}
