package com.next.space.cflow.table.repo

import com.next.space.block.model.PermissionDTO
import com.next.space.cflow.table.model.TableVO
import io.reactivex.rxjava3.functions.BiFunction
import kotlin.Pair

/**
 * Combines the table with a (current role, table role) pair, then recomputes editability. The same
 * instance is mutated and returned.
 */
object TableRepositoryTablePermissionApplier :
    BiFunction<TableVO, Pair<PermissionDTO.PermissionRole, PermissionDTO.PermissionRole>, TableVO> {

    override fun apply(
        tableVo: TableVO,
        permission: Pair<PermissionDTO.PermissionRole, PermissionDTO.PermissionRole>
    ): TableVO {
        tableVo.currentRole = permission.first
        tableVo.tableRole = permission.second
        tableVo.updateEditable(null, true)
        return tableVo
    }

}
