package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.PermissionDTO
import com.next.space.cflow.editor.utils.toObservable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import kotlin.Pair

/**
 * Emits the first public permission along the path, paired with the last path element's own public
 * permission, which may be null.
 */
object BlockRepositoryPublicMergePermissionFinder :
    Function<List<BlockDTO>, ObservableSource<out Pair<PermissionDTO, PermissionDTO?>>> {
    override fun apply(paths: List<BlockDTO>): ObservableSource<out Pair<PermissionDTO, PermissionDTO?>> {
        return if (paths.isNotEmpty()) {
            val permissions = BlockRepository.getAllPagePermissions(paths)
            val permission = permissions.firstOrNull { (_, second) ->
                second.type == PermissionDTO.PermissionType.PUBLIC
            }?.second
            // If no public permission exists anywhere on the path, the result completes without
            // emitting, as an empty path does.
            if (null == permission) Observable.empty()
            else {
                // The last path element is read directly, so its own public permission can differ
                // from the inherited one.
                val selfPublicPermission = paths.last().permissions?.firstOrNull {
                    it.type == PermissionDTO.PermissionType.PUBLIC
                }
                (permission to selfPublicPermission).toObservable()
            }
        } else {
            Observable.empty()
        }
    }

}
