package com.next.space.cflow.block

import com.next.space.block.model.PermissionDTO
import com.next.space.block.request.Command
import com.next.space.block.request.OperationDTO
import com.next.space.block.request.ServerTable
import io.reactivex.rxjava3.functions.Function

/**
 * Builds one SET_PERMISSION operation per permission, all aimed at the same block; an empty
 * collection yields an empty list.
 */
class BlockSubmitSetPermissionOpsBuilder(private val uuid: String) :
    Function<Collection<PermissionDTO>, List<OperationDTO>> {
    override fun apply(it: Collection<PermissionDTO>): List<OperationDTO> {
        return it.map {
            OperationDTO(uuid, ServerTable.BLOCK, command = Command.SET_PERMISSION, args = it)
        }.toMutableList()

    }
}
