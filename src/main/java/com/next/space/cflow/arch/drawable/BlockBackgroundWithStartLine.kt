/*
 * Draws a tinted base layer with a start line layer of startLineWidth over it. setColor derives
 * both colors from one input, while showBaseLayer removes the tint and makes the line fully
 * transparent.
 */
package com.next.space.cflow.arch.drawable

import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import com.next.space.block.common.color.BaseColorList
import com.next.space.block.common.color.BaseColorList.calendarBackground
import com.next.space.block.common.color.BaseColorList.tableLineColor

class BlockBackgroundWithStartLine(private val baseLayer: GradientDrawable, private val startLineLayer: GradientDrawable, startLineWidth: Int) : LayerDrawable(
    arrayOf(baseLayer, startLineLayer)
) {
    init {
        // SRC_IN lets the tint replace the base color while keeping its shape.
        baseLayer.setTintMode(PorterDuff.Mode.SRC_IN)
        // Index 1 is the start line, so only it is narrowed.
        setLayerWidth(1, startLineWidth)
    }

    fun showBaseLayer() {
        baseLayer.setTintList(null)
        startLineLayer.setColor(0)
    }

    fun setColor(color: Int, showStartLine: Boolean = true) {
        baseLayer.setTint(color.calendarBackground)
        startLineLayer.setColor(
            if (showStartLine) {
                color.tableLineColor
            } else {
                0x00000000
            }
        )
    }
}
