package com.next.space.cflow.editor.ui.operation

import com.next.space.cflow.block.model.TransactionResult
import com.next.space.cflow.user.provider.tracker.DataTrackerUtils
import io.reactivex.rxjava3.functions.Consumer
import org.json.JSONObject

/**
 * Tracks the template switch state.
 */
internal class MenuMoreDialogTemplateSwitchTracker(
    private val isChecked: Boolean
) : Consumer<TransactionResult<Unit>> {
    /**
     * The transaction result is not inspected; the captured switch state is tracked as a string.
     */
    override fun accept(it: TransactionResult<Unit>) {
        DataTrackerUtils.trackEvent("temp_switch", JSONObject().apply {
            put("is_open", isChecked.toString())
        })
    }
}
