package com.next.space.cflow.block

import com.next.space.cflow.user.provider.UserProvider
import kotlinx.coroutines.rx3.awaitFirst

/**
 * Syncs the root of [space] (the selected workspace when empty). Concurrent syncs of one space
 * are merged into the running one by [BlockRepository.syncRootMergeCallable].
 */
internal class BlockRepositorySyncSpaceRootTask(private val space: String) : suspend () -> Unit {

    override suspend fun invoke() {
        val spaceId = space.ifEmpty {
            UserProvider.getInstance().getSelectWorkspace()
                .map(BlockRepositorySyncRootWorkspaceIdMapper)
                .awaitFirst()
        }
        BlockRepository.syncRootMergeCallable(spaceId)
    }
}
