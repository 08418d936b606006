/*
 * Runs a long-press drag of one or more RecyclerView items: it builds a bitmap snapshot of the
 * selected rows, floats it in a DragShadowWindow that follows the finger, dims the original rows,
 * picks the nearest allowed drop line, draws it, and auto-scrolls near edges. Control enters
 * through startDrag, moves through onDragMove (updateLocation, updateView, findDropTarget, then
 * the per-frame scrollRunnable), and leaves through onDragEnd or onDragCancel into endDrag. The
 * shared fields recyclerView, selectedPosRange, selectedPosition and shadowAbsLocation are set by
 * startDrag and its init step, read on every move, and reset in endDrag. Subclasses change
 * behaviour through the open hooks, such as startDragViewHolder, clipDragShadow, canDropOver and
 * onDrop.
 */
package com.next.space.cflow.arch.recycleview.draghelper

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.ViewCompat
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.arch.skin.PropertyInSkin
import com.next.space.cflow.arch.skin.getDefaultSkinContext
import com.next.space.cflow.arch.skin.isDarkSkin
import com.next.space.cflow.resources.R
import com.zenrorel.utils.dp
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import skin.support.content.res.SkinCompatResources
import skin.support.widget.SkinCompatImageView

open class SimpleDragCallback : DragCallback, RecyclerView.OnChildAttachStateChangeListener {
    private val paint by PropertyInSkin {
        Paint().apply {
            isAntiAlias = true
            color = SkinCompatResources.getColor(recyclerView?.context ?: getDefaultSkinContext(), R.color.main_color_B1)
            style = Paint.Style.FILL
            strokeWidth = 2f.dp
        }
    }
    private val tmpRectF = RectF()

    /**
     * Screen rectangle of the window's content area, filled by getContentRect at drag start and
     * used by scrollIfNecessary as the top and bottom limit for edge scrolling.
     */
    private var contentViewRect = Rect()
    protected var recyclerView: RecyclerView? = null
        private set
    private var dragShadowWindow: DragShadowWindow? = null
    private var shadowView: View? = null
    /**
     * 快照外层容器
     */
    private var shadowContainer: View? = null
    /**
     * 当前快照在屏幕的绝对坐标
     */
    private val shadowAbsLocation = IntArray(2)
    /**
     * 快照在[shadowContainer]内的实际偏移
     */
    private val shadowBounds = Rect()
    /**
     * 宿主在屏幕的绝对坐标
     */
    private val hostAbsLocation = IntArray(2)
    /**
     * 临时坐标
     */
    private val tmpLoc = IntArray(2)
    /**
     * Last raw (screen) touch position, used to turn each move event into a delta and as the point
     * tested against the scroll edges.
     */
    private var lastX = 0
    private var lastY = 0

    /**
     * 开始拖动时触点所在item的位置
     */
    protected var selectedPosition: Int = NO_POSITION
        private set
    protected var selectedPosRange: IntRange = IntRange.EMPTY
        private set

    protected var dropTargetPosition: Int = NO_POSITION
        private set

    /**
     * dropTargetPosition的放置线
     */
    protected var dropTargetLine: Int = 0
        private set
    /**
     * dropTarget在放置线的x轴上的像素偏移
     */
    protected var dropTargetShadowX: Int = 0
        private set

    /**
     * Holders currently dimmed by transformSelectedItem, so each of them can be restored on detach
     * or at endDrag.
     */
    protected val transformedHolders = mutableSetOf<RecyclerView.ViewHolder>()
    /**
     * 可用的放置线掩码
     */
    private var validDropLines = 0

    /**
     * Each single bit set in validDropLines, in ascending order; e.g. DROP_LINES_VERTICAL (1|2|4 =
     * 7) gives [1, 2, 4].
     */
    private var validDropLinesArray = emptyList<Int>()

    /**
     * touch距离dropTarget的最大距离阈值，dp
     */
    private val dropGapThreshold = 20.dp
    /**
     * Scrolls once, then reposts itself on the next animation frame, so auto-scroll goes on while
     * the finger is held still near an edge; it stops only when removed in onDragMove or endDrag.
     */
    private val scrollRunnable = object : Runnable {
        override fun run() {
            val rv = recyclerView ?: return

            scrollIfNecessary()

            rv.removeCallbacks(this)
            ViewCompat.postOnAnimation(rv, this)
        }
    }

