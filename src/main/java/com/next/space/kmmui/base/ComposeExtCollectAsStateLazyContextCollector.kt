/*
 * Collects a flow and writes each emitted value into a produceState scope.
 */
package com.next.space.kmmui.base

import androidx.compose.runtime.ProduceStateScope

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

// 在指定的协程上下文中收集流，并写入 produceState 的状态
internal class ComposeExtCollectAsStateLazyContextCollector<T>(
    private val flow: Flow<T>,
    private val scope: ProduceStateScope<T>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        // The coroutineScope argument is unused; this suspends until the flow completes.
        flow.collect { scope.value = it }
    }
}
