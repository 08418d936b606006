package com.next.space.cflow.user.repo

import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.user.api.UserApiService
import com.next.space.cflow.user.model.SpaceAiMembers
import com.next.space.cflow.user.model.SpaceAiMembers_
import com.zenrorel.arch.apiService

import io.objectbox.Box
import io.objectbox.query.QueryBuilder
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class WorkspaceRepositoryLocalThenRemoteAiMembersLoader(private val spaceId: String) :
    Function<Box<SpaceAiMembers>, ObservableSource<out List<SpaceAiMembers>>> {
    /**
     * Errors are delayed, so a failing request still lets the local list through before the error
     * arrives.
     */
    override fun apply(box: Box<SpaceAiMembers>): ObservableSource<out List<SpaceAiMembers>> {
        // Emit the local copy first, then the server result which is stored locally
        return Observable.concatArrayDelayError(
            Observable.just(
                box.query().equal(
                    SpaceAiMembers_.spaceId, spaceId, QueryBuilder.StringOrder.CASE_SENSITIVE
                ).build().find()
            ), apiService(UserApiService::class.java).aiMembers(spaceId)
                .map(HttpResultFunction())
                .doOnNext(SpaceAiMembersSaver(box))
        )
    }

}
