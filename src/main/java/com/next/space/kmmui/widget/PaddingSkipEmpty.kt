/*
 * Builds a composed modifier from a SkipEmptyPaddingModifier made from paddingValues and the
 * current layout direction. When onDraw is given, it chains a SkipPaddingDrawModifier that
 * receives that padding modifier and onDraw.
 */
package com.next.space.kmmui.widget

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.platform.LocalLayoutDirection

/**
 * 忽略 Padding 为 0 的 paddingSkipEmpty
 */
fun Modifier.paddingSkipEmpty(paddingValues: PaddingValues, onDraw: (ContentDrawScope.(paddingInfo: PaddingValues) -> Unit)? = null): Modifier = composed {
    // The direction is read at the composition where the modifier is used, so start and end
    // padding follow that layout.
    val layoutDirection = LocalLayoutDirection.current
    val paddingModifier = SkipEmptyPaddingModifier(paddingValues, layoutDirection)
    if (onDraw == null) {
        paddingModifier
    } else {
        // Only the current value is passed on, so each recomposition hands the draw modifier the
        // newest onDraw.
        val onDrawLatest = rememberUpdatedState(newValue = onDraw)
        paddingModifier.then(SkipPaddingDrawModifier(paddingModifier, onDrawLatest.value))
    }
}
