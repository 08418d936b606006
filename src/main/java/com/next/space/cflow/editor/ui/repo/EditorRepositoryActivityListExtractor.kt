package com.next.space.cflow.editor.ui.repo

import com.next.space.block.model.user.activity.ActivityDataResultDTO
import com.next.space.block.model.user.activity.ActivityDetailDTO
import io.reactivex.rxjava3.functions.Function

internal object EditorRepositoryActivityListExtractor : Function<ActivityDataResultDTO, List<ActivityDetailDTO>> {

    /**
     * A null activity list becomes an empty list so downstream code never sees null.
     */
    override fun apply(result: ActivityDataResultDTO): List<ActivityDetailDTO> = result.activityList.orEmpty()
}
