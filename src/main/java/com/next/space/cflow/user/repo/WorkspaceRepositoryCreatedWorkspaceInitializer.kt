package com.next.space.cflow.user.repo

import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.user.api.WorkSpaceApiService
import com.next.space.cflow.user.model.WorkspaceCreateResp
import com.zenrorel.arch.apiService
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Finishes creation: syncs locally, then initialises the new workspace, and still emits the
 * original response.
 */
internal object WorkspaceRepositoryCreatedWorkspaceInitializer :
    Function<WorkspaceCreateResp, ObservableSource<out WorkspaceCreateResp>> {
    override fun apply(resp: WorkspaceCreateResp): ObservableSource<out WorkspaceCreateResp> {
        // init must wait for the sync to finish, so it is chained inside flatMap.
        return WorkspaceRepository.syncAllToLocal() // 同步完成后，才可以
            .flatMap {
                apiService<WorkSpaceApiService>()
                    .init(resp.uuid)
                    .map(HttpResultFunction())
                    .onErrorReturn { true }
            }
            .map { resp }
    }
}
