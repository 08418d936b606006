/*
 * When called, sends a layout_set app log that carries the chosen page layout's value as
 * layout_type.
 */
package com.next.space.cflow.editor.ui.operation

import com.next.space.block.model.PageLayoutEnum
import com.next.space.cflow.user.provider.tracker.AppLogBuilder
import java.util.concurrent.Callable

/**
 * Sends the layout selection app log.
 */
class LayoutSetLogCallable(private val result: Any) : Callable<Unit> {
    override fun call() {
        AppLogBuilder().apply {
            title = "layout_set"
            // call throws ClassCastException unless result is a PageLayoutEnum.
            properties = listOf("layout_type" to (result as PageLayoutEnum).value)
        }.send()
    }
}
