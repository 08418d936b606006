/*
 * Classifies activity records for display: whether a type counts as a guide, whether the activity
 * targets this client, whether its status counts as available, and which localized status string
 * to show. isSupportPlatform is the shared test that both isAvailable and getStatusText call.
 */
package com.next.space.cflow.user.ui.utils

import com.next.space.block.model.user.activity.ActivityDetailDTO
import com.next.space.block.model.user.activity.Platform
import com.next.space.cflow.resources.R
import com.zenrorel.application.getApplicationContext

/**
 * Callable on a null type, which yields false; GUIDE and TASK both count as guides.
 */
fun ActivityDetailDTO.ActivityType?.isGuide(): Boolean {
    return this == ActivityDetailDTO.ActivityType.GUIDE || this == ActivityDetailDTO.ActivityType.TASK
}

fun ActivityDetailDTO.isAvailable(): Boolean {
    return isSupportPlatform() && when (status) {
        ActivityDetailDTO.ActivityState.READY,
        ActivityDetailDTO.ActivityState.UNDO,
        ActivityDetailDTO.ActivityState.DOING -> true

        else -> false
    }
}

fun ActivityDetailDTO.isSupportPlatform(): Boolean {
    // A null platform counts as supported, so only an explicit WEB platform returns false.
    return platform?.let {
        when (it) {
            Platform.CLIENT,
            Platform.ALL -> true

            Platform.WEB -> false
        }
    } ?: true
}

//获取状态显示文本
fun ActivityDetailDTO.getStatusText(): String {
    return when (status) {
        ActivityDetailDTO.ActivityState.READY -> getApplicationContext().getString(R.string.activityevents_kt_str_0)
        ActivityDetailDTO.ActivityState.UNDO -> getApplicationContext().getString(R.string.activityevents_kt_str_1)
        // Only DOING depends on the platform: a WEB-only activity gets its own string, while a
        // supported one shares the string used for any unlisted status.
        ActivityDetailDTO.ActivityState.DOING -> if (isSupportPlatform()) getApplicationContext().getString(R.string.user_item_activity_event_text_1) else getApplicationContext().getString(R.string.activityevents_kt_str_3)
        ActivityDetailDTO.ActivityState.COMPLETED -> getApplicationContext().getString(R.string.activityevents_kt_str_4)
        ActivityDetailDTO.ActivityState.ABANDONED -> getApplicationContext().getString(R.string.activityevents_kt_str_5)
        else -> getApplicationContext().getString(R.string.user_item_activity_event_text_1)
    }
}
