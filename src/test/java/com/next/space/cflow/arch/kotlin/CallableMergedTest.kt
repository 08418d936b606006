package com.next.space.cflow.arch.kotlin

import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * A merged callable on a scope like the app's global one (BlockRepository.syncRootMergeCallable):
 * calls with the same arguments share a run while it lasts; once its result is out, the same
 * arguments start a new run, and every call returns.
 */
class CallableMergedTest {

    @Test(timeout = 60_000)
    fun theSameCallRepeatedReturnsEachTime() = runBlocking {
        for (strategy in CallableMerged.MergeStrategy.values()) {
            val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
            val runs = AtomicInteger()
            val sync = CallableMerged.OneArgs<String, String>(scope, strategy) {
                runs.incrementAndGet()
                "synced $it"
            }
            try {
                repeat(50) { call ->
                    assertEquals("$strategy, call $call", "synced space-1", withTimeout(5_000) { sync("space-1") })
                }
                assertEquals("$strategy: a call after the last result was out joined it", 50, runs.get())
            } finally {
                scope.cancel()
            }
        }
    }
}
