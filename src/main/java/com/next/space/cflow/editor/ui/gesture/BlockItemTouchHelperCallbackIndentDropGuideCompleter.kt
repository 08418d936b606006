package com.next.space.cflow.editor.ui.gesture

import com.next.space.block.model.user.activity.GuideTasksV1
import com.next.space.cflow.editor.utils.GuideHelper
import io.reactivex.rxjava3.functions.Consumer

internal object BlockItemTouchHelperCallbackIndentDropGuideCompleter : Consumer<Boolean> {
    override fun accept(it: Boolean) {
        // Same guide completion as the other drop path, so both routes finish the tasks.
        GuideHelper.complete(GuideTasksV1.UUID_GUIDE_FIRST_TIME_APP_DRAG)
        GuideHelper.complete("2ff9c2aa-cdbe-46a5-998d-b2c3d728be44")
    }

}
