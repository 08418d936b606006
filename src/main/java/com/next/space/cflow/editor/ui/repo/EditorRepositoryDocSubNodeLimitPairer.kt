package com.next.space.cflow.editor.ui.repo

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.utils.loadSubNodeLimit
import io.reactivex.rxjava3.functions.BiFunction

internal class EditorRepositoryDocSubNodeLimitPairer(private val limit: Long) : BiFunction<BlockDTO, List<BlockDTO>, Pair<BlockDTO, List<BlockDTO>>> {

    override fun apply(t1: BlockDTO, t2: List<BlockDTO>): Pair<BlockDTO, List<BlockDTO>> {
        // Stores the applied limit on the root block so later loads can tell how many children
        // were requested.
        t1.loadSubNodeLimit = limit
        return t1 to t2
    }
}