    /**
     * 可重复利用的临时对象
     */
    protected val tmpRect = Rect()

    /**
     * touch距离边缘的距离阈值，超过这么多就不再scroll
     */
    private val scrollGapThreshold = 50.dp

    /**
     * @return 请用[selectedPosRange]保存[selectedPosition]
     */
    open fun startDragViewHolder(
        recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, event: MotionEvent
    ): IntRange {
        // The default selects just the touched item, e.g. position 5 gives 5..5; an unbound holder
        // gives an empty range, which makes startDrag refuse the drag.
        val pos = viewHolder.absoluteAdapterPosition
        return if (pos != RecyclerView.NO_POSITION) {
            IntRange(pos, pos)
        } else {
            IntRange.EMPTY
        }
    }

    open fun onCreateDragShadow(
        recyclerView: RecyclerView, holders: List<RecyclerView.ViewHolder>, curHolder: RecyclerView.ViewHolder, event: MotionEvent
    ): View {
        // Union of the selected items' hit rects, in RecyclerView coordinates; this is the full
        // area that the snapshot covers.
        tmpRect.setEmpty()
        val rect = Rect()
        holders.forEach { holder ->
            holder.itemView.getHitRect(rect)
            tmpRect.union(rect)
        }

        val clipShadowBounds = Rect(tmpRect)
        // Subclasses may shrink clipShadowBounds; the bitmap is then only the clipped part of the
        // union.
        clipDragShadow(recyclerView, holders, curHolder, clipShadowBounds)

        val shot = Bitmap.createBitmap(clipShadowBounds.width(), clipShadowBounds.height(), Bitmap.Config.ARGB_8888)
        val shotCanvas = Canvas(shot)
        val cornerRadius = 2f.dp
        val path = Path().apply {
            addRoundRect(RectF(shotCanvas.clipBounds), cornerRadius, cornerRadius, Path.Direction.CW)
        }
        shotCanvas.clipPath(path)
        shotCanvas.drawColor(SkinCompatResources.getColor(recyclerView.context, R.color.main_color_w4))
        // Shifts the canvas so that the clipped region's top-left corner lands at the bitmap
        // origin, e.g. a clip that starts 30 px below the union's top moves drawing up by 30 px.
        shotCanvas.translate(-(clipShadowBounds.left - tmpRect.left).toFloat(), -(clipShadowBounds.top - tmpRect.top).toFloat())
        holders.forEach { holder ->
            val item = holder.itemView
            item.getHitRect(rect)
            // Makes each item's position relative to the union, so items keep their spacing inside
            // the snapshot.
            rect.offset(-tmpRect.left, -tmpRect.top)
            val saver = shotCanvas.save()
            shotCanvas.translate(rect.left.toFloat(), rect.top.toFloat())
            item.draw(shotCanvas)
            shotCanvas.restoreToCount(saver)
        }
        return SkinCompatImageView(recyclerView.context).apply {
            setImageBitmap(shot)
            scaleType = ImageView.ScaleType.CENTER_CROP
            layoutParams = FrameLayout.LayoutParams(shot.width, shot.height).apply {
                // Margins put the snapshot at the same offset inside the shadow container that it
                // had inside the RecyclerView, because the container itself is moved to the
                // RecyclerView's screen location.
                leftMargin = clipShadowBounds.left
                topMargin = clipShadowBounds.top
            }

            // Pivot at the touch point, relative to the snapshot, so any scale or rotation is
            // centred under the finger.
            pivotX = event.x - clipShadowBounds.left
            pivotY = event.y - clipShadowBounds.top
            transformShadowView(this, shot)
        }
    }

