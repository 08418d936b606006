/*
 * Shares one RecyclerView item-touch slot among a list of child listeners. On each intercept call
 * the children are asked in registration order. The first child that returns true, unless the
 * event is a cancel, becomes the intercepting child. The other ChildOnItemTouchListener children
 * are then notified, and any children after it are not asked. Touch events go to that child, while
 * the remaining ChildOnItemTouchListener children receive them through auditionEvent.
 */
package com.next.space.cflow.arch.recycleview

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class RootOnItemTouchListener : RecyclerView.OnItemTouchListener {


    /**
     * Cleared on every intercept call, so it only names a child that claimed the current event.
     */
    private var interceptingChild: RecyclerView.OnItemTouchListener? = null
    private val children: ArrayList<RecyclerView.OnItemTouchListener> = ArrayList()


    fun addChildListener(onItemTouchListener: RecyclerView.OnItemTouchListener) {
        // Duplicates are ignored, so a listener is never called twice for one event.
        if (!children.contains(onItemTouchListener)) {
            children.add(onItemTouchListener)
        }
    }

    fun removeChildListener(onItemTouchListener: RecyclerView.OnItemTouchListener) {
        children.remove(onItemTouchListener)
    }

    override fun onInterceptTouchEvent(
        rv: RecyclerView,
        e: MotionEvent
    ): Boolean {
        interceptingChild = null

        val action = e.action
        children.forEach { child ->
            if (child.onInterceptTouchEvent(rv, e) && action != MotionEvent.ACTION_CANCEL) {
                interceptingChild = child

                //通知一下其他的监听
                children.forEach { other ->
                    if (other != child && other is ChildOnItemTouchListener) {
                        other.onOthersInterceptingTouchEvent(rv, e)
                    }
                }

                // Returning true makes RecyclerView send the rest of the gesture to onTouchEvent.
                return true
            }
        }

        return false
    }

    override fun onTouchEvent(
        rv: RecyclerView,
        e: MotionEvent
    ) {
        interceptingChild?.onTouchEvent(rv, e)

        // Every child that does not own the gesture and implements ChildOnItemTouchListener
        // receives the event as an audition.
        children.forEach { child ->
            if (child != interceptingChild) {
                if (child is ChildOnItemTouchListener) {
                    child.auditionEvent(rv, e)
                }
            }
        }
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        // Forwarded to every child, whichever child is intercepting.
        children.forEach { it.onRequestDisallowInterceptTouchEvent(disallowIntercept) }
    }
}
