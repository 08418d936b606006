/*
 * Extends RecyclerView as a nested-scrolling parent that passes vertical pre-scroll up to its own
 * ancestors, takes all unconsumed scroll itself, and keeps a registry of reverse-nested-scroll
 * children with their bounds. Every scrollStep, whether it comes from scrollBy, a fling or the
 * reverse pre-scroll path, first scrolls this list until a registered child's edge lines up with
 * its own edge. It then hands the remaining distance to that child, scrolls itself with whatever
 * is still left, and reports that offset to the visible children. Drag events pick a preferred
 * axis from the clip description and drive edge auto-scroll through a runnable that is reposted
 * each animation frame until the drag or touch ends.
 */
package androidx.recyclerview.widget

import android.content.Context
import android.graphics.PointF
import android.graphics.Rect
import android.util.AttributeSet
import android.view.DragEvent
import android.view.MotionEvent
import android.view.View
import android.view.animation.Interpolator
import androidx.core.view.NestedScrollingParent3
import androidx.core.view.NestedScrollingParentHelper
import androidx.core.view.ViewCompat
import com.next.space.cflow.arch.revesenestedscroll.ReverseNestedScrollChild
import com.next.space.cflow.arch.revesenestedscroll.ReverseNestedScrollParent
import com.next.space.cflow.arch.utils.MonitorUtils
import com.next.space.cflow.arch.utils.hasMimeTypeValue
import com.next.space.cflow.arch.widget.getBoundsInAncestor
import com.next.space.cflow.arch.widget.isVisibleFromRoot
import com.zenrorel.utils.getDp
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.max
import kotlin.math.min

