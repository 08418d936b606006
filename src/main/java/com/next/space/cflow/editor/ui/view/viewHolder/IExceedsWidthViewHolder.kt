/*
 * Lets a view holder report a width offset by filling a caller-supplied IntArray.
 */
package com.next.space.cflow.editor.ui.view.viewHolder

interface IExceedsWidthViewHolder {
	fun getWidthOffset(outOffset: IntArray)
}
