package com.next.space.cflow.arch.recycleview

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * A touch listener registered under a RecyclerView's RootOnItemTouchListener. Besides the usual
 * calls it hears about the events another child intercepted.
 */
interface ChildOnItemTouchListener : RecyclerView.OnItemTouchListener {

    /**
     * A copy of each event of a gesture another child intercepted. Listeners that only track
     * gestures (a detector) feed it on; the default ignores it.
     */
    fun auditionEvent(rv: RecyclerView, e: MotionEvent) = Unit

    /**
     * Another child has just started intercepting the gesture; listeners drop any state they kept
     * for it. The default keeps none.
     */
    fun onOthersInterceptingTouchEvent(rv: RecyclerView, e: MotionEvent) = Unit
}
