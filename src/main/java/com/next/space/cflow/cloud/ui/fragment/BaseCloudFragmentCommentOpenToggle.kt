package com.next.space.cflow.cloud.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.utils.commentIsOpen
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.model.OpListResult
import com.next.space.cflow.block.toOpListResult

import io.reactivex.rxjava3.core.ObservableSource

import kotlin.Unit

/**
 * Flips the block's commentIsOpen flag before submitting it, so the submitted block carries the
 * new state.
 */
internal object BaseCloudFragmentCommentOpenToggle :
    io.reactivex.rxjava3.functions.Function<BlockDTO, ObservableSource<out OpListResult<Unit>>> {
    override fun apply(it: BlockDTO): ObservableSource<out OpListResult<Unit>> {
        // This mutates the passed BlockDTO in place, so other holders of it see the change.
        it.commentIsOpen = !it.commentIsOpen
        return BlockSubmit.uploadFailed(it).toOpListResult()
    }
}