    open fun transformShadowView(shadowView: ImageView, resultBmp: Bitmap) {
        // Dark skins keep the bare snapshot; the lighter skin gets a shadow background.
        if (shadowView.context.isDarkSkin) return

        shadowView.setBackgroundResource(R.drawable.shadow_edit)
        val padding = 10.67f.dp.toInt()
        shadowView.setPadding(padding, padding, padding, padding)
        (shadowView.layoutParams as ViewGroup.MarginLayoutParams).apply {
            // Grows the view by the padding on each side and moves its margins back by the same
            // amount, so the bitmap itself stays in the same place and only the background sticks
            // out around it.
            width += padding * 2
            height += padding * 2
            leftMargin -= padding
            topMargin -= padding
            shadowView.layoutParams = this
        }
        shadowView.alpha = .9f
    }

    open fun clipDragShadow(
        recyclerView: RecyclerView, holders: List<RecyclerView.ViewHolder>, curHolder: RecyclerView.ViewHolder, clipShadowBounds: Rect
    ) {
    }

    open fun transformSelectedItem(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        viewHolder.itemView.alpha = 0.3f
    }

    open fun clearTransformedItem(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        viewHolder.itemView.alpha = 1f
    }

    open fun getValidDropLines() = DROP_LINES_VERTICAL

    /**
     * Returns the mask of drop lines allowed on this holder, or 0 to skip it. With the default
     * vertical mask (7), items above the selection give 7 and (1|8) = TOP, and items below give 7
     * and (4|16) = BOTTOM; the center line is never returned by this default.
     */
    open fun canDropOver(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, shadowX: Int): Int {
        val targetDropPos = viewHolder.absoluteAdapterPosition

        // 忽略选中的位置
        if (selectedPosRange.contains(targetDropPos)) {
            return 0
        }

        val lines = validDropLines
        return if (targetDropPos < selectedPosition) {
            lines and (ITEM_DROP_LINE_TOP or ITEM_DROP_LINE_LEFT)
        } else {
            lines and (ITEM_DROP_LINE_BOTTOM or ITEM_DROP_LINE_RIGHT)
        }
    }

    override fun onDragStart(event: MotionEvent) {
    }

    /**
     * @return true表示可以开始拖动
     */
    override fun startDrag(view: RecyclerView, event: MotionEvent): Boolean {
        // Only a touch on a real child starts a drag; a touch in empty space returns false.
        val item = view.findChildViewUnder(event.x, event.y) ?: return false
        val viewHolder = view.getChildViewHolder(item) ?: return false

        selectedPosRange = startDragViewHolder(view, viewHolder, event)
        if (selectedPosRange.isEmpty()) return false

        val selectedHolders = mutableSetOf<RecyclerView.ViewHolder>()
        // Each visible child whose adapter position is still pending joins the selection; removing
        // the matched position stops a second holder with the same position from being added
        // twice. Selected rows that are off screen get picked up later by
        // onChildViewAttachedToWindow.
        val pendingSelectedPos = selectedPosRange.toMutableList()
        (0 until view.childCount).forEach { index ->
            val child = view.getChildAt(index)
            val holder = view.getChildViewHolder(child)
            if (holder != null && pendingSelectedPos.remove(holder.absoluteAdapterPosition)) {
                selectedHolders.add(holder)
            }
        }

        selectedPosition = viewHolder.absoluteAdapterPosition
        // Must run before the dimming below, because it sets recyclerView and registers the attach
        // listener that keeps dimming in step with recycling.
        initWhenDragStarted(view, selectedHolders.toList(), viewHolder, event)

        selectedHolders.forEach { holder ->
            transformedHolders.add(holder)
            transformSelectedItem(view, holder)
        }

        // The log tag is built from the file and method name of one frame of the current stack,
        // and an entry is queued only if saveLogForTag allows that tag.
        val element = Thread.currentThread().stackTrace[2]
        val tag = "${element.fileName}-${element.methodName}"
        if (saveLogForTag(tag)) {
            enqueueLog(LogLevel.D, tag, "startDrag[$this]")
        }
        return true
    }

