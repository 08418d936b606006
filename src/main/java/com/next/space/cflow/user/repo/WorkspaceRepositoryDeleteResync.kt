package com.next.space.cflow.user.repo

import com.google.gson.JsonElement
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Refreshes all workspaces locally after a delete, then passes the server result on unchanged.
 */
internal object WorkspaceRepositoryDeleteResync : Function<JsonElement, ObservableSource<out JsonElement>> {
    override fun apply(result: JsonElement): ObservableSource<out JsonElement> {
        return WorkspaceRepository.syncAllToLocal()
            .map { result }
    }
}
