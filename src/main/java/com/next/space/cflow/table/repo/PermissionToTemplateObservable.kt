/*
 * Emits the captured template block only when the given role ranks above NONE, and otherwise
 * completes empty, so it works as a flatMap step that filters templates by permission.
 */
package com.next.space.cflow.table.repo

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.PermissionDTO
import com.next.space.cflow.editor.utils.toObservable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class PermissionToTemplateObservable(private val template: BlockDTO) :
    Function<PermissionDTO.PermissionRole, ObservableSource<out BlockDTO>> {
    override fun apply(it: PermissionDTO.PermissionRole): ObservableSource<out BlockDTO> {
        return when {
            // The > operator uses the role type's compareTo order, so any role ordered after NONE
            // passes.
            it > PermissionDTO.PermissionRole.NONE -> template.toObservable()
            else -> Observable.empty()
        }
    }
}
