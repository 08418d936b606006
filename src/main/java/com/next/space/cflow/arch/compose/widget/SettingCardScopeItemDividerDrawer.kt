package com.next.space.cflow.arch.compose.widget

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.unit.LayoutDirection

/**
 * Draws a setting item and then its divider, filling the item's bottom padding from the start
 * inset to the end.
 */
class SettingCardScopeItemDividerDrawer(private val dividerColor: Color) : (ContentDrawScope, PaddingValues) -> Unit {
    override fun invoke(scope: ContentDrawScope, padding: PaddingValues) {
        with(scope) {
            drawContent()
            val bottom = padding.calculateBottomPadding().toPx()
            if (bottom <= 0f) return
            val inset = SettingCardScope.dividerStartInset.toPx().coerceAtMost(size.width)
            val left = if (layoutDirection == LayoutDirection.Rtl) 0f else inset
            drawRect(
                color = dividerColor,
                topLeft = Offset(left, size.height - bottom),
                size = Size(size.width - inset, bottom),
            )
        }
    }
}
