package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import io.reactivex.rxjava3.functions.Function

/**
 * Maps a block to its type, with Undef standing in for a null type.
 */
object NoteFragmentPageTypeMapper : Function<BlockDTO, BlockType> {
    override fun apply(it: BlockDTO): BlockType {
        return it.type ?: BlockType.Undef
    }
}
