@file:JvmName("RecycleViewCalls")

package com.next.space.cflow.arch.recycleview

import androidx.recyclerview.widget.RecyclerView

/**
 * The item decorations now added to the list, in drawing order.
 */
fun RecyclerView.getItemDecorations(): List<RecyclerView.ItemDecoration> =
    (0 until itemDecorationCount).map { getItemDecorationAt(it) }
