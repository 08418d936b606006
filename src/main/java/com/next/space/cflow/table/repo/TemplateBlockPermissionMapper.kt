/*
 * Looks up the self max permission for a template block and passes the block on only when the
 * resulting role is above NONE.
 */
package com.next.space.cflow.table.repo

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.PermissionDTO
import com.next.space.cflow.block.BlockRepository
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object TemplateBlockPermissionMapper : Function<BlockDTO, ObservableSource<out BlockDTO>> {
    override fun apply(template: BlockDTO): ObservableSource<out BlockDTO> {
        return BlockRepository.getSelfMaxPermission(template.uuid ?: "")
            .map(MaxPermissionToRole)
            .onErrorComplete()
            .defaultIfEmpty(PermissionDTO.PermissionRole.NONE)
            .flatMap(PermissionToTemplateObservable(template))
    }
}
