package com.next.space.cflow.block

import com.didi.drouter.api.DRouter
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.router.withSingleTop
import io.reactivex.rxjava3.functions.Function

class BlockRepositoryNoteActivityStarter(val pageId: String) : Function<BlockDTO, Unit> {

    override fun apply(it: BlockDTO) {
        // The workspace id comes from the block passed in and the page id from the constructor.
        // withSingleTop is applied before start.
        DRouter.build("/app/NoteActivity")
            .putExtra("pageId", pageId)
            .putExtra("workspaceId", it.spaceId)
            .withSingleTop()
            .start()
    }
}
