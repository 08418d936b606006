/*
 * When called, sends a font_set app log that carries the chosen font format's value as font_type.
 */
package com.next.space.cflow.editor.ui.operation

import com.next.space.block.model.FontFormat
import com.next.space.cflow.user.provider.tracker.AppLogBuilder
import java.util.concurrent.Callable

/**
 * Sends the font selection app log.
 */
class FontSetLogCallable(private val result: Any) : Callable<Unit> {
    override fun call() {
        AppLogBuilder().apply {
            title = "font_set"
            // call throws ClassCastException unless result is a FontFormat.
            properties = listOf("font_type" to (result as FontFormat).value)
        }.send()
    }
}
