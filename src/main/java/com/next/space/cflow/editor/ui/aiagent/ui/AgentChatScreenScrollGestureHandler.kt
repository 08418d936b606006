package com.next.space.cflow.editor.ui.aiagent.ui

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.unit.dp
import kotlin.math.abs

/**
 * Pointer-input block that runs once per gesture, from first down to the release of every pointer.
 */
internal class AgentChatScreenScrollGestureHandler(
    private val keyboard: SoftwareKeyboardController?,
    private val listState: LazyListState,
    private val followBottom: MutableState<Boolean>,
) : suspend (AwaitPointerEventScope) -> Unit {
    // AwaitPointerEventScope only allows suspending on its own receiver,
    // so the gesture runs in a receiver lambda that gets the scope passed in.
    private val dismissKeyboardOnScroll: suspend AwaitPointerEventScope.() -> Unit = {
        val down = awaitFirstDown(requireUnconsumed = false)
        var event = awaitPointerEvent()
        while (true) {
            val change = event.changes.firstOrNull { it.id == down.id }
            // Any vertical move past touch slop, up or down, stops following the bottom so
            // streamed replies don't pull the list away from the reader.
            if (change != null && abs(change.position.y - down.position.y) > viewConfiguration.touchSlop) {
                followBottom.value = false
            }
            // Only a downward drag of more than 24dp hides the keyboard; the sign matters, so an
            // upward drag keeps it open.
            if (change != null && change.position.y - down.position.y > 24.dp.toPx()) {
                keyboard?.hide()
            }
            // The loop ends once no pointer is pressed, so lifting a second finger alone doesn't
            // end the gesture.
            if (event.changes.any { it.pressed }.not()) break
            // Following resumes after release only if the list is already at its end.
            event = awaitPointerEvent()
        }
        if (!listState.canScrollForward) followBottom.value = true
    }

    override suspend fun invoke(scope: AwaitPointerEventScope) = dismissKeyboardOnScroll.invoke(scope)
}