    /**
     * Fills contentViewRect with the screen bounds of the android.R.id.content view, or of the
     * RecyclerView itself if there is none. If that rect starts at screen top 0, a breadth-first
     * search of up to 3 levels of child views looks for the first one that fits system windows and
     * takes its top padding as the usable top.
     */
    private fun getContentRect(v: RecyclerView) {
        val context = v.rootView
        val content = context.findViewById<View>(android.R.id.content) ?: v
        contentViewRect.set(0, 0, content.width, content.height)
        content.getLocationOnScreen(tmpLoc)
        contentViewRect.offset(tmpLoc[0], tmpLoc[1])
        val maxLevel = 3
        if (contentViewRect.top == 0) {
            var vgList = listOf(content as ViewGroup)
            for (level in 0 until maxLevel) {
                if (vgList.isEmpty()) break
                val tmpChildVgList = mutableListOf<ViewGroup>()

                var found = false
                // The labelled run lets the first match leave both nested loops at once; without a
                // match, the next level is the ViewGroup children gathered at this level.
                run lvCore@{
                    vgList.forEach { vg ->
                        run vgCore@{
                            vg.children.forEach { child ->
                                if (child.fitsSystemWindows) {
                                    contentViewRect.top = child.paddingTop
                                    found = true
                                    return@lvCore
                                } else if (child is ViewGroup) {
                                    tmpChildVgList.add(child)
                                }
                            }
                        }
                    }
                }
                if (found) break

                vgList = tmpChildVgList
            }
        }

        val element = Thread.currentThread().stackTrace[2]
        val tag = "${element.fileName}-${element.methodName}"
        if (saveLogForTag(tag)) {
            enqueueLog(LogLevel.D, tag, "get content rect: $contentViewRect")
        }
    }

    /**
     * Builds the shadow window, places it, and caches the drop-line bits; it runs once per
     * startDrag.
     */
    private fun initWhenDragStarted(
        v: RecyclerView, selectedHolders: List<RecyclerView.ViewHolder>, curHolder: RecyclerView.ViewHolder, e: MotionEvent
    ) {
        recyclerView = v
        v.addOnChildAttachStateChangeListener(this)
        getContentRect(v)

        // Any window left over from an earlier drag is dismissed before a new one replaces it.
        dragShadowWindow?.dismiss()
        // 生成快照
        dragShadowWindow = DragShadowWindow(v.context).apply {
            val shadow = onCreateDragShadow(v, selectedHolders, curHolder, e)
            shadowBounds.setEmpty()
            // Hit rect is read only after layout; until then shadowBounds stays empty, and
            // findDropTarget and scrollIfNecessary return early.
            shadow.post {
                shadow.getHitRect(shadowBounds)
                onShadowReady()
            }
            shadowView = shadow
            val container = FrameLayout(v.context).apply {
                clipChildren = false
                addView(shadow)
            }

            setContentView(container, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            (container.parent as ViewGroup).clipChildren = false
            shadowContainer = container
        }

        lastX = e.rawX.toInt()
        lastY = e.rawY.toInt()
        // The container starts at the RecyclerView's screen location; with the snapshot's margins
        // this puts the snapshot right over the original rows.
        v.getLocationOnScreen(shadowAbsLocation)

        updateView()
        dragShadowWindow!!.show()
        v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)

        validDropLines = getValidDropLines()
        // Splits the mask into single bits 1 shl 0 to 1 shl 4, matching the five ITEM_DROP_LINE
        // constants.
        validDropLinesArray = (0 until 5)
            .map { 1 shl it }
            .filter { it and validDropLines != 0 }
            .toList()
    }

    open fun onShadowReady() {
    }

    /**
     * @param event 绝对坐标的触点
     */
    override fun onDragMove(event: MotionEvent) {
        // Order matters: the shadow is moved and repositioned before the drop target is searched,
        // so the search sees the new position. The scroll loop is then restarted at once instead
        // of waiting for its next frame.
        updateLocation(event)
        updateView()
        findDropTarget(event)

        recyclerView!!.removeCallbacks(scrollRunnable)
        scrollRunnable.run()
    }

