package com.next.space.cflow.user.ui.fragment

import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import io.reactivex.rxjava3.functions.Consumer

/**
 * Result of saving the picked AI model; a refused save is logged.
 */
internal object UserPreferenceCenterFragmentAiModelSaveLogger : Consumer<Boolean> {
    override fun accept(saved: Boolean) {
        if (!saved) {
            enqueueLog(LogLevel.W, "UserPreferenceCenterFragment-showAIModelDialog", "ai model not saved")
        }
    }
}
