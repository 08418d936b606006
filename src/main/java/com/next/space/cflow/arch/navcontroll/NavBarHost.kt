/*
 * Lets a host show or hide its bottom navigation bar.
 */
package com.next.space.cflow.arch.navcontroll

/**
 * 底部导航条设置接口类
 */
interface NavBarHost {
    fun setNavBarVisible(visible: Boolean):Boolean
}
