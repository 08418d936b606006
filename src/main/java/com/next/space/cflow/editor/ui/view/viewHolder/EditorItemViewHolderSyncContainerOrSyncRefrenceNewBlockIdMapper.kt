package com.next.space.cflow.editor.ui.view.viewHolder

import com.next.space.cflow.block.model.TransactionResult
import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.functions.Function

internal object EditorItemViewHolderSyncContainerOrSyncRefrenceNewBlockIdMapper: Function<TransactionResult<BlockDTO>,String> {
    override fun apply(it: TransactionResult<BlockDTO>): String {
        // Maps a null uuid to an empty string, so the caller cannot tell it from a missing block.
        return it.t.uuid?:""
    }
}
