package com.next.space.cflow.user.repo

import com.google.gson.JsonElement
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Ignores the server reply and refreshes all workspaces locally before reporting success.
 */
internal object WorkspaceRepositoryAddMemberResync : Function<JsonElement, ObservableSource<out Boolean>> {
    override fun apply(it: JsonElement): ObservableSource<out Boolean> {
        // Completes only after the local sync emits; sync errors propagate to the caller.
        return WorkspaceRepository.syncAllToLocal()
            .map { true }
    }
}
