/*
 * Holds an underline's color resource, its vertical offset and whether it is dashed.
 */
package com.next.space.cflow.editor.ui.widget.spans

import androidx.annotation.ColorRes

data class UnderlineConfig(
    @ColorRes val colorRes: Int, // 颜色资源
    val verticalOffset: Int = 0,
    val isDash: Boolean = false
)
