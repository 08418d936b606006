/*
 * Adapts a plain callback into a suspending scope block that runs it, ignoring the scope.
 */
package com.next.space.cflow.arch.activity

import kotlinx.coroutines.CoroutineScope

class LifeCycleExtDestroyActionRunner(
    private val action: () -> Unit
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        action()
    }
}
