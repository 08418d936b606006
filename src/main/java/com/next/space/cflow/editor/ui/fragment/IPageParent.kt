/*
 * Back and forward navigation checks and actions, plus footer visibility, for a page's parent.
 */
package com.next.space.cflow.editor.ui.fragment

interface IPageParent {
    fun onBackPressed()

    fun onForwardPressed()

    fun canBack():Boolean

    fun canForward():Boolean

    fun setFootVisibility(visibility: Int)
}
