/*
 * Suspending scope block that turns off dragging on a bottom sheet window; it does nothing when
 * behavior is null.
 */
package com.next.space.cflow.arch.activity

import com.zenrorel.arch.component.BottomSheetWindowComponent
import kotlinx.coroutines.CoroutineScope

internal class LifeCycleExtDragDisabler(
    private val bottomWindow: BottomSheetWindowComponent
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        bottomWindow.behavior?.isDraggable = false
    }
}
