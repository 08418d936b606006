package com.next.space.cflow.table.ui.dialog

import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.cflow.user.provider.tracker.AppLogBuilder

import org.json.JSONException

import java.util.concurrent.Callable

class TableNumberPropertyStyleAppLogSender(private val style: TableNumberPropertyStyle, private val type: String) : Callable<Unit> {

    @Throws(JSONException::class)
    override fun call() {
        send()
    }

    @Throws(JSONException::class)
    fun send() {
        val builder = AppLogBuilder()
        // The title is picked by comparing the schema type against enum ordinals, so reordering
        // CollectionSchemaType changes which event is sent.
        builder.setTitle(
            when (style.schemaType) {
                CollectionSchemaType.FORMULA.ordinal -> "prop_formula_style"
                CollectionSchemaType.ROLLUP.ordinal -> "prop_rollup_style"
                else -> "prop_num_style"
            }
        )
        // The style type is sent under the key "style_type".
        builder.properties = listOf("style_type" to type)
        builder.send()
    }
}
