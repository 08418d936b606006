/*
 * Ignores the incoming Long, which serves only as a trigger, and for each one saves the fixed
 * block locally through BlockSubmit.updateBlockLocal, emitting the resulting operation list.
 */
package com.next.space.cflow.editor.ui.activity.helper

import com.next.space.block.model.BlockDTO
import com.next.space.block.request.OperationDTO
import com.next.space.cflow.block.BlockSubmit

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

class FileBlockHelperPlaceholderLocalUpdater(val blockDTO: BlockDTO) :
    Function<Long, ObservableSource<out List<OperationDTO>>> {
    override fun apply(it: Long): ObservableSource<out List<OperationDTO>> {
        return BlockSubmit.updateBlockLocal(blockDTO)
    }

}
