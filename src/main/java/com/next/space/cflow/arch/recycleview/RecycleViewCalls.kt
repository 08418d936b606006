@file:JvmName("RecycleViewCalls")

package com.next.space.cflow.arch.recycleview

import androidx.recyclerview.widget.RecyclerView

/**
 * The list's root touch listener (created on first use), as a call.
 */
fun RecyclerView.getRootOnItemTouchListener(): RootOnItemTouchListener = rootOnItemTouchListener

/**
 * The item decorations now added to the list, in drawing order.
 */
fun RecyclerView.getItemDecorations(): List<RecyclerView.ItemDecoration> =
    (0 until itemDecorationCount).map { getItemDecorationAt(it) }
