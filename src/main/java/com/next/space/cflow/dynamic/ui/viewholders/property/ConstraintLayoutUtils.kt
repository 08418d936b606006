/*
 * Splits one constraint row between two views that sit on either side of a middle arrow, using
 * their measured widths. The work is posted so the widths are read after a layout pass. Each
 * branch rewrites the layout params of both side views, and one requestLayout on the root follows.
 */
package com.next.space.cflow.dynamic.ui.viewholders.property

import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.next.space.cflow.editor.R

/**
 * 按宽度分配箭头两侧视图的布局
 */
object ConstraintLayoutUtils {
    /**
     * Center is expected to carry the id R.id.arrow, because the rewritten constraints name that
     * id rather than the center view itself.
     */
    fun updateHalvingLayout(root: ConstraintLayout, first: View, center: View, last: View) {
        first.post {
            val beforeTextViewWidth = first.width
            val afterTextViewWidth = last.width
            val arrowWidth = center.width
            val totalWidth = root.width

            // Example: root 300, arrow 20, before 100, after 150. Since 270 < 300, both sides wrap
            // and pack to the start, and constrainedWidth keeps the last view inside its bounds.
            if (beforeTextViewWidth + afterTextViewWidth + arrowWidth < totalWidth) {
                // 一行能显示全
                (first.layoutParams as ConstraintLayout.LayoutParams).apply {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                    endToStart = R.id.arrow
                    horizontalBias = 0f
                    horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
                    first.layoutParams = this
                }
                (last.layoutParams as ConstraintLayout.LayoutParams).apply {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                    constrainedWidth = true
                    startToEnd = R.id.arrow
                    last.layoutParams = this
                }
            } else if (beforeTextViewWidth < (totalWidth - arrowWidth) / 2) {
                // before一半以下,after剩余全部
                (first.layoutParams as ConstraintLayout.LayoutParams).apply {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                    endToStart = R.id.arrow
                    first.layoutParams = this
                }
                (last.layoutParams as ConstraintLayout.LayoutParams).apply {
                    width = 0
                    horizontalWeight = 1f
                    startToEnd = R.id.arrow
                    last.layoutParams = this
                }
            } else if (afterTextViewWidth < (totalWidth - arrowWidth) / 2) {
                // after少于一半,before真剩余全部
                (first.layoutParams as ConstraintLayout.LayoutParams).apply {
                    width = 0
                    horizontalWeight = 1f
                    endToStart = R.id.arrow
                    first.layoutParams = this
                }
                (last.layoutParams as ConstraintLayout.LayoutParams).apply {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                    startToEnd = R.id.arrow
                    last.layoutParams = this
                }
            } else {
                (first.layoutParams as ConstraintLayout.LayoutParams).apply {
                    width = 0
                    horizontalWeight = 1f
                    endToStart = R.id.arrow
                    first.layoutParams = this
                }
                (last.layoutParams as ConstraintLayout.LayoutParams).apply {
                    width = 0
                    horizontalWeight = 1f
                    startToEnd = R.id.arrow
                    last.layoutParams = this
                }
            }
            root.requestLayout()
        }
    }
}
