/*
 * Lays out a horizontal row of column RecyclerViews, one per ColumnItemVo, reusing existing
 * children and removing extra ones. It also lets a hover-capable pointer drag the boundary between
 * two neighbouring columns to rebalance their layout weights. Hover events record the pointer
 * source, and onResolvePointerIcon stores the divider under the pointer in dividerLine. A down
 * event from that source while a divider is set turns on isDragDivider, so onInterceptTouchEvent
 * takes the gesture from the children. onTouchEvent snapshots sizes on down, updateChildWidth
 * recomputes weights on each move and submits new columnRatio values on up, and cancel restores
 * the snapshot.
 */
package com.next.space.cflow.editor.ui.widget

import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Build
import android.project.com.editor_provider.model.BlockResponse
import android.view.MotionEvent
import android.view.PointerIcon
import android.widget.LinearLayout
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.HookRecyclerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.recycleview.draghelper.ConcatDragCallback
import com.next.space.cflow.arch.recycleview.draghelper.RecycleViewDragHelper
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.arch.skin.setColorIdInSkin
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.concatOpResult
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.bean.ColumnItemVo
import com.next.space.cflow.editor.bean.isEditable
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.editor.ui.adapter.ColumnBlockAdapter
import com.next.space.cflow.editor.ui.gesture.BlockItemContainerDragListener
import com.next.space.cflow.editor.ui.gesture.BlockItemTouchCallback
import com.next.space.cflow.editor.ui.gesture.FormItemDragCallback
import com.next.space.cflow.editor.ui.gesture.FormOptionDragCallback
import com.next.space.cflow.resources.R
import com.zenrorel.utils.getDp
import kotlin.math.abs

/**
 * parentRecycleView supplies the context and is passed to every column's ToggleDecoration as its
 * container; parentAdapter is handed to every ColumnBlockAdapter.
 */
