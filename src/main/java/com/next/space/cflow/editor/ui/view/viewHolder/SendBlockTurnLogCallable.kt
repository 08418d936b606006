/*
 * Builds and sends one tracking event named "blockmenu_turn_choose", carrying the chosen block's
 * type value as "block_name"; call() only delegates to sendLog().
 */
package com.next.space.cflow.editor.ui.view.viewHolder

import android.project.com.editor_provider.model.BlockItem
import com.next.space.cflow.user.provider.tracker.AppLogBuilder
import org.json.JSONException
import java.util.concurrent.Callable

/**
 * 反馈一个 type 转 block 事件, 事件名字叫 "blockmenu_turn_choose"
 */
class SendBlockTurnLogCallable(private val it: Pair<*, *>) : Callable<Unit> {
    @Throws(JSONException::class)
    override fun call() {
        sendLog()
    }

    @Throws(JSONException::class)
    fun sendLog() {
        AppLogBuilder().apply {
            setTitle("blockmenu_turn_choose")
            // it.second must be a BlockItem or this cast throws; it.first is never read.
            properties = listOf("block_name" to (it.second as BlockItem).type.value.toString())
            send()
        }
    }
}
