/*
 * Holds app-wide UI constants: a dialog dim amount, default block colors resolved through
 * colorInSkin, and a switch-panel minimum height computed on first use.
 */
package com.next.space.cflow.arch.commons

import com.next.space.cflow.arch.skin.colorInSkin
import com.next.space.cflow.resources.R
import com.zenrorel.utils.getDp

object AppConstants {
    const val DIALOG_DIM_AMOUNT = 0.2f
    val BLOCK_DEFAULT_TEXT_COLOR by colorInSkin(R.color.text_color_1)
    val blockDefaultBackgroundColorFile by colorInSkin(R.color.bg_upload_color_8)
    val BLOCK_DEFAULT_LEFT_ICON_COLOR by colorInSkin(R.color.text_color_1)
    val SWITCH_PANEL_MIN_HEIGHT by lazy { getDp(120) }
}
