package com.next.space.cflow.arch.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The root of the main screen's layout (activity_main): a FrameLayout that stacks the drawer
 * layouts (pad or phone), the content containers and the bottom bar, in layout order.
 */
open class RootView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr)
