/*
 * Builds RecyclerView layout managers for template lists. A span count above 1 gives a grid in
 * which positions marked by isHeader span the whole row. Otherwise the result is a plain vertical
 * list.
 */
@file:JvmName("TemplateLayoutManagersKt")

package com.next.space.cflow.template.ui.common

import android.content.Context

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.next.space.cflow.arch.utils.isPad

fun createTemplateLayoutManager(
    context: Context,
    spanCount: Int,
    isHeader: (position: Int) -> Boolean
): RecyclerView.LayoutManager {
    return if (spanCount > 1) {
        GridLayoutManager(context, spanCount).apply {
            this.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (isHeader(position))
                        // Reads the grid's span count at lookup time, so a header still fills the
                        // row if the count changes later.
                        this@apply.spanCount
                    else
                        1
                }
            }
        }
    } else {
        LinearLayoutManager(context)
    }
}


fun createOfficialTemplateLayoutManager(
    context: Context,
    isHeader: (position: Int) -> Boolean
): RecyclerView.LayoutManager {
    // On phones the single column yields a LinearLayoutManager, so isHeader is never consulted
    // there.
    val spanCount = if (isPad()) 2 else 1
    return createTemplateLayoutManager(context, spanCount, isHeader)
}

fun createCustomTemplateLayoutManager(
    context: Context,
    isHeader: (position: Int) -> Boolean
): RecyclerView.LayoutManager {
    // Custom templates always get a grid: 4 columns on pads and 2 elsewhere.
    val spanCount = if (isPad()) 4 else 2
    return createTemplateLayoutManager(context, spanCount, isHeader)
}
