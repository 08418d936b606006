package com.next.space.cflow.editor.ui.operation

import android.project.com.editor_provider.model.BlockItem
import com.next.space.cflow.user.provider.tracker.AppLogBuilder
import java.util.concurrent.Callable
import org.json.JSONException

/**
 * Sends the "blockmenu_turn_choose" event with the chosen item's type as block_name.
 */
class BlocksBatchOperationTurnChooseLogSender(private val item: BlockItem) : Callable<Unit> {
    @Throws(JSONException::class)
    override fun call() {
        val builder = AppLogBuilder()
        builder.title = "blockmenu_turn_choose"
        builder.properties = listOf("block_name" to item.type.value.toString())
        // A JSONException from building or sending the properties is thrown on to the caller of
        // call().
        builder.send()
    }
}
