/*
 * Extension helpers for TitleBar. The left button shows a back icon, a close icon or cancel text
 * depending on navigation depth, and the title colours are bound to skin colour resources.
 */
@file:JvmName("BaseTitleBarStyleKt")

package com.next.space.cflow.arch.widget

import androidx.annotation.ColorRes
import com.hjq.bar.TitleBar
import com.next.space.cflow.arch.skin.DrawableInSkin
import com.next.space.cflow.arch.skin.setColorIdInSkin
import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.fragment.navigation.INavigationController

fun TitleBar.updateNavigationState(nav: INavigationController,closeIcon:Int?=null) {
    updateNavigationState(nav.navigationCount,closeIcon)
}

fun TitleBar.updateNavigationState(navCount:Int, closeIcon:Int?=null) {
    // More than one entry means there is a page to go back to; for example, navCount 2 shows the
    // back icon.
    if(navCount > 1){
        leftTitle = ""
        leftIcon = DrawableInSkin(R.drawable.ic_line_page_list_back)
    } else{
        // Zero is treated like null and falls back to the cancel text.
        if (closeIcon != null && closeIcon != 0) {
            leftTitle = ""
            leftIcon = DrawableInSkin(closeIcon)
        } else {
            leftTitle = applicationContext.getString(R.string.cancel)
            leftIcon = null
        }
    }
}

fun TitleBar.setUniverseSkinColor(@ColorRes color: Int) {
    setColorIdInSkin(TitleBar::setTitleColor,color)
    setColorIdInSkin(TitleBar::setLeftTitleColor,color)
    setColorIdInSkin(TitleBar::setRightTitleColor,color)
}
