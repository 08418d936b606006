/*
 * Multiplies the shared scale by each gesture's zoom factor, clamped to 1–4, and adds the pan to
 * the offset only while the image stays zoomed in.
 */
package com.next.space.cflow.editor.ui.aiagent.ui

import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

/** 双指捏合缩放；放大后可平移。 */
private suspend fun PointerInputScope.detectPinchZoom(
    scaleState: MutableState<Float>,
    offsetState: MutableState<Offset>
) {
    // For example, scale 3 with zoom 1.5 gives 4.5, which is clamped to 4.
    detectTransformGestures(
        onGesture = { _, pan, zoom, _ ->
            scaleState.value = (scaleState.value * zoom).coerceIn(1f, 4f)
            if (scaleState.value > 1f) {
                // The check uses the scale after clamping.
                offsetState.value += pan
            } else {
                // At 1x the offset is reset, so the image cannot stay shifted.
                offsetState.value = Offset.Zero
            }
        }
    )
}
