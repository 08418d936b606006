/*
 * Toggles the shared scale state between 1x and 2x on each double tap and re-centres the offset.
 */
package com.next.space.cflow.editor.ui.aiagent.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

/** 双击在 1x 与 2x 之间切换。 */
private suspend fun PointerInputScope.detectDoubleTapZoom(
    scaleState: MutableState<Float>,
    offsetState: MutableState<Offset>
) {
    // Any scale above 1, for example 3.5 after a pinch, snaps back to 1, while exactly 1 goes to
    // 2.
    detectTapGestures(
        onDoubleTap = {
            val next = if (scaleState.value > 1f) 1f else 2f
            scaleState.value = next
            offsetState.value = Offset.Zero
        }
    )
}
