/*
 * Attaches the unread welfare count to an activity result, building the pair that
 * EditorProviderImplNewActivityCheck evaluates.
 */
package com.next.space.cflow.editor.router

import com.next.space.block.model.user.activity.ActivityDataResultDTO
import com.next.space.cflow.user.provider.UserProvider
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import kotlin.Pair

internal object EditorProviderImplWelfareUnreadPairer:Function<ActivityDataResultDTO, ObservableSource<out Pair<ActivityDataResultDTO,Int>>>{
    override fun apply(t: ActivityDataResultDTO): ObservableSource<out Pair<ActivityDataResultDTO, Int>> {
        // Each count this source emits yields a new pair holding the same activity result.
        return UserProvider.instance.welfareUnread()
            .map {
                t to it
            }
    }

}
