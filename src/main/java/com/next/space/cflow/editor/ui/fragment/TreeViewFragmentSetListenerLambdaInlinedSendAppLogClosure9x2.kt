package com.next.space.cflow.editor.ui.fragment

import com.next.space.cflow.user.provider.tracker.AppLogBuilder
import java.util.concurrent.Callable

/**
 * 取消幻化打点
 */
class TreeViewFragmentSetListenerLambdaInlinedSendAppLogClosure9x2 : Callable<Unit> {
    /**
     * Same event as the 9x1 closure, for the other cancel path.
     */
    override fun call() {
        val appLogBuilder = AppLogBuilder()
        appLogBuilder.setTitle("cancel_reform")
        appLogBuilder.send()
    }

}
