package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import io.reactivex.rxjava3.functions.Function

/**
 * Gives the block's type, or Page when no type is set.
 */
internal object NoteFragmentReceiveTargetTypeMapper : Function<BlockDTO, BlockType> {
    override fun apply(it: BlockDTO): BlockType {
        return it.type ?: BlockType.Page
    }
}
