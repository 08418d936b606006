/*
 * A RecyclerView that, when disallowParentInterceptTouchEvent is on, asks its parent on each
 * ACTION_DOWN to stop intercepting the rest of the gesture. The exception is a down on a child
 * whose adapter position is listed in exceptChildPositionList.
 */
package androidx.recyclerview.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

open class DisallowInterceptRecyclerView : HookRecyclerView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    var disallowParentInterceptTouchEvent = false

    val exceptChildPositionList = mutableListOf<Int>()

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN && disallowParentInterceptTouchEvent) {
            val view = findChildViewUnder(ev.x, ev.y)
            // A down on empty space (view == null) also blocks the parent. A down on an excepted
            // position leaves the parent free to intercept, for example to scroll.
            if (view != null && exceptChildPositionList.contains(getChildAdapterPosition(view))) {
                return super.onInterceptTouchEvent(ev)
            } else {
                parent?.requestDisallowInterceptTouchEvent(true)
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

}
