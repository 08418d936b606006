/*
 * Extensions for working with a RecyclerView's item decorations, plus a touch hook that suppresses
 * layout. Decorations are read live by index, so the iterator and the sequence always reflect the
 * current list.
 */
@file:JvmName("RecycleViewExtKt")

package com.next.space.cflow.arch.recycleview

import android.view.View
import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.clearItemDecorations() {
    // Removes from the last index downward, so no removal shifts an index that is still to be
    // visited.
    for (i in itemDecorationCount - 1 downTo 0) {
        removeItemDecorationAt(i)
    }
}

fun RecyclerView.itemDecorationIterator(): MutableIterator<RecyclerView.ItemDecoration> {
    return object : MutableIterator<RecyclerView.ItemDecoration> {

        /**
         * Index of the next decoration to return; next() reads it and then advances it.
         */
        private var index = 0

        override fun hasNext(): Boolean {
            return index < itemDecorationCount
        }

        override fun next(): RecyclerView.ItemDecoration {
            return getItemDecorationAt(index++)
        }

        override fun remove() {
            // Steps back to the decoration that was last returned, so remove() needs a prior
            // next(). Later items move down one slot, and the next call to next() reads the item
            // that followed the removed one.
            index--
            removeItemDecorationAt(index)
        }
    }
}

/**
 * Every iteration builds a fresh iterator over the live list, so the sequence can be iterated more
 * than once.
 */
val RecyclerView.itemDecorations: Sequence<RecyclerView.ItemDecoration>
    get() = object : Sequence<RecyclerView.ItemDecoration> {
        override fun iterator(): Iterator<RecyclerView.ItemDecoration> {
            return itemDecorationIterator()
        }
    }

/**
 * One listener is shared by every RecyclerView and is created on first use. It returns false, so
 * the touch is not consumed and normal dispatch continues.
 */
private val delaySuppressLayoutTouchListener by lazy {
    View.OnTouchListener { view, _ ->
        (view as? RecyclerView)?.suppressLayout(true)
        false
    }
}

/**
 * 触摸时暂停 RecyclerView 的 layout
 */
fun RecyclerView.delaySuppressLayout() {
    // Replaces any OnTouchListener already set on this view.
    setOnTouchListener(delaySuppressLayoutTouchListener)
}
