/*
 * RecyclerView that claims horizontal drags from its parent during the first 100 ms of a gesture
 * and then lets the parent intercept again. On DOWN it records the time and position and blocks
 * parent interception. MOVE decides whether to take the gesture, and UP or CANCEL releases the
 * parent.
 */
package com.next.space.cflow.arch.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

class InnerRecyclerView : RecyclerView {
	companion object {
		/**
		 * 当在事件分发的时间超过100毫秒则不做事件检测了（由于事件分发机制，一般的嵌套滑动冲突已经被解决）
		 */
		private const val CHECK_INTERCEPT_TOUCH_EVENT_TIME: Long = 100
	}

	/**
	 * Three quarters of the system touch slop, using integer math; for example, a slop of 8 px
	 * gives 6 px.
	 */
	private val horizontalScrollThreshold = ViewConfiguration.get(context).scaledTouchSlop * 3 / 4

	private var startX  = 0f

	private var startY  = 0f

	private var downTime = 0L

	constructor(context: Context) : super(context)

	constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)


	override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
		when (e.action) {
			MotionEvent.ACTION_DOWN -> {
				downTime = System.currentTimeMillis()
				startX = e.x
				startY = e.y
				// 显然此处优先判断本身屏幕滑动方向
				parent.requestDisallowInterceptTouchEvent(true)
			}

			MotionEvent.ACTION_MOVE -> {
				// Inside the window, a drag is taken only when its horizontal travel passes the
				// threshold and exceeds its vertical travel. Once the window has passed, the
				// parent may intercept.
				if (System.currentTimeMillis() - downTime < CHECK_INTERCEPT_TOUCH_EVENT_TIME) {
					val dx = abs(e.x - startX)
					val dy = abs(e.y - startY)
					if (dx > horizontalScrollThreshold && dx > dy) {//左右滑
						// 此处不能用disallowInterceptTouchEvent DISALLOW_INTERCEPT_TOUCH_EVENT_FLAG 还会拦截
						parent.requestDisallowInterceptTouchEvent(true)
						// Returning true takes the gesture from the children, which then receive
						// ACTION_CANCEL.
						return true
					}
				} else {
					parent.requestDisallowInterceptTouchEvent(false)
				}
			}

			// Clears the block set on DOWN so the next gesture starts unrestricted.
			MotionEvent.ACTION_UP -> {
				parent.requestDisallowInterceptTouchEvent(false)
			}

			MotionEvent.ACTION_CANCEL ->
				parent.requestDisallowInterceptTouchEvent(false)

		}

		return super.onInterceptTouchEvent(e)

	}

}
