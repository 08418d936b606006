@file:JvmName("RecycleViewFunctions")

package com.next.space.cflow.arch.recycleview

import androidx.recyclerview.widget.RecyclerView

/**
 * The root touch listener of [recyclerView] (created on first use).
 */
fun getRootOnItemTouchListener(recyclerView: RecyclerView): RootOnItemTouchListener = recyclerView.rootOnItemTouchListener
