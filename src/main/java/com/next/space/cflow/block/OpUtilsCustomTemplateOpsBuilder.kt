package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDataDTO
import com.next.space.block.request.Command
import com.next.space.block.request.OperationDTO
import com.next.space.block.request.ServerTable

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Builds the two update operations that add a block to, or drop it from, the space's custom
 * template list. enable picks add or remove.
 */
internal class OpUtilsCustomTemplateOpsBuilder(
    private val currentBlock: BlockDTO,
    private val enable: Boolean
) : Function<Pair<String, BlockDTO>, ObservableSource<out MutableList<OperationDTO>>> {

    override fun apply(
        pair: Pair<String, BlockDTO>
    ): ObservableSource<out MutableList<OperationDTO>> {
        val (
            templateId,
            space
        ) = pair
        // Works on a copy, so the equality check below still sees the space's original list.
        val customTemplates = (space.customTemplates?.toMutableList() ?: mutableListOf())
        if (enable) {
            // 新增或显示到开头
            customTemplates.remove(currentBlock.uuid.orEmpty())
            customTemplates.add(0, currentBlock.uuid.orEmpty())
        } else {
            // Removing an id that is not present leaves the list unchanged, which then ends in the
            // empty branch.
            customTemplates.remove(currentBlock.uuid.orEmpty())
        }
        // Comparing with the stored list means a no-op (already first, or already absent) emits
        // nothing, so no operations are sent.
        return if (customTemplates == space.customTemplates) {
            Observable.empty()
        } else {
            Observable.just(
                mutableListOf(
                    OperationDTO(
                        id = currentBlock.uuid.orEmpty(),
                        table = ServerTable.BLOCK,
                        path = mutableListOf("data"),
                        command = Command.UPDATE,
                        args = BlockDataDTO().also {
                            // Only this one field of the data is set in the update.
                            it.createdTemplateBy = templateId
                        }
                    ),
                    OperationDTO(
                        id = space.uuid.orEmpty(),
                        table = ServerTable.SPACE,
                        command = Command.UPDATE,
                        args = BlockDTO().also {
                            it.customTemplates = customTemplates
                        } ))
            )
        }
    }
}
