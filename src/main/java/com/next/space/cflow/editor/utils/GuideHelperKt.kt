/*
 * Marks the collection-creation guide task complete, then completes further tasks for timeline,
 * calendar, form and table views; each complete call sends its own request and may show its own
 * dialog.
 */
package com.next.space.cflow.editor.utils

import com.next.space.block.model.table.ViewType
import com.next.space.block.model.user.activity.GuideTasksV1

/**
 * 完成创建集合
 */
fun GuideHelper.completeCreateTable(type: ViewType) {
    complete(GuideTasksV1.UUID_GUIDE_FIRST_TIME_CREATED_COLLECTION)
    // Board, gallery and any other view type complete only the collection task.
    when (type) {
        ViewType.BOARD -> {
        }

        ViewType.GALLERY -> {
        }

        ViewType.TIME_LINE -> {
            complete(GuideTasksV1.UUID_GUIDE_FIRST_TIME_TIMELINE_VIEW)
            complete("9c7fbb62-878e-4573-a320-91e5a0388925")
        }

        ViewType.CALENDAR -> {
            complete(GuideTasksV1.UUID_GUIDE_FIRST_TIME_CALENDAR_VIEW)
            complete("a02a9b57-4745-41e0-b3e7-7f4b214bd194")
        }

        ViewType.FORM -> {
            complete(GuideTasksV1.UUID_GUIDE_FIRST_TIME_COLLECTION_VIEW)
            complete("4ac0096b-e2d5-47cd-a0b0-d255985fd32b")
        }

        ViewType.TABLE -> {
            complete("3d65d673-c124-4d01-8ca8-20c4d9f0a862")
        }

        else -> {
        }
    }
}
