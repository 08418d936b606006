/*
 * Gives each RecyclerView a single RootOnItemTouchListener that is created lazily. It is stored in
 * a view tag and attached on first access.
 */
@file:JvmName("RootOnItemTouchListenerKt")

package com.next.space.cflow.arch.recycleview

import androidx.recyclerview.widget.RecyclerView
import com.next.space.cflow.arch.R

val RecyclerView.rootOnItemTouchListener:RootOnItemTouchListener get() {
    var listener = getTag(R.id.tag_root_on_item_touch_listener) as? RootOnItemTouchListener
    // The tag check ensures repeated reads return the same listener instead of adding another one.
    if (listener == null) {
        listener = RootOnItemTouchListener()
        setTag(R.id.tag_root_on_item_touch_listener,listener)
        addOnItemTouchListener(listener)
    }
    return listener
}