open class HookRecyclerView : RecyclerView, NestedScrollingParent3,
    ReverseNestedScrollParent,ReverseNestedScrollChild{

    /** 滑动的最后一个dy**/
    var lastScrollDy = 0
        /**
         * Written only at the start of scrollStep, and it holds the requested dy, not the amount
         * consumed.
         */
        private set

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
    }

    /**
     * Scratch array used as the window-offset output of dispatchNestedPreScroll, the discarded
     * consumed output of the legacy onNestedScroll, and the consumed tally in
     * dispatchReverseNestedPreScroll; it carries nothing between calls.
     */
    private val tmp = IntArray(2)
    private val scrollParentHelper = NestedScrollingParentHelper(this)
    /**
     * Maps each registered child to a Rect that is reused for its bounds in this view's
     * coordinates. ConcurrentHashMap iteration is weakly consistent, so adding or removing
     * children during the loops in scrollStep does not throw.
     */
    private val reverseNestedScrollChildren by lazy { ConcurrentHashMap<ReverseNestedScrollChild,Rect>() }
    /**
     * Kept separate from tmp because dispatchReverseNestedPreScroll passes tmp into scrollStep as
     * its consumed output.
     */
    private val tmpConsumedArray = IntArray(2)

    public override fun smoothScrollBy(
        dx: Int,
        dy: Int,
        interpolator: Interpolator?,
        duration: Int,
        withNestedScrolling: Boolean
    ) {

        super.smoothScrollBy(dx, dy, interpolator, duration, withNestedScrolling)
    }

    override fun startNestedScroll(axes: Int, type: Int): Boolean {
        // Only a request for the vertical axis alone is forwarded to ancestors; horizontal or
        // combined axes return false and engage no parent.
        if (axes != ViewCompat.SCROLL_AXIS_VERTICAL) {
            return false
        }
        return super.startNestedScroll(axes, type)
    }

    override fun dispatchGenericPointerEvent(event: MotionEvent?): Boolean {
        // If the superclass throws, the event is reported as not handled instead of propagating
        // the exception.
        return try {
            super.dispatchGenericPointerEvent(event)
        } catch (throwable: Exception) {
            false
        }
    }

    override fun onStartNestedScroll(child: View, target: View, axes: Int, type: Int): Boolean {
        val layoutManager = this.layoutManager ?: return false
        // Accepts the scroll when the layout manager can scroll on one of the requested axes; with
        // no layout manager the scroll is refused.
        if (layoutManager.canScrollVertically() && axes and ViewCompat.SCROLL_AXIS_VERTICAL != 0) {
            return true
        }
        return layoutManager.canScrollHorizontally()
                && axes and ViewCompat.SCROLL_AXIS_HORIZONTAL != 0
    }

    override fun onNestedScrollAccepted(child: View, target: View, axes: Int, type: Int) {
        scrollParentHelper.onNestedScrollAccepted(child, target, axes, type)
        // Restarts this view's own nested scroll as a child, with the same axes and type, so the
        // incoming scroll can continue up the chain.
        stopNestedScroll(type)
        startNestedScroll(axes, type)
    }

    override fun getNestedScrollAxes(): Int {
        return scrollParentHelper.nestedScrollAxes
    }

    override fun onStopNestedScroll(target: View, type: Int) {
        scrollParentHelper.onStopNestedScroll(target,type)
        stopNestedScroll(type)
    }

    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        // Ancestors see the scroll first; whatever they leave, dy - consumed[1], may then be taken
        // by this list when the target is a registered reverse child.
        dispatchNestedPreScroll(dx, dy, consumed, tmp, type)
        dispatchReverseNestedPreScroll(target, dy, consumed)
    }

    override fun onNestedScroll(
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        type: Int,
        consumed: IntArray
    ) {
        // Scrolls by all of the leftover distance and reports all of it as consumed, even if the
        // list reaches its end.
        scrollByInternal(dxUnconsumed, dyUnconsumed, null, type)
        consumed[0] = dxUnconsumed
        consumed[1] = dyUnconsumed
    }

    override fun onNestedScroll(
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        type: Int
    ) {
        // The result is written into tmp and then ignored.
        onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, tmp)
    }

    override fun onNestedPreFling(target: View, velocityX: Float, velocityY: Float): Boolean {
        // A fling from a registered reverse child's target is taken over here: this list flings
        // with the vertical velocity and returns true, so the target does not fling as well.
        val child = reverseNestedScrollChildren.keys.firstOrNull {
            it.isReverseNestedScrollViewChild(target)
        }
        return if (child != null){
            fling(0, velocityY.toInt())
            true
        }else{
            super.onNestedPreFling(target, velocityX, velocityY)
        }
    }

    override fun addScrollableChild(child: ReverseNestedScrollChild) {
        // Starts with an empty Rect that findReverseNestedScrollChild refills; adding the same
        // child again replaces its Rect.
        reverseNestedScrollChildren[child] = Rect()
    }

    override fun removeScrollableChild(child: ReverseNestedScrollChild) {
        reverseNestedScrollChildren.remove(child)
    }

    /**
     *  parent 消费不了，调用对于的child消费
     *
     *  parent 消费不了的量需要从 target的下方进行消费（child 根据 parentScroll更新自己的变化）
     */
    private fun dispatchReverseNestedPreScroll(target: View, dy: Int, consumed: IntArray) {
        // Runs only when ancestors left some vertical distance. Example: with dy 30 and 10
        // consumed above, scrollStep(0, 20) runs; if it consumes 20, listeners are told 20 and
        // consumed[1] becomes 30.
        if (consumed[1] != dy) {
            reverseNestedScrollChildren.keys.firstOrNull {
                it.isReverseNestedScrollViewChild(target)
            }?.let {
                tmp[0] = 0
                tmp[1] = 0
                scrollStep(0, dy - consumed[1], tmp)
                val dyConsumed = tmp[1]
                if (dyConsumed!=0){
                    // Scroll listeners are notified here because this path calls scrollStep
                    // directly and does not go through scrollByInternal.
                    dispatchOnScrolled(0,dyConsumed)
                }
                consumed[1] += tmp[1]
            }

        }

    }

    /**
     *  这里总处 scrollBy 或者  filing 等消费 scrollStep 的地方
     */
    override fun scrollStep(dx: Int, dy: Int, consumed: IntArray?) {
        lastScrollDy = dy

        val tmpConsumed = tmpConsumedArray
        var dxConsumed = 0
        var dyConsumed = 0


        // Phase one: while a registered child lies in the scroll direction, this list scrolls
        // until that child's edge is aligned, and then the child consumes.
        var targetChild = findReverseNestedScrollChild(dy)
        while (targetChild != null) {
            // For dy > 0 this is the gap from this view's top to the child's top; for dy < 0 it is
            // the negative gap from the child's bottom up to this view's bottom. Example: with the
            // child's top at 40 and dy 100, the list scrolls 40 and the next pass gives the child
            // the remaining 60.
            val lastScrollDyReal = if(dy>0){
                targetChild.value.top.coerceAtLeast(0)
            }else{
                (targetChild.value.bottom - height).coerceAtMost(0)
            }
            if (lastScrollDyReal != 0) {
                tmpConsumed[0]=0
                tmpConsumed[1] =0

                superScrollStep(0, lastScrollDyReal, tmpConsumed)

                //用父消费后的偏移同步自己
                dyConsumed += tmpConsumed[1]
                // Stops once this list can no longer move, because the child's gap would then
                // never reach zero.
                if (tmpConsumed[1] == 0) {//防止死循环
                    break
                }
            } else if (dx != dxConsumed || dy != dyConsumed) {
                tmpConsumed[0]=0
                tmpConsumed[1] =0
                targetChild.key.onReverseNestedScroll(this, targetChild.value, dx-dxConsumed,dy-dyConsumed, tmpConsumed)
                dxConsumed += tmpConsumed[0]
                dyConsumed += tmpConsumed[1]
                if (tmpConsumed[1] == 0) {
                    //child不在消费，自己也不消费。就算了。
                    break
                }
            }
            // Searches again with only the remaining distance; the bounds are measured again after
            // the scroll above.
            targetChild = findReverseNestedScrollChild(dy - dyConsumed)
        }

        // Phase two: any distance that no child took scrolls this list itself.
        if(dx != dxConsumed || dy != dyConsumed){
            tmpConsumed[0]=0
            tmpConsumed[1] =0
            superScrollStep(dx-dxConsumed,dy-dyConsumed, tmpConsumed)

            //自己消费偏移后同步到子view
            dxConsumed += tmpConsumed[0]
            dyConsumed += tmpConsumed[1]

            if(tmpConsumed[0] != 0 || tmpConsumed[1] != 0){
                // Only children with a non-empty Rect that overlaps this view's height are told
                // about the scroll. Their Rect is shifted opposite to the scroll, so it follows
                // the content without being measured again.
                reverseNestedScrollChildren.entries.forEach {
                    val key = it.key
                    val value = it.value
                    //偏移这个参数是给child用的。 给child参考父 便宜了多少
                    if (!value.isEmpty && value.top <= height && value.bottom >= 0) {
                        //目前只支持偏移不会改变值
                        value.offset(-tmpConsumed[0], -tmpConsumed[1])
                        key.onReverseNestedScrollParentScrolled(this, value, tmpConsumed[0], tmpConsumed[1])
                    }
                }
            }

        }

        // Reports the total consumed by both phases; when consumed is null, nothing is written.
        consumed?.let {
            it[0] = dxConsumed
            it[1] = dyConsumed
        }

    }

    /**
     *  查找可以消费 dy的那个child
     */
    private fun findReverseNestedScrollChild(dy: Int): Map.Entry<ReverseNestedScrollChild, Rect>? {
        // A zero distance has no target, and this also ends the loop in scrollStep.
        if (dy == 0){
            return null
        }
        // Among the candidates, the nearest in the scroll direction wins: the smallest top for dy
        // > 0, the largest bottom for dy < 0.
        return reverseNestedScrollChildren.entries.filter {
            val key = it.key
            val value = it.value
            // Children that are not Views, or for which getBoundsInAncestor returns false, have
            // their Rect emptied, so the offset notice in scrollStep skips them.
            if (key is View && key.getBoundsInAncestor(this,value)){
                // For dy > 0, a child qualifies if its top is less than dy and its bottom is below
                // this view's top. For dy < 0, it qualifies if its bottom plus |dy| passes this
                // view's bottom and its top is above that bottom. Example: with height 1000, dy
                // -100 and a bottom of 950, it qualifies because 1050 > 1000.
                if (dy>0){
                    value.top < dy && value.bottom > 0
                }else{
                    value.bottom - dy > height && value.top < height
                }
            }else{
                value.setEmpty()
                false
            }

        }.minByOrNull { if(dy>0) it.value.top else -it.value.bottom }

    }

    /**
     *  用于reverse时候 向child 滚动时候
     */
    private fun superScrollStep(dx: Int, dy: Int, consumed: IntArray?) {
        // Without an adapter or a layout manager nothing scrolls, and consumed keeps whatever
        // values the caller set.
        if (adapter != null && layoutManager != null) {
            super.scrollStep(dx, dy, consumed)
        }
    }

    override fun onReverseNestedScroll(
        parent: ReverseNestedScrollParent,
        bounds: Rect,
        dx: Int,
        dy: Int,
        consumed: IntArray
    ) {
        // As the reverse child of another parent, this list just scrolls itself by the distance it
        // is handed.
        superScrollStep(dx, dy, consumed)
    }

    /**
     * Does nothing when a reverse parent scrolls.
     */
    override fun onReverseNestedScrollParentScrolled(
        parent: ReverseNestedScrollParent,
        bounds: Rect,
        dx: Int,
        dy: Int
    ) {

    }

    override fun assertNotInLayoutOrScroll(message: String?) {
        try {
            // A failed layout-or-scroll check is printed and sent to MonitorUtils instead of
            // propagating, so the caller goes on running.
            super.assertNotInLayoutOrScroll(message)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            MonitorUtils.sendException(throwable)
        }

    }

    override fun isNestedScrollingEnabled(): Boolean {
        // Nested scrolling counts as enabled only while isVisibleFromRoot() also returns true.
        return super.isNestedScrollingEnabled() && isVisibleFromRoot()
    }

    /** 拖拽到边缘的时候自动滚动**/
    private val scrollByDrag by lazy { ScrollByDragRunnable(this) }
    /** 拖拽时点**/
    private val dragEventPoint by lazy { PointF() }
    /** 0水平  1 垂直   -1跟随需要处理的再处理 **/
    private var dragEdgeScrollOrientation = -1
    /**
     * Holds this view's screen position, refreshed on each call to scrollByDragEdge.
     */
    private val tmpLoc =  IntArray(2)

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {


        when(ev?.actionMasked){
            MotionEvent.ACTION_DOWN,
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL-> {
                // Any new touch, or the end of one, cancels the pending auto-scroll frames.
                removeCallbacks(scrollByDrag)
            }

        }
        return super.dispatchTouchEvent(ev)
    }
    override fun dispatchDragEvent(event: DragEvent): Boolean {
        var handled = false
        when (event.action) {
            DragEvent.ACTION_DRAG_STARTED -> {
                //拖拽开始的时候设置拖拽滚动的方向
                val clipDescription = event.clipDescription
                dragEdgeScrollOrientation =
                    when {
                        // A clip description with neither type leaves the orientation at -1, so
                        // both scrollable axes may auto-scroll.
                        clipDescription?.hasMimeTypeValue(DRAG_EDGE_SCROLL_HORIZON) == true -> HORIZONTAL
                        clipDescription?.hasMimeTypeValue(DRAG_EDGE_SCROLL_VERTICAL) == true -> VERTICAL
                        else -> -1
                    }
                // Returning true for ACTION_DRAG_STARTED keeps this view receiving the later
                // events of the drag.
                handled = true
            }
            DragEvent.ACTION_DRAG_ENDED -> removeCallbacks(scrollByDrag)
            DragEvent.ACTION_DRAG_EXITED ->{}
            DragEvent.ACTION_DRAG_LOCATION -> {

                // Stores the view-local drag point. run() scrolls at once and reposts itself, so
                // scrolling continues every frame even while the pointer stays still.
                dragEventPoint[event.x] = event.y
                scrollByDrag.run()
            }
        }

        return super.dispatchDragEvent(event) || handled
    }

    internal fun scrollByDragEdge(){
        //拖拽点靠近可见区域边缘时按距离滚动
        getLocationOnScreen(tmpLoc)
        val decorRect = rootView
        // The usable area is this view's screen rectangle, clipped to the root view's edges.
        val minY = max(decorRect.top.toFloat(), tmpLoc[1].toFloat())
        val maxY =
            min(decorRect.bottom.toFloat(), tmpLoc[1] + height.toFloat())
        val minX = max(decorRect.left.toFloat(), tmpLoc[0].toFloat())
        val maxX =
            min(decorRect.right.toFloat(), tmpLoc[0] + width.toFloat())

        layoutManager?.let {
            val currDragX = tmpLoc[0] + dragEventPoint.x
            // An axis scrolls only if the layout manager allows it and the drag orientation is -1
            // or that same axis.
            val dx = if (!it.canScrollHorizontally()|| dragEdgeScrollOrientation!=-1&&dragEdgeScrollOrientation!= HORIZONTAL) 0 else calEdgeScrollOffset(currDragX - minX,maxX-currDragX)
            val currDragY = tmpLoc[1] + dragEventPoint.y
            val dy = if (!it.canScrollVertically()|| dragEdgeScrollOrientation!=-1&&dragEdgeScrollOrientation!=VERTICAL) 0 else calEdgeScrollOffset(currDragY - minY,maxY-currDragY)
            if (dx!=0||dy!=0){
                scrollBy(dx,dy)
            }
        }
    }

    /**
     * The edge zone is 150 in the layout editor and getDp(50) otherwise.
     */
    private val scrollGapThreshold = if(isInEditMode) 150 else getDp(50)

    private fun calEdgeScrollOffset(startDiff:Float,endDiff:Float):Int{
        // Distance to the nearer edge, floored at 0 when the point is outside the area. Example
        // with threshold 150: at 30 from the start edge, (150 - 30) / 3 = 40, so it scrolls -40
        // toward that edge; at 150 or more from both edges it scrolls 0.
        val hGap = min(startDiff,endDiff).coerceAtLeast(0f)
        if(hGap >= scrollGapThreshold)return 0
        val hGap2 = (scrollGapThreshold - hGap.toInt())/3
        return if (startDiff < endDiff) -hGap2 else  hGap2
    }

    /**
     * As a reverse child, this list matches only itself as a target.
     */
    override fun isReverseNestedScrollViewChild(view: View): Boolean = view == this


    companion object{
        /**
         * MIME types that a drag's clip description can carry to restrict auto-scroll to one axis.
         */
        const val DRAG_EDGE_SCROLL_HORIZON = "drag_edge_scroll_horizon"
        const val DRAG_EDGE_SCROLL_VERTICAL = "drag_edge_scroll_vertical"
    }

}
