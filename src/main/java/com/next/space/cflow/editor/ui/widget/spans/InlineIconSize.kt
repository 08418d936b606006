/*
 * Maps a text size to inline icon sizes: 1.25 times the text size rounded for regular icons (14
 * gives 18), and 5/3 times it truncated for user icons (14 gives 23).
 */
package com.next.space.cflow.editor.ui.widget.spans

import com.next.space.cflow.resources.R
import com.zenrorel.arch.XXF

import kotlin.math.roundToInt

object InlineIconSize {
    private val defaultTextSize =
        XXF.getApplication().resources.getDimension(R.dimen.C3_14px_regular)

    /**
     * This is computed once, from the default text-size dimension resource.
     */
    val defaultIconSize = getIconSize(defaultTextSize)


    fun getIconSize(textSize: Float) = (textSize * 1.25).roundToInt()

    /**
     * for user icon.
     */
    fun getUserIconSize(textSize: Float) = (textSize * 5f / 3f).toInt()

    fun getIconSize(textSize: Int) = getIconSize(textSize.toFloat())
}
