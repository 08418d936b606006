package com.next.space.cflow.editor.ui.gesture

import com.next.space.block.model.user.activity.GuideTasksV1
import com.next.space.cflow.editor.utils.GuideHelper
import io.reactivex.rxjava3.functions.Consumer

/**
 * Marks the drag guide tasks complete after a top or bottom drop, whatever Boolean is emitted.
 */
object BlockItemContainerDragListenerTopOrBottomDropGuideCompleter : Consumer<Boolean> {
    override fun accept(t: Boolean) {
        GuideHelper.complete(GuideTasksV1.UUID_GUIDE_FIRST_TIME_APP_DRAG)
        GuideHelper.complete("2ff9c2aa-cdbe-46a5-998d-b2c3d728be44")
    }
}
