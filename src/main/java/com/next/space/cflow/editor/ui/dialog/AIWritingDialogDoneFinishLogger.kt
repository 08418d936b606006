package com.next.space.cflow.editor.ui.dialog

import com.next.space.cflow.user.provider.tracker.AppLogBuilder
import java.util.concurrent.Callable

/** ai_finish 埋点 */
class AIWritingDialogDoneFinishLogger(
    private val dialog: AIWritingDialog
) : Callable<Unit> {
    /**
     * Sends ai_finish with the dialog's statistic properties at the time this is called.
     */
    override fun call() {
        AppLogBuilder().let {
            it.setTitle("ai_finish")
            it.properties = dialog.statisticProperties
            it.send()
        }
    }
}
