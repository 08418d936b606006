package com.next.space.cflow.editor.ui.repo

import com.next.space.block.model.user.activity.ActivityDataResultDTO
import com.next.space.block.model.user.activity.ActivityDetailDTO
import com.next.space.block.model.user.activity.GuideTasksV1
import io.reactivex.rxjava3.functions.Function

/**
 * Picks the space guide activity, or a COMPLETED placeholder when absent so the guide is not shown
 * again.
 */
internal object EditorRepositorySpaceGuideActivityPicker : Function<ActivityDataResultDTO, ActivityDetailDTO> {
    override fun apply(activityData: ActivityDataResultDTO): ActivityDetailDTO {
        return activityData.basicList?.firstOrNull { basic ->
            basic.uuid == GuideTasksV1.UUID_APP_SPACE_GUIDE
        } ?: ActivityDetailDTO().apply {
            uuid = GuideTasksV1.UUID_APP_SPACE_GUIDE
            type = ActivityDetailDTO.ActivityType.GUIDE
            status = ActivityDetailDTO.ActivityState.COMPLETED
        }
    }
}
