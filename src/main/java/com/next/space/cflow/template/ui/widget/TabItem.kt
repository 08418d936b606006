/*
 * Fixed tab descriptor for the tab layout's CustomTabEntity interface: each getter returns its
 * constructor value, so a default item has an empty title and 0 for both icons.
 */
package com.next.space.cflow.template.ui.widget

import com.flyco.tablayout.listener.CustomTabEntity

class TabItem(
    val title: String = "",
    val selectedIcon: Int = 0,
    val unselectedIcon: Int = 0
) :CustomTabEntity {
    override fun getTabTitle(): String {
        return title
    }

    override fun getTabSelectedIcon(): Int {
        return selectedIcon
    }

    override fun getTabUnselectedIcon() :Int{
        return unselectedIcon
    }

}
