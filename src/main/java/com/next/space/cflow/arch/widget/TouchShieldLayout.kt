/*
 * FrameLayout that rejects every touch event. Its security filter returns false, so the
 * framework's touch dispatch drops each event before it reaches this layout or any of its
 * children. The four constructors only forward to the matching FrameLayout overloads.
 */
package com.next.space.cflow.arch.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * SuppressLint("ViewConstructor") 忽略不规范的构造函数申明提示
 */
@SuppressLint("ViewConstructor")
class TouchShieldLayout : FrameLayout {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * 重写该方法，丢弃所有触摸事件，不再分发给自身及子视图
     * @param event the event to filter
     * @return false
     */
    override fun onFilterTouchEventForSecurity(event: MotionEvent?): Boolean {
        return false
    }

}
