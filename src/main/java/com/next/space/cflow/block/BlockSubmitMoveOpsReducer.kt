package com.next.space.cflow.block

import com.next.space.block.request.OperationDTO

import io.reactivex.rxjava3.functions.BiFunction

internal object BlockSubmitMoveOpsReducer : BiFunction<MutableList<OperationDTO>, List<OperationDTO>, MutableList<OperationDTO>> {

    override fun apply(
        operationList: MutableList<OperationDTO>,
        realBlockOperationDTOS: List<OperationDTO>
    ): MutableList<OperationDTO> {
        // Appends in place and returns the same first list, so its caller sees the merged
        // operations.
        return operationList.apply {
            addAll(realBlockOperationDTOS)
        }
    }
}
