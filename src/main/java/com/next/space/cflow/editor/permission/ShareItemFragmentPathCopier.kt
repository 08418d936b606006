package com.next.space.cflow.editor.permission

import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.functions.Function

/**
 * A mutable copy of the path (root first, the page last), so the page can be taken off its end.
 */
internal object ShareItemFragmentPathCopier : Function<List<BlockDTO>, MutableList<BlockDTO>> {
    override fun apply(it: List<BlockDTO>): MutableList<BlockDTO> = it.toMutableList()
}
