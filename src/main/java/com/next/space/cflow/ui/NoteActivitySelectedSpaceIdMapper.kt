/*
 * Maps a block to its uuid, or to an empty string when the uuid is null.
 */
package com.next.space.cflow.ui

import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.functions.Function

internal object NoteActivitySelectedSpaceIdMapper : Function<BlockDTO, String> {
    override fun apply(it: BlockDTO): String = it.uuid ?: ""
}
