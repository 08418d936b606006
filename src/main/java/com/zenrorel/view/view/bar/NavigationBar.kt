/*
 * A navigation bar placeholder that measures to zero height when the device lacks a navigation bar
 * or its activity hides one. Otherwise it uses the inherited height.
 */
package com.zenrorel.view.view.bar

import android.content.Context
import android.util.AttributeSet
import com.zenrorel.application.activity.findActivity
import com.zenrorel.utils.BarUtils

open class NavigationBar : NavigationBarPlaceHolder {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun getBarHeight(): Int {
        if (!BarUtils.isSupportNavBar()) {
            return 0
        }
        // When no activity is found from the context, the visibility check is skipped and the full
        // height is used.
        findActivity(context)?.also {
            if (!BarUtils.isNavBarVisible(it)) {
                return 0
            }
        }
        return super.getBarHeight()
    }
}
