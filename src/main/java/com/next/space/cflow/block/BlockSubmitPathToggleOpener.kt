package com.next.space.cflow.block

import android.project.com.editor_provider.model.isToggleOpen

import com.next.space.block.model.BlockDTO
import com.next.space.block.request.OperationDTO
import com.next.space.cflow.editor.ui.common.isToggleParentType

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class BlockSubmitPathToggleOpener(private val isOpen: Boolean) :
    Function<List<BlockDTO>, ObservableSource<out List<OperationDTO>>> {

    override fun apply(path: List<BlockDTO>): ObservableSource<out List<OperationDTO>> {
        var target = Observable.empty<List<OperationDTO>>()
        val open = isOpen
        path.forEach {
            // Only toggle parents that are now closed get an operation; open ones are left as they
            // are.
            if (it.type.isToggleParentType() && !it.isToggleOpen) {
                // Operations are chained in path order, one source after the other; an empty path
                // gives an empty source.
                target = BlockRepository.concatOperations(
                    target,
                    BlockSubmit.changeOpenStatus(it.uuid ?: "", open)
                )
            }
        }
        return target

    }
}