    /**
     * Finds, over all visible children and every allowed line, the line nearest the touch point:
     * top, bottom and center compare Y, left and right compare X. E.g. a touch 8 px above an
     * item's top edge gives gap 8; if that is the smallest gap and within dropGapThreshold, the
     * item becomes the target with that line, otherwise the target is cleared.
     */
    protected open fun findDropTarget(event: MotionEvent) {
        if (shadowBounds.isEmpty) return

        val v = recyclerView!!
        v.getLocationOnScreen(hostAbsLocation)

        // 头部在父视图内的x
        val shadowX = shadowAbsLocation[0] + shadowBounds.left - hostAbsLocation[0]

        val touchAbsY = event.rawY.toInt()
        val touchAbsX = event.rawX.toInt()
        val rect = tmpRect
        var finalGap = Int.MAX_VALUE
        var finalDropHolder: RecyclerView.ViewHolder? = null
        var finalDropLine = 0
        (0 until v.childCount).forEach { position ->
            val curItem = v.getChildAt(position)
            curItem.getHitRect(rect)
            rect.offset(hostAbsLocation[0], hostAbsLocation[1])
            val curItemHolder = v.getChildViewHolder(curItem)
            val lines = canDropOver(v, curItemHolder, shadowX)
            if (lines != 0) {
                validDropLinesArray.forEach { line ->
                    if (lines and line != 0) {
                        val gap = abs(
                            when (lines and line) {
                                ITEM_DROP_LINE_LEFT -> rect.left - touchAbsX// 左边也以touch为判定
                                ITEM_DROP_LINE_CENTER -> rect.centerY() - touchAbsY// 中线是上下
                                ITEM_DROP_LINE_RIGHT -> rect.right - touchAbsX// 右边也以touch为判定
                                ITEM_DROP_LINE_TOP -> rect.top - touchAbsY
                                ITEM_DROP_LINE_BOTTOM -> rect.bottom - touchAbsY
                                else -> return@forEach
                            }
                        )
                        if (gap < finalGap) {
                            finalGap = gap
                            finalDropHolder = curItemHolder
                            finalDropLine = line
                        }
                    }
                }
            }
        }

        val dropHolder = finalDropHolder
        if (finalGap <= dropGapThreshold && dropHolder != null) {
            updateTargetPosition(dropHolder.absoluteAdapterPosition, finalDropLine, shadowX)
        } else {
            updateTargetPosition(NO_POSITION, 0, 0)
        }
    }

    /**
     * Auto-scrolls the RecyclerView when the last touch is within scrollGapThreshold of the
     * visible scroll area. That area is the screen rect of getScrollEdgeProviderView, or of the
     * RecyclerView, cut vertically by contentViewRect and horizontally by the root view's left and
     * right.
     */
    private fun scrollIfNecessary() {
        if (shadowBounds.isEmpty) return

        val v = recyclerView ?: return
        val scrollEdgeProvider = getScrollEdgeProviderView() ?: v
        scrollEdgeProvider.getLocationOnScreen(tmpLoc)

        val context = v.rootView
        val minRecyclerTop = max(contentViewRect.top.toFloat(), tmpLoc[1].toFloat())
        val maxRecyclerBottom = min(contentViewRect.bottom.toFloat(), tmpLoc[1] + scrollEdgeProvider.height.toFloat())
        val minRecyclerLeft = max(context.left.toFloat(), tmpLoc[0].toFloat())
        val maxRecyclerRight = min(context.right.toFloat(), tmpLoc[0] + scrollEdgeProvider.width.toFloat())
        // Without a layout manager there is no scroll direction to test, so nothing happens.
        val lm = v.layoutManager ?: return

        // 正整数向下，负整数向上
        val offsetX = if (lm.canScrollHorizontally()) calEdgeScrollOffset(
            lastX - minRecyclerLeft,
            maxRecyclerRight - lastX
        ) else 0
        val offsetY = if (lm.canScrollVertically()) calEdgeScrollOffset(
            lastY - minRecyclerTop,
            maxRecyclerBottom - lastY
        ) else 0
        if (offsetX != 0 || offsetY != 0) {
            // If the scrolling view already sticks out past the visible limit on the side being
            // scrolled toward, the offset goes through nested scrolling so an enclosing parent can
            // move first; otherwise the RecyclerView scrolls itself.
            if (offsetX < 0 && tmpLoc[0] < minRecyclerLeft ||
                offsetX > 0 && tmpLoc[0] + scrollEdgeProvider.width > maxRecyclerRight ||
                offsetY < 0 && tmpLoc[1] < minRecyclerTop ||
                offsetY > 0 && tmpLoc[1] + scrollEdgeProvider.height > maxRecyclerBottom
            ) {
                // v到边界，继续向外滑动，父类消化
                v.nestedScrollBy(offsetX, offsetY)
            } else {
                v.scrollBy(offsetX, offsetY)
            }
        }
    }

