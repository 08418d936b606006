package com.next.space.cflow.user.ui.fragment

import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.functions.Function

/**
 * The id of the selected workspace, so the unread count is asked again only when another workspace
 * is selected.
 */
internal object UserPreferenceCenterFragmentSpaceIdMapper : Function<BlockDTO, String> {
    override fun apply(space: BlockDTO): String = space.uuid.orEmpty()
}
