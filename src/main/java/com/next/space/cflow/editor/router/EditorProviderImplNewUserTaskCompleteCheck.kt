package com.next.space.cflow.editor.router

import com.next.space.block.model.user.activity.ActivityDataResultDTO
import com.next.space.block.model.user.activity.ActivityDetailDTO
import com.next.space.block.model.user.activity.GuideTasksV1

import io.reactivex.rxjava3.functions.Function

/**
 * The task counts as complete when the new-user activity is absent or already completed.
 */
internal object EditorProviderImplNewUserTaskCompleteCheck:Function<ActivityDataResultDTO, Boolean> {

    override fun apply(resultDTO: ActivityDataResultDTO): Boolean {
        // Only the first entry whose uuid equals NEW_USER_ACTIVITY is checked. A null otherList
        // also leaves this null.
        val activityDetailDTO = resultDTO.otherList?.firstOrNull { it.uuid == GuideTasksV1.NEW_USER_ACTIVITY }
        // For example, a matching entry in any state other than COMPLETED gives false, while no
        // match falls through to true.
        if (activityDetailDTO != null && activityDetailDTO.status != ActivityDetailDTO.ActivityState.COMPLETED) {
            return false
        }
        return true
    }
}
