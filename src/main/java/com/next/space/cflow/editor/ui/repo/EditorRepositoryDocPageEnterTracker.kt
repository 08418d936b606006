package com.next.space.cflow.editor.ui.repo

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.tracker.PageTracker
import io.reactivex.rxjava3.functions.Consumer

internal object EditorRepositoryDocPageEnterTracker : Consumer<Pair<BlockDTO, List<BlockDTO>>> {

    override fun accept(it: Pair<BlockDTO, List<BlockDTO>>) {
        // Records a successful page entry under the uuid of the loaded root block.
        PageTracker.pageEnter(it.first.uuid.orEmpty(), true)
    }
}
