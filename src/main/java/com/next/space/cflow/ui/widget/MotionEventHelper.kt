/*
 * Routes mouse and trackball motion events from a DrawerLayout into one of its children by
 * converting the event's coordinates from the layout's space into the child's local space.
 * isInBoundsOfChild is the hit test. dispatchTransformedGenericPointerEvent then either shifts the
 * original event and shifts it back afterwards, or dispatches a transformed copy when the child
 * has a non-identity matrix. The hit rectangle and the inverted matrix are single shared buffers
 * that every call overwrites.
 */
package com.next.space.cflow.ui.widget

import android.graphics.Matrix
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View

import androidx.drawerlayout.widget.DrawerLayout

/**
 * 辅助 DrawerLayout 页面手势事件分发的工具类
 */
internal object MotionEventHelper {
    /**
     * Reused by every hit test and overwritten on each call.
     */
    private val hitRect = Rect()

    /**
     * 判断手势位置是否在传入 View 内
     * @param x 手势相对于 DrawerLayout 的 x 坐标
     * @param y 手势相对于 DrawerLayout 的 y 坐标
     */
    fun isInBoundsOfChild(x: Float, y: Float, child: View): Boolean {
        // getHitRect reports the child's bounds in the parent's coordinates, which matches the x
        // and y passed in.
        child.getHitRect(hitRect)
        // The float coordinates are truncated toward zero, so x = 10.9 is tested as column 10.
        return hitRect.contains(x.toInt(), y.toInt())
    }

    /**
     * 向 [child] 中分发一个鼠标/轨迹球事件
     * @return event 是否被 child 消费了
     */
    fun dispatchTransformedGenericPointerEvent(
        event: MotionEvent,
        child: View,
        drawerLayout: DrawerLayout,
    ): Boolean {
        var handled = false
        if (child.matrix.isIdentity) {
            // Example: with scrollX 0 and child.left 300, offsetX is -300, so a pointer at x 350
            // reaches the child as x 50.
            val offsetX = (drawerLayout.scrollX - child.left).toFloat()
            val offsetY = (drawerLayout.scrollY - child.top).toFloat()

            // The caller's event is changed in place, so the shift is undone after dispatch.
            event.offsetLocation(offsetX, offsetY)
            try {
                handled = child.dispatchGenericMotionEvent(event)
            } catch (ignored: NullPointerException) {
                ignored.printStackTrace()
            }
            event.offsetLocation(-offsetX, -offsetY)
        } else {
            // 如果 child 有 matrix，要将 event 用 matrix 处理一下
            val transformedEvent = getTransformedMotionEvent(event, child, drawerLayout)
            try {
                handled = child.dispatchGenericMotionEvent(transformedEvent)
            } catch (ignored: NullPointerException) {
                ignored.printStackTrace()
            }
            // The copy came from MotionEvent.obtain and is recycled here; the caller's event is
            // not changed on this path.
            transformedEvent.recycle()
        }
        return handled
    }


    /**
     * Created on first use and overwritten by invert on each transformed dispatch.
     */
    private val childInvertedMatrix: Matrix by lazy { Matrix() }
    private fun getTransformedMotionEvent(event: MotionEvent, child: View, drawerLayout: DrawerLayout): MotionEvent {
        val offsetX = (drawerLayout.scrollX - child.left).toFloat()
        val offsetY = (drawerLayout.scrollY - child.top).toFloat()

        val transformedEvent = MotionEvent.obtain(event)
        // The offset into the child's frame is applied before the inverse matrix, undoing the
        // child's transform.
        transformedEvent.offsetLocation(offsetX, offsetY)
        val matrix = child.matrix
        if (!matrix.isIdentity) {
            matrix.invert(childInvertedMatrix)
            transformedEvent.transform(childInvertedMatrix)
        }

        return transformedEvent
    }
}
