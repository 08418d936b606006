package com.next.space.cflow.message.ui.fragment

import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import io.reactivex.rxjava3.functions.Consumer

/**
 * Result of saving a notification setting; a refused save is logged (the switch keeps the value
 * the user set, and the next sync of the user corrects it).
 */
internal object NotificationSettingsFragmentSaveResultLogger : Consumer<Boolean> {
    override fun accept(succeed: Boolean) {
        if (!succeed) {
            enqueueLog(LogLevel.W, "NotificationSettingsFragment-updateUserSettings", "setting not saved")
        }
    }
}
