package com.next.space.cflow.editor.ui.operation

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockStatus
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.model.MaxPermission
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Fetches the current user's max permission on the page.
 */
internal object MenuMoreDialogSelfPermissionLoader : Function<Triple<BlockStatus, BlockDTO, Boolean>, ObservableSource<Pair<Triple<BlockStatus, BlockDTO, Boolean>, MaxPermission>>> {
    override fun apply(triple: Triple<BlockStatus, BlockDTO, Boolean>): ObservableSource<Pair<Triple<BlockStatus, BlockDTO, Boolean>, MaxPermission>> {
        // A null uuid becomes an empty id here instead of failing, so the permission lookup still
        // runs for a page without a uuid.
        return BlockRepository.getSelfMaxPermission(triple.second.uuid ?: "").map(
            SelfPermissionMapper(triple)
        )
    }
}
