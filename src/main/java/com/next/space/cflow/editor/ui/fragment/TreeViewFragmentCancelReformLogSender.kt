package com.next.space.cflow.editor.ui.fragment

import com.next.space.cflow.user.provider.tracker.AppLogBuilder
import java.util.concurrent.Callable

/**
 * 取消幻化打点
 */
class TreeViewFragmentCancelReformLogSender : Callable<Unit> {
    /**
     * Sends the cancel_reform event; the caller decides the thread.
     */
    override fun call() {
        val appLogBuilder = AppLogBuilder()
        appLogBuilder.setTitle("cancel_reform")
        appLogBuilder.send()
    }

}
