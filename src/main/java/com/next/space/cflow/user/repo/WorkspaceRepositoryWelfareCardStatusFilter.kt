package com.next.space.cflow.user.repo

import com.next.space.cflow.user.model.ActivationCodeDTO
import io.reactivex.rxjava3.functions.Function

internal class WorkspaceRepositoryWelfareCardStatusFilter(private val filterStatus: IntArray) :
    Function<List<ActivationCodeDTO>, List<ActivationCodeDTO>> {
    override fun apply(list: List<ActivationCodeDTO>): List<ActivationCodeDTO> {
        // No status filter keeps every card
        if (filterStatus.isEmpty()) return list
        // Entries of filterStatus are matched against each status's ordinal, so reordering the
        // status enum changes which cards pass.
        val filterSet = filterStatus.toSet()
        // Cards whose status is null never pass a non-empty filter.
        return list.filter { dto ->
            dto.status?.let { status ->
                filterSet.contains(status.ordinal)
            } ?: false
        }
    }
}
