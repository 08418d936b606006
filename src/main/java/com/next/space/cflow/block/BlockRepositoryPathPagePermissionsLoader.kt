package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.PermissionDTO
import com.next.space.cflow.editor.utils.toObservable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

// 路径为空时返回空流，否则查询路径上所有页面的权限
internal object BlockRepositoryPathPagePermissionsLoader :
    Function<List<BlockDTO>, ObservableSource<out List<Pair<BlockDTO, PermissionDTO>>>> {
    override fun apply(paths: List<BlockDTO>): ObservableSource<out List<Pair<BlockDTO, PermissionDTO>>> {
        // An empty path completes without emitting, so downstream never sees an empty permission
        // list.
        return if (paths.isEmpty()) {
            Observable.empty()
        } else {
            BlockRepository.getAllPagePermissions(paths).toObservable()
        }
    }
}
