/*
 * Builds a divider decoration from one color, width and margin, drawn between columns or between
 * rows depending on orientation. getItemOffsets stores the RecyclerView it serves, so the lookup
 * can read the adapter's item count and leave out the last item's divider when showLastDivider is
 * false.
 */
package com.next.space.cflow.arch.recycleview.decoration

import android.graphics.Color
import android.graphics.Rect
import android.view.View

import androidx.annotation.IntDef
import androidx.recyclerview.widget.RecyclerView

import com.zenrorel.utils.getDp
import com.zenrorel.view.recyclerview.itemdecorations.DividerItemDecoration

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * 支持跟支持列表的 recycleview 使用，自动判定是否需要设置最后一个分割线
 *
 * 如需更细粒度的控制，可直接使用 DividerItemDecoration
 */
class SimpleDividerItemDecoration(
    @Orientation orientation: Int,
    color: Int = Color.GRAY,
    strokeWidth: Int = 1.getDp(),
    margin: Int = 0,
    showLastDivider: Boolean = true,
) : DividerItemDecoration() {
    /**
     * Null until the first getItemOffsets call; until then every position gets a divider.
     */
    private var recycleView: RecyclerView? = null

    init {
        setDividerLookup(object : DividerLookup {
            val divider: Divider = Divider.Builder().color(color).margin(margin, margin).size(strokeWidth).build()

            private fun drawPos(pos: Int): Boolean {
                if (!showLastDivider) {
                    val rv = recycleView
                    if (rv != null && rv.adapter != null) {
                        // With itemCount 5, position 4 gives 5 == 5, so the last item gets no
                        // divider.
                        if (pos + 1 == rv.adapter!!.itemCount) {
                            return false
                        }
                    }
                }
                return true
            }

            override fun getVerticalDivider(position: Int): Divider? {
                // RecyclerView.HORIZONTAL is 0, so a horizontal list gets vertical dividers, and
                // VERTICAL (1) selects the horizontal ones below.
                return if (orientation == 0 && drawPos(position)) {
                    divider
                } else {
                    null
                }
            }

            override fun getHorizontalDivider(position: Int): Divider? {
                return if (orientation == 1 && drawPos(position)) divider else null
            }
        })
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        recycleView = parent
        super.getItemOffsets(outRect, view, parent, state)
    }

    @IntDef(RecyclerView.HORIZONTAL, RecyclerView.VERTICAL)
    @Retention(AnnotationRetention.SOURCE)
    annotation class Orientation
}
