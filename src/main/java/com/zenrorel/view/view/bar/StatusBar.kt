/*
 * A status bar placeholder that measures to zero when its hosting activity hides the status bar.
 * Otherwise it uses the inherited height, and it skips the check when no activity is found.
 */
package com.zenrorel.view.view.bar

import android.content.Context
import android.util.AttributeSet
import com.zenrorel.application.activity.findActivity
import com.zenrorel.utils.BarUtils

open class StatusBar : StatusBarPlaceHolder {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun getBarHeight(): Int {
        findActivity(context)?.also {
            if (!BarUtils.isStatusBarVisible(it)) {
                return 0
            }
        }
        return super.getBarHeight()
    }
}
