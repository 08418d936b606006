/*
 * Converts positions between a ConcatAdapter and its children by summing the item counts of the
 * children before one.
 */
@file:JvmName("ConcatAdapterKt")

package com.next.space.cflow.editor.utils

import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView

@Suppress("UNCHECKED_CAST")
fun RecyclerView.Adapter<*>.getTopAdapterCount(concatAdapter: RecyclerView.Adapter<*>?): Int {
    // Take children A(3), B(5), C: calling this on C returns 8. An adapter not in the list gets
    // the total count, and a non-ConcatAdapter gives 0.
    if (concatAdapter is ConcatAdapter) {
        var mCount = 0
        (concatAdapter.adapters as List<RecyclerView.Adapter<RecyclerView.ViewHolder>>)
            .forEach { renderAdapter ->
                if (renderAdapter == this) {
                    return mCount
                }
                mCount += renderAdapter.itemCount
            }
        return mCount
    }
    return 0
}

/**
 * Position 4 over A(3), B(5) goes past A, leaves 1, and lands in B. A negative or too-large
 * position returns null.
 */
fun ConcatAdapter.getAdapterByItemPosition(position: Int): RecyclerView.Adapter<out RecyclerView.ViewHolder>? {
    var realPosition = position
    adapters.forEach {
        if (realPosition < it.itemCount && realPosition >= 0) {
            return it
        }
        realPosition -= it.itemCount
    }
    return null
}

fun ConcatAdapter.offsetChildPositionToParent(
    childAdapter: RecyclerView.Adapter<*>,
    position: Int,
): Int {
    return position + childAdapter.getTopAdapterCount(this)
}
