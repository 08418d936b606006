/*
 * Marks the first-time cover upload guide task as complete whenever it receives a value, ignoring
 * the emitted Long.
 */
package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.user.activity.GuideTasksV1
import com.next.space.cflow.editor.utils.GuideHelper
import io.reactivex.rxjava3.functions.Consumer

internal object CompleteCoverGuideConsumer : Consumer<Long> {
    override fun accept(it: Long) {
        GuideHelper.complete(GuideTasksV1.UUID_GUIDE_FIRST_TIME_UPLOAD_COVER)
    }
}
