package com.next.space.cflow.editor.ui.gesture

import com.next.space.block.model.user.activity.GuideTasksV1
import com.next.space.cflow.editor.utils.GuideHelper

import io.reactivex.rxjava3.functions.Consumer

internal object DrawerSideItemDragListenerGroupDropGuideCompleter : Consumer<Boolean> {
    @Throws(Exception::class)
    override fun accept(it: Boolean) {
        // 检测拖入完成
        GuideHelper.complete(GuideTasksV1.UUID_GUIDE_FIRST_TIME_APP_DRAG)

        // Same two guide completions as the inner drop. The Boolean argument is not read.
        GuideHelper.complete("2ff9c2aa-cdbe-46a5-998d-b2c3d728be44")
    }
}