    /**
     * Gives the scroll step for one frame from the distances to the near (up) and far (down) edge.
     * E.g. with a threshold of 150 px and a touch 30 px from the top, (150 - 30) / 3 = 40,
     * returned as -40 because up < down. Touches outside the area count as distance 0, the fastest
     * step.
     */
    private fun calEdgeScrollOffset(up: Float, down: Float): Int {
        val gap = min(up, down).coerceAtLeast(0f)

        return if (gap >= scrollGapThreshold) {
            0
        } else {
            ((scrollGapThreshold - gap.toInt()) / 3).let {
                if (up < down) {// 向上滚动
                    -it
                } else {// 向下滚动
                    it
                }
            }
        }
    }

    override fun onDragEnd(event: MotionEvent) {
        endDrag(false)
    }

    override fun onDragCancel() {
        endDrag(true)
    }

    /**
     * Order matters: the window is dismissed first, onDrop runs only for a finished drag with both
     * positions valid, and the target is reset while recyclerView is still set, because
     * updateTargetPosition dereferences it whenever the target changes.
     */
    private fun endDrag(isCancel: Boolean) {
        val element = Thread.currentThread().stackTrace[2]
        val tag = "${element.fileName}-${element.methodName}"
        if (saveLogForTag(tag)) {
            enqueueLog(LogLevel.D, tag, "endDrag[$this] cancel=$isCancel")
        }
        dragShadowWindow?.dismiss()
        dragShadowWindow = null
        shadowView = null

        if (!isCancel && dropTargetPosition != NO_POSITION && selectedPosition != NO_POSITION) {
            onDrop(selectedPosRange, selectedPosition, dropTargetPosition, dropTargetShadowX)
        }

        updateTargetPosition(NO_POSITION, 0, 0)
        selectedPosition = NO_POSITION
        selectedPosRange = IntRange.EMPTY

        // Restores every dimmed holder and detaches the scroll loop and the attach listener before
        // the RecyclerView reference is dropped.
        recyclerView?.let { v ->
            transformedHolders.forEach { holder ->
                clearTransformedItem(v, holder)
            }
            transformedHolders.clear()
            v.removeCallbacks(scrollRunnable)
            v.removeOnChildAttachStateChangeListener(this)
        }
        recyclerView = null
    }

    open fun onDropTargetChanged() {}

    open fun onDrop(
        selectedPosRange: IntRange, selectedPos: Int, dropPos: Int, dropTargetShadowX: Int
    ) {
    }

    private fun updateTargetPosition(pos: Int, dropLine: Int, pendingDropShadowX: Int) {
        // Unchanged targets return early, so onDropTargetChanged and the redraw happen only on a
        // real change.
        if (dropTargetPosition == pos && dropTargetLine == dropLine && dropTargetShadowX == pendingDropShadowX) return
        dropTargetPosition = pos
        dropTargetLine = dropLine
        dropTargetShadowX = pendingDropShadowX
        recyclerView!!.invalidate()
        onDropTargetChanged()
    }

    private fun updateLocation(e: MotionEvent) {
        // 更新快照位置
        shadowAbsLocation[0] += e.rawX.toInt() - lastX
        shadowAbsLocation[1] += e.rawY.toInt() - lastY

        lastX = e.rawX.toInt()
        lastY = e.rawY.toInt()
    }

    private fun updateView() {
        shadowContainer?.let { shadow ->
            shadow.translationX = shadowAbsLocation[0].toFloat()
            shadow.translationY = shadowAbsLocation[1].toFloat()
        }
    }

