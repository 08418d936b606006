/*
 * Maps a page block to its space id, giving an empty string when that id is null.
 */
package com.next.space.cflow.ui

import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.functions.Function

internal object NoteActivityPageSpaceIdMapper : Function<BlockDTO, String> {
    override fun apply(it: BlockDTO): String = it.spaceId ?: ""
}
