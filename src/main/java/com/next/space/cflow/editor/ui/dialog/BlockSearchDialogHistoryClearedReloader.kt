package com.next.space.cflow.editor.ui.dialog

import com.next.space.cflow.user.provider.tracker.DataTrackerUtils
import io.reactivex.rxjava3.functions.Consumer

/**
 * Runs after recent-used history is cleared. It logs the clear event, then reloads so the emptied
 * history shows at once.
 */
class BlockSearchDialogHistoryClearedReloader(private val owner: BlockSearchDialog) : Consumer<Boolean> {
    override fun accept(it: Boolean) {
        DataTrackerUtils.trackEvent("clear_recent_used")
        owner.loadData()
    }
}
