package com.next.space.cflow.editor.ui.fragment

import android.project.com.editor_provider.model.moveBlockOpenState

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.model.OpListResult
import com.next.space.cflow.block.toOpListResult

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

import kotlin.Unit

internal object BlockMoveSelectListFragmentOpenStateToggler :
    Function<BlockDTO, ObservableSource<out OpListResult<Unit>>> {
    override fun apply(block: BlockDTO): ObservableSource<out OpListResult<Unit>> {
        // The move-list open state starts from the block's local open flag when unset (null local
        // flag counts as closed), so the first toggle inverts what the tree showed.
        if (block.moveBlockOpenState == null) {
            block.moveBlockOpenState = !(block._localOpen ?: false)
        } else {
            block.moveBlockOpenState = !(block.moveBlockOpenState!!)
        }
        // The toggled block is submitted as an update, and the result is wrapped as an operation
        // list result.
        return BlockSubmit.updateBlock(block).toOpListResult()
    }
}
