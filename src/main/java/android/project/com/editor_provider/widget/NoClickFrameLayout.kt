/*
 * A FrameLayout that takes touch streams away from its children. Any event with more than one
 * pointer is always intercepted. When isIntercept is set, it also intercepts any ACTION_UP, and
 * any ACTION_MOVE that comes more than 300 ms after the ACTION_DOWN. Once the layout intercepts,
 * Android sends the child ACTION_CANCEL, so the child never sees the up.
 */
package android.project.com.editor_provider.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

class NoClickFrameLayout : FrameLayout {
    private var y: Float? = null
    var startTime: Long = 0
    private var count: Int = 0
    var isIntercept = false
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        count = event.pointerCount
        // Multi-touch gestures are kept from children whether or not isIntercept is set.
        if (count > 1) {
            return true
        }
        if (isIntercept) {
            val action = event.action
            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    y = event.y
                    startTime = System.currentTimeMillis()
                }
                MotionEvent.ACTION_MOVE -> {
                    val time = System.currentTimeMillis() - startTime
                    // Example: a down at t=0 followed by a move at t=350 ms gives time 350 > 300,
                    // so the layout intercepts. A move at 200 ms still reaches the child.
                    if (time > 300) {
                        return true
                    }
                }
                MotionEvent.ACTION_UP -> {
                    return true
                }
            }
        }
        return super.onInterceptTouchEvent(event)
    }

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    private fun initView() {
    }

    init {
        y = 0f
        count = 1
    }
}
