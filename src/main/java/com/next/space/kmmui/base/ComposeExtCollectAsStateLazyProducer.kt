/*
 * Turns a flow into the suspend block that a produce-state scope runs. With no extra context, the
 * flow is collected straight into a state writer. Otherwise collection is handed to a context
 * collector inside that context.
 */
package com.next.space.kmmui.base

import androidx.compose.runtime.ProduceStateScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

internal class ComposeExtCollectAsStateLazyProducer<T : Any?>(
    private val context: CoroutineContext,
    private val flow: Flow<T>,
    private val produceStateScope: ProduceStateScope<T>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // An empty context adds nothing, so the withContext switch is skipped.
        if (context == EmptyCoroutineContext) {
            flow.collect(ComposeExtCollectAsStateLazyStateWriter(produceStateScope))
        } else {
            // Collect on the requested context instead of the caller's
            withContext(context, ComposeExtCollectAsStateLazyContextCollector(flow, produceStateScope))
        }
    }
}
