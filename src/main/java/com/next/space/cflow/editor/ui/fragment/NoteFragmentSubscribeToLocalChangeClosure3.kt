package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.functions.Function3

// Combines the three latest values into a Triple
object NoteFragmentSubscribeToLocalChangeClosure3 : Function3<List<BlockDTO>, Pair<BlockDTO, List<BlockDTO>>, Boolean, Triple<List<BlockDTO>, Pair<BlockDTO, List<BlockDTO>>, Boolean>> {
    override fun apply(
        p1: List<BlockDTO>,
        p2: Pair<BlockDTO, List<BlockDTO>>,
        p3: Boolean
    ): Triple<List<BlockDTO>, Pair<BlockDTO, List<BlockDTO>>, Boolean> {
        return Triple(p1, p2, p3)
    }
}
