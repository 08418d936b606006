package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.user.provider.UserProvider
import io.objectbox.Box
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

object BlockRepositorySelectedWorkspaceBoxPairer :
    Function<Box<BlockDTO>, ObservableSource<out Pair<Box<BlockDTO>, BlockDTO>>> {

    override fun apply(box: Box<BlockDTO>): ObservableSource<out Pair<Box<BlockDTO>, BlockDTO>> {
        // Each selected workspace is paired with the box, so the next step can query that space's
        // views from the same store.
        return UserProvider.getInstance().selectWorkspace
            .map { box to it }
    }
}
