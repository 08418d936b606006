/*
 * Turns a Unit trigger into a request for activities of every state and type, made with
 * CacheType.onlyRemote.
 */
package com.next.space.cflow.editor.router

import com.next.space.block.model.user.activity.ActivityDataResultDTO
import com.next.space.block.model.user.activity.ActivityDetailDTO
import com.next.space.cflow.editor.ui.repo.EditorRepository
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import kotlin.Unit
import retrofit2.CacheType

internal object EditorProviderImplRemoteActivitiesLoader : Function<Unit, ObservableSource<out ActivityDataResultDTO>> {
        override fun apply(t: Unit): ObservableSource<out ActivityDataResultDTO> {
            // Each call starts its own request; the emitted ActivityDataResultDTO is the input
            // type that EditorProviderImplWelfareUnreadPairer takes.
            return EditorRepository.getAllActivityEventList(
                ActivityDetailDTO.ActivityState.ALL,
                ActivityDetailDTO.ActivityType.ALL,
                CacheType.onlyRemote
            )
        }
    }