    /**
     * Returns the snapshot rect in screen coordinates, or relative to the RecyclerView when
     * absolute is false; the result is empty-based until the posted hit rect arrives.
     */
    fun getShadowBounds(absolute: Boolean, outRect: Rect = Rect()): Rect {
        outRect.set(shadowBounds)
        outRect.offset(shadowAbsLocation[0], shadowAbsLocation[1])
        if (!absolute) {
            recyclerView?.getLocationOnScreen(hostAbsLocation)
            outRect.offset(-hostAbsLocation[0], -hostAbsLocation[1])
        }
        return outRect
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
    }

    /**
     * Draws a bar as thick as the paint's stroke width and as wide as the item, along the top edge
     * when dropTargetLine is the top line (1) and along the bottom edge for any other line;
     * subclasses may adjust it in fixDropLineBounds.
     */
    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val pos = dropTargetPosition
        if (pos != NO_POSITION) {
            parent.findViewHolderForLayoutPosition(pos)?.let { holder ->
                val item = holder.itemView
                tmpRectF.apply {
                    val top: Float
                    val bottom: Float
                    if (dropTargetLine == 1) {
                        top = item.y
                        bottom = item.y + paint.strokeWidth
                    } else {
                        top = item.y + item.height - paint.strokeWidth
                        bottom = item.y + item.height
                    }
                    set(item.x, top, item.x + item.width, bottom)

                    fixDropLineBounds(parent, holder, this)
                }
                c.drawRect(tmpRectF, paint)
            }
        }
    }

    open fun getScrollEdgeProviderView(): View? = null

    open fun fixDropLineBounds(parent: RecyclerView, viewHolder: RecyclerView.ViewHolder, bounds: RectF) {
    }

    /**
     * Keeps dimming in step with recycling: a row that scrolls into view and lies in the selected
     * range is dimmed too.
     */
    override fun onChildViewAttachedToWindow(view: View) {
        if (selectedPosRange.isEmpty()) return
        val v = recyclerView ?: return
        val holder = v.getChildViewHolder(view) ?: return
        val pos = holder.absoluteAdapterPosition
        if (selectedPosRange.contains(pos)) {
            transformedHolders.add(holder)
            transformSelectedItem(recyclerView!!, holder)
        }
    }

    /**
     * Restores a detached holder so that, when it is reused for another position, it is not left
     * dimmed.
     */
    override fun onChildViewDetachedFromWindow(view: View) {
        if (selectedPosRange.isEmpty()) return
        val v = recyclerView ?: return
        val holder = v.getChildViewHolder(view) ?: return
        if (transformedHolders.remove(holder)) {
            clearTransformedItem(recyclerView!!, holder)
        }
    }

    companion object {
        const val NO_POSITION = RecyclerView.NO_POSITION
        /**
         * 在item的上方显示放置位置，非逻辑放置线，表现意义
         *
         * @see findDropTarget
         */
        const val ITEM_DROP_LINE_TOP = 1 shl 0
        /**
         * 在item的中心显示放置位置，非逻辑放置线，表现意义
         *
         * @see findDropTarget
         */
        const val ITEM_DROP_LINE_CENTER = 1 shl 1
        /**
         * 在item的下方显示放置位置，非逻辑放置线，表现意义
         *
         * @see findDropTarget
         */
        const val ITEM_DROP_LINE_BOTTOM = 1 shl 2
        /**
         * 在item的左侧显示放置位置，非逻辑放置线，表现意义
         *
         * @see findDropTarget
         */
        const val ITEM_DROP_LINE_LEFT = 1 shl 3
        /**
         * 在item的右侧显示放置位置，非逻辑放置线，表现意义
         *
         * @see findDropTarget
         */
        const val ITEM_DROP_LINE_RIGHT = 1 shl 4

        const val ITEM_DROP_LINE_MAX_SHIFT_BIT_COUNT = 4 + 1
        const val ITEM_DROP_LINE_NONE = 0
        /**
         * Masks returned by getValidDropLines: vertical lists use top, center and bottom (7);
         * horizontal ones use left and right (24).
         */
        const val DROP_LINES_VERTICAL = ITEM_DROP_LINE_TOP or ITEM_DROP_LINE_CENTER or ITEM_DROP_LINE_BOTTOM

        const val DROP_LINES_HORIZON = ITEM_DROP_LINE_LEFT or ITEM_DROP_LINE_RIGHT

    }
}