@SuppressLint("ViewConstructor")
internal class ColumnContainerLayout(
    private val parentRecycleView: RecyclerView,
    private val parentAdapter: BlockAdapter
) : LinearLayout(parentRecycleView.context) {

    /**
     * Last list given to setColumns; updateChildWidth looks up the column blocks to submit by
     * divider index in this list.
     */
    private var columnList: List<ColumnItemVo> = emptyList()

    // support drag to change width of column
    private val checkDividerWidth = getDp(5)
    /**
     * Paints the divider line with a 2dp stroke in the skin's divider colour.
     */
    private val paint = Paint()
    /**
     * Index of the child whose left edge is under the pointer, valid from 1 until childCount; 0
     * means no divider, because the first child has nothing to its left.
     */
    private var dividerLine = 0
    /**
     * True from hover enter or move until hover exit; together with isDragDivider it decides
     * whether the divider is drawn.
     */
    private var isHoverState = false
    /**
     * Source of the last hover event; a down counts as a divider drag only if it comes from this
     * source.
     */
    private var hoverSource = 0
    /**
     * The widths, weights and right-child x are captured on the down of a divider drag, and each
     * move computes from these rather than from the changing layout, so a cancel can restore the
     * weights exactly.
     */
    private var leftViewWidth = 0
    private var leftViewWeight = 0f
    private var rightViewLeft = 0f
    private var rightViewWidth = 0
    private var rightViewWeight = 0f
    /**
     * The difference between dragMoveX and dragDownX is the drag offset in pixels; both are
     * child-relative x values of this layout.
     */
    private var dragDownX = 0f
    private var dragMoveX = 0f
    /**
     * Smallest width in pixels that the shrinking column can be dragged down to.
     */
    private val minAdjustWidth = getDp(80f).toFloat()
    private var isDragDivider = false

    init {
        orientation = HORIZONTAL
        clipChildren = false
        clipToPadding = false
        isBaselineAligned = false

        paint.isAntiAlias = true
        paint.strokeWidth = getDp(2f).toFloat()
        paint.setColorIdInSkin(Paint::setColor, R.color.divider_color_1)
        // Without this the view may skip its own draw pass and onDrawForeground would not paint
        // the divider.
        setWillNotDraw(false)
    }

    /**
     * Reuses the child at the same index when there is one, otherwise builds a new
     * HookRecyclerView with its adapter, decorations and drag handling; each column then gets its
     * weight and data. Children beyond the list are removed from the end, e.g. 3 children and 2
     * columns removes index 2, and an empty list removes all children.
     */
    fun setColumns(item: BlockResponse, columnList: List<ColumnItemVo>) {
        this.columnList = columnList
        columnList.forEachIndexed { index, columnItemVo ->
            val rv = if (index in 0 until childCount) {
                getChildAt(index) as HookRecyclerView
            } else {
                HookRecyclerView(context).apply {
                    clipChildren = false
                    clipToPadding = false
                    clipToOutline = true

                    itemAnimator = null

                    layoutManager = LinearLayoutManager(context)

                    val adapter = ColumnBlockAdapter(
                        parentAdapter = parentAdapter,
                        columnParent = item,
                        columnBlock = columnItemVo.columnBlock,
                    )

                    this.adapter = adapter
                    addItemDecoration(SyncBlockDecoration(adapter))

                    addItemDecoration(
                        ToggleDecoration(
                            parentRv = this,
                            containerRv = parentRecycleView,
                            adapter = BlockAdapterToggleInfo(blockAdapter = adapter)
                        )
                    )

                    addItemDecoration(MultiSelectDecoration(this, adapter, adapter.pageId))

                    // This is the addView(child, width, height) overload: width 0 and height
                    // MATCH_PARENT, so the horizontal size comes entirely from the weight set
                    // below.
                    this@ColumnContainerLayout.addView(this, 0, LinearLayout.LayoutParams.MATCH_PARENT)
                    // Net effect is -20dp for the first column and -2dp for every later one.
                    updateLayoutParams<LinearLayout.LayoutParams> {
                        leftMargin = -getDp(20)
                        if (index > 0) {
                            leftMargin += getDp(18) // 两个columnContainer之间多了间距，所以这里补充一些间距
                        }
                    }

                    // Combines the form option, form item and block item callbacks; the editor
                    // mode is checked at every drag start, so a mode change takes effect without
                    // rebuilding the column.
                    val dragCallback = object : ConcatDragCallback(
                        FormOptionDragCallback(),
                        FormItemDragCallback(),
                        BlockItemTouchCallback(adapter),
                    ) {
                        override fun startDrag(view: RecyclerView, event: MotionEvent): Boolean {
                            val editable = adapter.editorMode.isEditable()
                            if (!editable) {
                                return false
                            }
                            return super.startDrag(view, event)
                        }
                    }
                    RecycleViewDragHelper(dragCallback).attachToRecyclerView(this)

                    BlockItemContainerDragListener(this, adapter).attach()
                }
            }

            // Columns whose data or columnRatio is null get weight 1f, so such columns share space
            // equally.
            rv.updateLayoutParams<LayoutParams> { weight = columnItemVo.columnBlock.data?.columnRatio ?: 1f }

            (rv.adapter as ColumnBlockAdapter).apply {
                columnParent = item
                columnBlock = columnItemVo.columnBlock
                bindData(true, columnItemVo.items)
            }
        }

        (childCount - 1 downTo columnList.size).forEach { removeViewAt(it) }
    }

    /**
     * Scans from the last child down to index 1 and returns the first whose left edge is within
     * checkDividerWidth of x, e.g. with a 12px threshold and a left edge at 400px, x of 390
     * matches; returns 0 when nothing matches, and child 0 is never tested.
     */
    private fun findDividerLine(x: Float, y: Float): Int {
        for (index in childCount - 1 downTo 1) {
            val cellRv = getChildAt(index)
            if (abs(x - cellRv.left) <= checkDividerWidth) {
                return index
            }
        }
        return 0
    }

    /**
     * On API 24 and above the divider is recomputed from the pointer position unless a drag is in
     * progress, which keeps it fixed; over a divider the double-arrow icon is shown. Otherwise
     * dividerLine is reset to 0 and the default icon is used.
     */
    override fun onResolvePointerIcon(event: MotionEvent?, pointerIndex: Int): PointerIcon? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val newDividerLine = if (isDragDivider) dividerLine else (event?.let { findDividerLine(it.x, it.y) } ?: 0)
            if (newDividerLine != dividerLine) {
                // Redraws so onDrawForeground moves or hides the line.
                invalidate()
            }
            dividerLine = newDividerLine
            if (dividerLine > 0) {
                return PointerIcon.getSystemIcon(context, PointerIcon.TYPE_HORIZONTAL_DOUBLE_ARROW)
            }
        }
        dividerLine = 0
        return super.onResolvePointerIcon(event, pointerIndex)
    }

    /**
     * The drag flag is set on the down before the children see it, so onInterceptTouchEvent takes
     * that same down. It is cleared only after super has handled up or cancel, so onTouchEvent
     * still sees it on up and can submit.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.actionMasked == MotionEvent.ACTION_DOWN) {
            isDragDivider = ev.isFromSource(hoverSource) && dividerLine > 0
        }
        val handle = super.dispatchTouchEvent(ev)
        when (ev?.actionMasked) {
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL  -> {
                isDragDivider = false
            }
        }
        return handle
    }

    /**
     * During a divider drag every event is taken from the children, and ancestors such as the
     * parent list are told not to intercept. A debug log is queued under a tag built from a stack
     * frame, only when saveLogForTag allows it.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (isDragDivider) {
            val element = Thread.currentThread().stackTrace[2]
            val tag = "${element.fileName}-${element.methodName}"
            if (saveLogForTag(tag)) {
                enqueueLog(LogLevel.D, tag, "intercept touch event")
            }
            parent?.requestDisallowInterceptTouchEvent(true)  // 禁止父容器拦截触摸事件！
            return true
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Snapshots both neighbours and returns true so the following moves reach this
                // view.
                if (isDragDivider && dividerLine in 1 until childCount) {
                    dragDownX = event.x
                    dragMoveX = event.x

                    val leftChild = getChildAt(dividerLine - 1)
                    leftViewWidth = leftChild.width
                    leftViewWeight = (leftChild.layoutParams as LayoutParams).weight

                    val rightChild = getChildAt(dividerLine)
                    rightViewLeft = rightChild.x
                    rightViewWidth = rightChild.width
                    rightViewWeight = (rightChild.layoutParams as LayoutParams).weight
                    return true
                }
            }

            // Applies and submits the final weights; it returns true even when no divider drag is
            // active.
            MotionEvent.ACTION_UP -> {
                if (isDragDivider) {
                    updateChildWidth(true)
                }
                dragDownX = 0f
                return true
            }
            // Puts back the weights saved on down and submits nothing.
            MotionEvent.ACTION_CANCEL -> {
                if (isDragDivider && dividerLine in 1 until childCount) {
                    getChildAt(dividerLine - 1).updateLayoutParams<LayoutParams> { weight = leftViewWeight }
                    getChildAt(dividerLine).updateLayoutParams<LayoutParams> { weight = rightViewWeight }
                }
                dragDownX = 0f
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                if (isDragDivider) {
                    // Moves only update weights live; nothing is saved until up.
                    dragMoveX = event.x
                    updateChildWidth(false)
                    return true
                }
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * Only records hover state and source; the event is always passed on to super.
     */
    override fun onGenericMotionEvent(event: MotionEvent?): Boolean {
        when (event?.actionMasked) {
            MotionEvent.ACTION_HOVER_ENTER -> {
                isHoverState = true
                hoverSource = event.source
            }

            MotionEvent.ACTION_HOVER_MOVE -> {
                isHoverState = true
                hoverSource = event.source
            }

            MotionEvent.ACTION_HOVER_EXIT -> {
                isHoverState = false
            }
        }
        return super.onGenericMotionEvent(event)
    }

    override fun onDrawForeground(canvas: Canvas) {
        super.onDrawForeground(canvas)
        // While dragging, the line follows the finger from the snapshot, e.g. a right child at
        // 300px dragged by -40 draws at 260 before layout catches up; while only hovering it sits
        // at the right child's current x.
        if (isHoverState || isDragDivider) {
            if (dividerLine in 1 until childCount) {
                val rightChild = getChildAt(dividerLine)
                val dividerX = if (isDragDivider) rightViewLeft + (dragMoveX - dragDownX) else rightChild.x
                canvas.drawLine(
                    dividerX,
                    0f,
                    dividerX + paint.strokeWidth,
                    height.toFloat(),
                    paint
                )
            }
        }
    }

    /**
     * Moves weight between just the two columns beside dividerLine and keeps their sum, so other
     * columns keep their size. The shrinking side's width is the snapshot width plus the offset,
     * floored at minAdjustWidth, then turned into weight by its share of the combined width.
     * Example: widths 300 and 300, weights 1 and 1, minAdjustWidth 200, moveX -250 gives left
     * 200/600*2 = 0.667 and right 1.333.
     */
    private fun updateChildWidth(submit: Boolean) {
        if (dividerLine !in 1 until childCount) return
        val moveX = dragMoveX - dragDownX
        // Offsets under one pixel are ignored, so a tap on the divider submits nothing.
        if (moveX.toInt() == 0) {
            return
        }
        val leftChild = getChildAt(dividerLine - 1)
        val rightChild = getChildAt(dividerLine)

        val totalWidth = leftViewWidth + rightViewWidth
        if (totalWidth == 0) return

        val totalWeight = leftViewWeight + rightViewWeight
        val leftNewWeight: Float
        val rightNewWeight: Float

        // the shrinking side keeps at least minAdjustWidth, the other side takes the remaining weight
        if (moveX < 0) {
            leftNewWeight = (leftViewWidth + moveX).coerceAtLeast(minAdjustWidth) / totalWidth * totalWeight
            rightNewWeight = totalWeight - leftNewWeight
        } else {
            rightNewWeight = (rightViewWidth - moveX).coerceAtLeast(minAdjustWidth) / totalWidth * totalWeight
            leftNewWeight = totalWeight - rightNewWeight
        }

        leftChild.updateLayoutParams<LayoutParams> { this.weight = leftNewWeight }
        rightChild.updateLayoutParams<LayoutParams> { this.weight = rightNewWeight }

        // Takes the column blocks at dividerLine-1 and dividerLine, drops missing ones, pairs them
        // in order with the left and right weights, and joins one columnRatio change per block
        // into a single submitted op list.
        if (submit) {
            buildList {
                (dividerLine - 1..dividerLine).forEach { index ->
                    add(columnList.getOrNull(index)?.columnBlock)
                }
            }.mapNotNull { it }.zip(listOf(leftNewWeight, rightNewWeight)).map { (columnBlock, weight) ->
                BlockSubmit.changeDataField(
                    uuid = columnBlock.uuid ?: "",
                    fieldName = "columnRatio",
                    newValue = weight,
                ).toOpListResult()
            }.reduce { acc, opListResult ->
                acc.concatOpResult(opListResult)
            }.let {
                BlockRepository.submitAsCurrentSpaceTransArgs(it).subscribe()
            }
        }
    }
}
