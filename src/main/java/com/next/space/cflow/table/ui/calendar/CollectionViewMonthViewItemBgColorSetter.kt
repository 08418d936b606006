/*
 * Fills a GradientDrawable with the given color; usable as any (GradientDrawable, Int) -> Unit
 * function.
 */
package com.next.space.cflow.table.ui.calendar

import android.graphics.drawable.GradientDrawable

internal object CollectionViewMonthViewItemBgColorSetter : (GradientDrawable, Int) -> Unit {
    override fun invoke(drawable: GradientDrawable, color: Int) {
        drawable.setColor(color)
    }
}
