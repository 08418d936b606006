package com.next.space.cflow.arch.widget

import android.graphics.Canvas
import android.graphics.Point
import android.view.View

/**
 * Drag shadow builder that draws nothing, so a drag started with it shows an invisible shadow.
 */
class TransparentDragShadow : View.DragShadowBuilder() {

    override fun onProvideShadowMetrics(outShadowSize: Point?, outShadowTouchPoint: Point?) {
        // Each zero dimension is raised to 1 because the framework rejects a zero-size shadow. For
        // example, 0×0 becomes 1×1, and the touch point is left unchanged.
        if (outShadowSize != null && outShadowSize.x == 0) {
            outShadowSize.x = 1
        }
        if (outShadowSize != null && outShadowSize.y == 0) {
            outShadowSize.y = 1
        }
    }

    override fun onDrawShadow(canvas: Canvas) {

    }
}
