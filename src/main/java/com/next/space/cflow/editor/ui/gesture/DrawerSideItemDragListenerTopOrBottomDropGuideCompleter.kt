package com.next.space.cflow.editor.ui.gesture

import com.next.space.block.model.user.activity.GuideTasksV1
import com.next.space.cflow.editor.utils.GuideHelper

import io.reactivex.rxjava3.functions.Consumer

internal object DrawerSideItemDragListenerTopOrBottomDropGuideCompleter : Consumer<Any> {
    @Throws(Exception::class)
    override fun accept(it: Any) {
        // 检测拖入完成
        GuideHelper.complete(GuideTasksV1.UUID_GUIDE_FIRST_TIME_APP_DRAG)

        // Takes Any so it can follow streams of any element type. The value itself is ignored.
        GuideHelper.complete("2ff9c2aa-cdbe-46a5-998d-b2c3d728be44")
    }
}
