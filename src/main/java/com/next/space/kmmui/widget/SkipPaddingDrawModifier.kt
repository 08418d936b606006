/*
 * Runs a custom draw callback with the paired layout modifier's padding, and skips it when that
 * modifier's last measure found empty content.
 */
package com.next.space.kmmui.widget

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.draw.DrawModifier
import androidx.compose.ui.graphics.drawscope.ContentDrawScope

class SkipPaddingDrawModifier(
    val skipPadding: SkipEmptyPaddingModifier,
    val onDraw: ContentDrawScope.(PaddingValues) -> Unit
) : DrawModifier {

    override fun ContentDrawScope.draw() {
        if (!skipPadding.isEmpty) {
            onDraw(skipPadding.paddingValues)
        }
    }
}
