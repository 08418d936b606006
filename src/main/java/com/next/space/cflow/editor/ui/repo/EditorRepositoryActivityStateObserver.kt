package com.next.space.cflow.editor.ui.repo

import com.next.space.block.model.UserDTO
import com.next.space.block.model.user.activity.ActivityDetailDTO
import com.next.space.cflow.arch.utils.OptionalX
import com.next.space.cflow.arch.utils.UserSpService
import com.next.space.cflow.arch.utils.mapOptionalX

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Emits the activity state now (unless skipInitValue) and again each time the completed-event
 * preference changes.
 */
internal class EditorRepositoryActivityStateObserver(private val skipInitValue: Boolean, private val uuid: String) : Function<UserDTO, ObservableSource<out ActivityDetailDTO.ActivityState>> {
    override fun apply(it: UserDTO): ObservableSource<out ActivityDetailDTO.ActivityState> {
        return Observable.concatDelayError(
            listOfNotNull(
                if (skipInitValue) {
                    // Without the initial tick, the first emission waits for a preference change.
                    null
                } else {
                    Observable.just(Unit)
                },
                UserSpService.sharedPreferencesService.observeChange("completedActivityEvent", true)
                    .map { },
            )
        ).flatMap {
            // A locally recorded completion wins over the stored status, so no detail lookup is
            // made.
            if (UserSpService.completedActivityEvent.contains(uuid)) {
                Observable.just(ActivityDetailDTO.ActivityState.COMPLETED)
            } else {
                EditorRepository
                    .getActivityDetail(uuid)
                    .mapOptionalX { OptionalX.of(it.status) }
            }
        }
    }
}
