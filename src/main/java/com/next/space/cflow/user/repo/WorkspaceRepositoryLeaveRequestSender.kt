package com.next.space.cflow.user.repo

import com.next.space.block.model.UserDTO
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.user.api.WorkSpaceApiService
import com.next.space.cflow.user.model.WorkspaceMemberDeleteReq
import com.zenrorel.arch.apiService
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Turns a user into a request that removes them from the workspace identified by spaceId, emitting
 * a Boolean result.
 */
internal class WorkspaceRepositoryLeaveRequestSender(
    private val spaceId: String
) : Function<UserDTO, ObservableSource<Boolean>> {

    override fun apply(user: UserDTO): ObservableSource<Boolean> {
        // 1. 获取合法的用户 UUID (处理 String? 可空性)
        val userId = user.uuid

        // 2. 如果 ID 为 null，直接返回 false，不再进行任何网络调用
        return if (userId != null) {
            // Request errors are turned into a value by the last operator, so this stream does not
            // terminate with an error.
            apiService(WorkSpaceApiService::class.java)
                .deleteMember(spaceId, WorkspaceMemberDeleteReq(userId))
                .map((HttpResultFunction()))
                .flatMap(WorkspaceRepositoryLeaveResync)
                .map(WorkspaceRepositoryLeaveSuccessMapper)
                .onErrorReturn(WorkspaceRepositoryLeaveErrorToFalse)
        } else {
            // A user without a uuid cannot be removed, so false is emitted without any network
            // call.
            Observable.just(false)
        }
    }
}
