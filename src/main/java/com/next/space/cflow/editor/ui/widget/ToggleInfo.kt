/*
 * Lets a caller holding the RecyclerView query and drive a toggle on any of its view holders; the
 * toggle's bounds are written into a caller-supplied Rect instead of being returned.
 */
package com.next.space.cflow.editor.ui.widget

import android.graphics.Rect
import androidx.recyclerview.widget.RecyclerView

interface ToggleInfo {
    fun getToggleBounds(parent: RecyclerView, holder: RecyclerView.ViewHolder, outRect: Rect)

    fun isToggleable(parent: RecyclerView, holder: RecyclerView.ViewHolder): Boolean

    fun isOpened(parent: RecyclerView, holder: RecyclerView.ViewHolder): Boolean

    fun toggle(parent: RecyclerView, holder: RecyclerView.ViewHolder)

    fun onShowToggleButton(parent: RecyclerView, holder: RecyclerView.ViewHolder, isShow: Boolean)
}
