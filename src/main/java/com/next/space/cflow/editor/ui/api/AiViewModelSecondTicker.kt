/*
 * Flow body that emits "1" at once and then every second; it only stops when the collecting
 * coroutine is cancelled, at the delay call.
 */
package com.next.space.cflow.editor.ui.api

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

/**
 * 倒计时，每秒向Flow<String>发送消息
 */
internal class AiViewModelSecondTicker : suspend (FlowCollector<String>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<String>) {
        collector.emit("1")
        while (true) {
            delay(1000)
            collector.emit("1")
        }
    }
}
