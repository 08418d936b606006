package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.functions.Function3

// Combines the three latest values into a Triple
object NoteFragmentPathDocColumnCombiner : Function3<List<BlockDTO>, Pair<BlockDTO, List<BlockDTO>>, Boolean, Triple<List<BlockDTO>, Pair<BlockDTO, List<BlockDTO>>, Boolean>> {
    override fun apply(
        navPathList: List<BlockDTO>,
        docChildren: Pair<BlockDTO, List<BlockDTO>>,
        showColumn: Boolean
    ): Triple<List<BlockDTO>, Pair<BlockDTO, List<BlockDTO>>, Boolean> {
        return Triple(navPathList, docChildren, showColumn)
    }
}
