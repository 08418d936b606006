/*
 * Decides whether to flag new activity content. It returns true when some activity is doing or
 * undone, unviewed, not yet ended and started after a fixed cutoff, or when the unread welfare
 * count is above zero.
 */
package com.next.space.cflow.editor.router

import com.next.space.block.model.user.activity.ActivityDataResultDTO
import com.next.space.block.model.user.activity.ActivityDetailDTO
import io.reactivex.rxjava3.functions.Function
import kotlin.Pair

//活动中的 福利
internal object EditorProviderImplNewActivityCheck:Function<Pair<ActivityDataResultDTO, Int>, Boolean>{
    override fun apply(t: Pair<ActivityDataResultDTO, Int>): Boolean {
        val activity = t.first
        val welfareUnread = t.second
        // A null list gives null; missing times become 0 and fail their checks, and a null viewed
        // counts as seen.
        val pendingActivity = activity.activityList?.firstOrNull { item ->
            (item.status == ActivityDetailDTO.ActivityState.DOING || item.status == ActivityDetailDTO.ActivityState.UNDO)
                    && item.viewed == false
                    && (item.endTime?:0L) > System.currentTimeMillis()
                    && (item.startTime?:0L) > 1681660800000
        }
        return pendingActivity != null || welfareUnread > 0
    }
}
