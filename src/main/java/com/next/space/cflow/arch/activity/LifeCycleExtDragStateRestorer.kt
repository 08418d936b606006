/*
 * Suspending scope block that sets a bottom sheet window's draggable flag back to preState; it
 * does nothing when behavior is null.
 */
package com.next.space.cflow.arch.activity

import com.zenrorel.arch.component.BottomSheetWindowComponent
import kotlinx.coroutines.CoroutineScope

internal class LifeCycleExtDragStateRestorer(
    private val bottomWindow: BottomSheetWindowComponent,
    private val preState: Boolean
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        bottomWindow.behavior?.isDraggable = preState
    }
}
