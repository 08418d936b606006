/*
 * FlowCollector that copies each emitted value into a produceState scope.
 */
package com.next.space.kmmui.base

import androidx.compose.runtime.ProduceStateScope

import kotlinx.coroutines.flow.FlowCollector

// 把收集到的数据写入 produceState 的状态
internal class ComposeExtCollectAsStateLazyStateWriter<T>(
    private val scope: ProduceStateScope<T>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Each emission overwrites the previous state value.
        scope.value = value
    }
}
