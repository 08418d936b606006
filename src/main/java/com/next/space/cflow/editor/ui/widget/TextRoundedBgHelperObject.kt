package com.next.space.cflow.editor.ui.widget

import android.project.com.editor_provider.viewHolder.TextRoundedBgHelper
import com.next.space.cflow.arch.skin.colorInSkin
import com.next.space.cflow.resources.R
import com.zenrorel.utils.dp

object TextRoundedBgHelperObject {

    /**
     * 2dp is used for the left and right padding and for the corner radius.
     */
    private val dp2 = 2.dp
    val bgColor: Int by colorInSkin(R.color.bg_color_1)

    /**
     * A single shared helper is built once, when this object is first used, so the background colour keeps
     * the skin colour read at that time.
     */
    val bgHelper: TextRoundedBgHelper = TextRoundedBgHelper(
        horizontalPadding = dp2,
        verticalPadding = 0,
        radius = dp2.toFloat(),
        backgroundColor = bgColor
    )
}
