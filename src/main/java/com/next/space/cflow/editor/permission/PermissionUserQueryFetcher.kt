/*
 * Fills in missing user details before the list moves on. It picks USER categories whose
 * userEntity has neither a nickname nor a phone, looks them all up in one recordsQuery call and
 * writes the returned users back into those same objects. Lists that need no lookup are emitted
 * unchanged.
 */
package com.next.space.cflow.editor.permission

import com.next.space.block.model.PermissionDTO
import com.next.space.cflow.editor.bean.PermissionsCategory
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.model.UserQuery

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Function to fetch user details for user permissions without nickname and phone
 */
internal object PermissionUserQueryFetcher : Function<List<PermissionsCategory>, ObservableSource<List<PermissionsCategory>>> {
    override fun apply(list: List<PermissionsCategory>): ObservableSource<List<PermissionsCategory>> {
        val needRequreUsers = list
            .filter { it.type == PermissionDTO.PermissionType.USER }
            .filter { it.userEntity?.nickname.isNullOrEmpty() && it.userEntity?.phone.isNullOrEmpty() }

        return if (needRequreUsers.isNotEmpty()) {
            UserProvider.getInstance()
                .recordsQuery(needRequreUsers.map { UserQuery(it.userEntity?.uuid ?: "") })
                .map { entity ->
                    needRequreUsers.forEach { permission ->
                        permission.userEntity = entity.users?.get(permission.userEntity?.uuid ?: "")
                    }
                    // The original list instance is emitted, now holding the updated entries.
                    list
                }
        } else {
            Observable.just(list)
        }
    }
}
