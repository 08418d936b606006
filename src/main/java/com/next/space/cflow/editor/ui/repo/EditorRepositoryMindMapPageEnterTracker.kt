package com.next.space.cflow.editor.ui.repo

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.tracker.PageTracker
import io.reactivex.rxjava3.functions.Consumer

internal object EditorRepositoryMindMapPageEnterTracker : Consumer<Pair<BlockDTO, List<BlockDTO>>> {

    override fun accept(it: Pair<BlockDTO, List<BlockDTO>>) {
        // Logs a successful page entry using the root block uuid.
        PageTracker.pageEnter(it.first.uuid.orEmpty(), true)
    }
}
