/*
 * Draws the focus outline, the row and column handles and the column-width line for one simple
 * table inside a block-editor RecyclerView, and turns touches on those handles into dialogs, row
 * or column drags and column-width changes. getDecoration keeps one instance per table id in the
 * view tree's store map. Row and table view holders register through attachRow and attachTable,
 * and once all have left (and no row drag is running) destroy unhooks the decoration. Focus events
 * from BlockFocusUtils pass through updateFocus, which builds a FocusInfo, publishes it on
 * focusEvent and invalidates. onDrawOver then measures bounds from the registered holders on every
 * frame and records the handle rects that onInterceptTouchEvent later hit-tests. Drops are
 * submitted through SimpleTableRepository, and focus is restored afterwards on the main thread by
 * restorer objects.
 */
package com.next.space.cflow.editor.ui.widget

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ImageView
import androidx.core.graphics.withSave
import androidx.core.view.forEach
import androidx.core.view.get
import androidx.recyclerview.widget.RecyclerView
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.activity.findViewTreeViewModelStoreMap
import com.next.space.cflow.arch.activity.associateLifecycleOwner
import com.next.space.cflow.arch.activity.fragmentManager
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.recycleview.ChildOnItemTouchListener
import com.next.space.cflow.arch.recycleview.draghelper.RecycleViewDragHelper
import com.next.space.cflow.arch.recycleview.draghelper.SimpleDragCallback
import com.next.space.cflow.arch.recycleview.rootOnItemTouchListener
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.arch.skin.DrawableInSkin
import com.next.space.cflow.arch.skin.getDefaultSkinContext
import com.next.space.cflow.arch.utils.getLength
import com.next.space.cflow.arch.widget.getBoundsInAncestor
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.bean.PageCompleteEvent
import com.next.space.cflow.editor.bean.isEditable
import com.next.space.cflow.editor.block.simpleTableFormat
import com.next.space.cflow.editor.block.getSimpleTableRowData
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.editor.ui.dialog.SimpleTableHandleDialog
import com.next.space.cflow.editor.ui.fragment.PageNavigationFragment
import com.next.space.cflow.editor.ui.repo.SimpleTableRepository
import com.next.space.cflow.editor.ui.view.viewHolder.EditorItemViewHolderSimpleTable
import com.next.space.cflow.editor.ui.view.viewHolder.EditorItemViewHolderSimpleTableMergedRow
import com.next.space.cflow.editor.ui.view.viewHolder.EditorItemViewHolderSimpleTableRow
import com.next.space.cflow.editor.ui.view.viewHolder.EditorItemViewHolderSimpleTableRowBase
import com.next.space.cflow.editor.utils.BlockFocusUtils
import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext
import com.zenrorel.application.lifecycle.findViewLifecycleOwner
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.bus.RxBus
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.utils.DensityUtil
import com.zenrorel.utils.ResourcesUtil
import com.zenrorel.utils.dp
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.ReplaySubject
import java.util.concurrent.TimeUnit
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import skin.support.content.res.SkinCompatResources

/**
 * Both an item decoration and a child touch listener of the RecyclerView. The constructor is
 * private, so instances come only from getDecoration, and init registers both roles through
 * setListener.
 */
class SimpleTableFocusDecoration private constructor(
    val adapter: BlockAdapter,
    val parent: RecyclerView,
    val tableId: String
) : RecyclerView.ItemDecoration(), ChildOnItemTouchListener {


    /**
     * The touch target codes are plain ints stored in touchTarget. onInterceptTouchEvent treats
     * any value above zero as a hit on a handle.
     */
    companion object {
        private const val TOUCH_TARGET_NONE: Int = 0
        private const val TOUCH_TARGET_ROW_HANDLE: Int = 1
        private const val TOUCH_TARGET_COL_HANDLE: Int = 2
        private const val TOUCH_TARGET_ADJUST_COL_WIDTH_HANDLE: Int = 3
        private val FOCUS_RECT_INSET: Int = -1.dp
        private val FOCUS_ROUND_RADIUS = 2f.dp
        /**
         * Looks up a private RecyclerView field once by reflection. If the lookup throws, the
         * value is null and resetIgnoreMotionEventTillDown does nothing.
         */
        private val mIgnoreMotionEventTillDownField = try {
            RecyclerView::class.java.getDeclaredField("mIgnoreMotionEventTillDown").apply {
                this.isAccessible = true
            }
        } catch (_: Exception) {
            null
        }

        /**
         * Shared "nothing focused" value: empty ids, empty column range and no handles. FocusInfo
         * equality compares only the ids, so any instance with both ids empty equals this one.
         */
        private val EMPTY_FOCUS = FocusInfo("", "", IntRange.EMPTY, false, null, null, null)

        /**
         * The store-map key contains tableId, so repeated calls for the same table in the same
         * view tree return the same instance. The result is null when the view has no store map or
         * the key holds an object of another type.
         */
        fun getDecoration(
            adapter: BlockAdapter,
            parent: RecyclerView,
            tableId: String
        ): SimpleTableFocusDecoration? {
            return parent.findViewTreeViewModelStoreMap()?.getOrPut(
                "simple_table_focus_decoration_${tableId}"
            ) {
                SimpleTableFocusDecoration(adapter, parent, tableId)
            } as? SimpleTableFocusDecoration
        }
    }


    /**
     * Keyed by row block uuid. A merged row holder is also stored under the uuid of every row it
     * merges, so one holder can appear several times in values; calColumnFocusBounds removes the
     * duplicates by layout position.
     */
    private val rowHolders: MutableMap<String, EditorItemViewHolderSimpleTableRowBase> by lazy {
        mutableMapOf()
    }
    /**
     * Set and cleared by attachTable and detachTable. A null value is one of the three conditions
     * detachIfNeed checks before destroying.
     */
    private var tableHolder: EditorItemViewHolderSimpleTable? = null
    /**
     * Column order comes from the table holder's block when a table holder is attached, otherwise
     * from the first row holder that carries a tableBlock. The result is an empty list when
     * neither exists.
     */
    val columns: List<String>
        get() {
            return (tableHolder?.data?.block
                ?: rowHolders.values.firstNotNullOfOrNull { it.tableBlock })?.data?.format?.tableBlockColumnOrder
                ?: emptyList()
        }
    val holders: Collection<EditorItemViewHolderSimpleTableRowBase>
        get() = rowHolders.values
    /**
     * Pixel width of the focused column. It is set in updateFocus from the column format and again
     * after a successful resize, and the width-drag clamp in onTouchEvent reads it.
     */
    private var mColumnWidth = 0
    private var mColumnMinWidth = 50f.dp
    private var firstRowHolder: EditorItemViewHolderSimpleTableRowBase? = null
    private var tableBlock: BlockDTO? = null
    private var focusIdListener: Disposable? = null
    /**
     * Horizontal pixel offset of the width handle since the down event, negative when dragged
     * left. A new down on the width handle resets it, and so does cleanAdjustWidthSize.
     */
    private var adjustWidth = 0
    /**
     * The three drag flags choose which branch onDraw, onDrawOver and onTouchEvent take; at most
     * one of them drives a gesture.
     */
    private var isDragColumn = false
    private var isDragRow = false
    private var isDragAdjustColumnWidth = false
    /**
     * Handle hit on the last ACTION_DOWN; longPressCheck reads it to decide which drag to start.
     */
    private var touchTarget = 0

    /**
     * The replay size of 1 makes every new focusEvent subscriber receive the latest FocusInfo at
     * once.
     */
    private val _focusInfoSubject = ReplaySubject.createWithSize<FocusInfo>(1)
    val focusEvent: Observable<FocusInfo> = _focusInfoSubject
    /**
     * Given to every row's cell container in attachRow, so cell views can be reused across rows.
     */
    private val recycledViewPool = RecyclerView.RecycledViewPool()

    /**
     * Squared slop, compared with the squared move distance in onTouchEvent so no square root is
     * needed.
     */
    private val touchSlopSquare = ViewConfiguration.get(parent.context).let {
        it.scaledTouchSlop * it.scaledTouchSlop
    }

    private val rowDragCallback = RowDragCallback()
    private val columnDragCallback = ColumnDragCallback()

    internal var focusInfo = EMPTY_FOCUS
    /**
     * Scratch rect that the cal* methods fill and return. pointInAdjustColumnHandle also writes
     * into it, and onDrawOver recomputes it on every frame.
     */
    private val focusBounds = Rect()
    private val tmpRect = Rect()
    /**
     * Handle hit rects are written only while drawing and read by the hit tests. updateFocus
     * empties them, so a handle cannot be hit until the next draw has placed it.
     */
    private val rowHandleRect = Rect()
    private val colHandleRect = Rect()
    private val adjustColumnHandleRect = Rect()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.strokeWidth = 2f.dp
        this.style = Paint.Style.STROKE
        this.color = SkinCompatResources.getColor(parent.context, R.color.blue_text_color)
    }
    private val widthAdjustLinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.strokeWidth = 1f.dp
        this.style = Paint.Style.STROKE
        this.color = ResourcesUtil.getColor(R.color.blue_text_color, parent.context)
    }
    private val adjustWidthIcon =
        ResourcesUtil.getDrawable(R.drawable.table_adjust_width_handle, getDefaultSkinContext())!!
    private val handledPositionSet = LinkedHashSet<Int>()
    /**
     * Private copy of the last ACTION_DOWN. It is recycled when the next down arrives, and
     * longPressCheck and the width drag read it.
     */
    private var downEvent: MotionEvent? = null

    init {
        setListener()
    }

    /**
     * A merged row's member uuid resolves to the same merged holder as its own uuid.
     */
    fun getRowHolder(rowId: String): EditorItemViewHolderSimpleTableRowBase? {
        return rowHolders.get(rowId)
    }

    fun attachTable(table: EditorItemViewHolderSimpleTable) {
        this.tableHolder = table
    }

    fun detachTable(table: EditorItemViewHolderSimpleTable) {
        this.tableHolder = null
        detachIfNeed()
    }

    /**
     * Registers the holder under its own uuid (or an empty key when it has no block) and under
     * each merged row uuid. The shared tableBlock is replaced by this row's table block on every
     * attach.
     */
    fun attachRow(row: EditorItemViewHolderSimpleTableRowBase) {
        rowHolders[row.data?.block?.uuid ?: ""] = row
        row.data?.block?.let { block ->
            block.getSimpleTableRowData()?.let { data ->
                data.mergedRows?.forEach {
                    rowHolders[it.uuid ?: ""] = row
                }
            }
        }
        tableBlock = row.tableBlock
        // The first row's cell container hosts the column handle and the column drag.
        if (row.isFirstRow) {
            firstRowHolder = row
        }
        row.getCellContainer().setRecycledViewPool(recycledViewPool)
        // In a non-editable mode any focus is cleared, because updateFocus never shows focus
        // there.
        if (!adapter.editorMode.isEditable()) {
            updateFocus("", "")
        }
    }

    /**
     * Removes every key attachRow added for this holder, then destroys the decoration if nothing
     * remains.
     */
    fun detachRow(row: EditorItemViewHolderSimpleTableRowBase) {
        rowHolders.remove(row.data?.block?.uuid ?: "")
        row.data?.block?.let { block ->
            block.getSimpleTableRowData()?.let { data ->
                data.mergedRows?.forEach {
                    rowHolders.remove(it.uuid ?: "")
                }
            }
        }
        if (row == firstRowHolder) {
            firstRowHolder = null
        }
        detachIfNeed()
    }

    /**
     * Destruction waits while a row drag is running, because the dragged row holder may detach
     * during the drag. RowDragCallback.dragEnd calls this again once isDragRow is false.
     */
    private fun detachIfNeed() {
        if (!isDragRow && rowHolders.isEmpty() && tableHolder == null) {
            destroy()
        }
    }

    /**
     * Undoes setListener. It also removes the store-map entry, so the next getDecoration for this
     * table builds a fresh instance.
     */
    private fun destroy() {
        // The caller's stack frame supplies a file-and-method log tag, and saveLogForTag decides
        // whether the message is queued.
        val element = Thread.currentThread().stackTrace[2]
        val tag = "${element.fileName}-${element.methodName}"
        if (saveLogForTag(tag)) {
            enqueueLog(LogLevel.D, tag, "destroy callbacks")
        }
        parent.findViewTreeViewModelStoreMap()
            ?.remove("simple_table_focus_decoration_${tableId}")
        parent.rootOnItemTouchListener.removeChildListener(this)
        // Removal is posted, like the addition in setListener, so the decoration list is not
        // changed in the middle of a layout or draw pass.
        parent.post {
            parent.removeItemDecoration(this)
        }
        focusIdListener?.dispose()
        focusIdListener = null
    }

    /**
     * Runs once from init. It joins the root touch listener, posts the decoration add and starts
     * listening for block focus changes.
     */
    private fun setListener() {
        parent.rootOnItemTouchListener.addChildListener(this)
        parent.post {
            parent.addItemDecoration(this)
        }
        focusIdListener?.dispose()
        // The 200 ms debounce collapses bursts of focus changes into the last one. The
        // subscription is bound to the parent's lifecycle owner; the `!!` throws when the parent
        // has no such owner.
        focusIdListener =
            BlockFocusUtils.observeNotFilterFocusEvent()
                .debounce(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread(), false)
                .bindLifecycle(parent.associateLifecycleOwner!!)
                .subscribe { focus ->
                    if (focus.isEmptyFocus()) {
                        // Losing focus clears only a cell focus, so a row or column selection made
                        // through the handles survives the editor losing text focus.
                        if (focusInfo.isFocusCell) {
                            updateFocus("", "")
                        }
                        return@subscribe
                    }
                    // Focus on the table block itself is read as a column selection, with subId as
                    // the column id.
                    if (focus.uuid == tableId) {
                        updateFocus("", focus.subId ?: "")
                        return@subscribe
                    }
                    // Focus on a block that is not one of this table's registered rows clears the
                    // table's focus.
                    if (!rowHolders.containsKey(focus.uuid)) {
                        updateFocus("", "")
                        return@subscribe
                    }
                    // Otherwise subId encodes a cell, and its row and column ids produce a cell
                    // focus.
                    val cell =
                        EditorItemViewHolderSimpleTableRowBase.CellId.fromIdString(focus.subId ?: "")
                    updateFocus(cell.rowId, cell.colId)
                }
    }


    fun clearFocus() {
        updateFocus("", "")
    }


    /**
     * Three modes come out of the ids: row only (handle on the row), column only (handle on the
     * column) and both (a focused cell with both handles and the width line). Every change is
     * published on focusEvent and redrawn.
     */
    internal fun updateFocus(rowId: String, colId: String, forceUpdate: Boolean = false) {
        // The clear branch publishes even when focus was already empty. A non-editable mode clears
        // focus even when ids are passed.
        if ((rowId.isEmpty() && colId.isEmpty()) || !adapter.editorMode.isEditable()) {
            focusInfo = EMPTY_FOCUS
            rowHandleRect.setEmpty()
            colHandleRect.setEmpty()
            invalidateDraw()
            _focusInfoSubject.onNext(focusInfo)
            return
        }
        // Repeating the current ids does nothing unless forceUpdate is set, for example when the
        // layout changed but the ids did not.
        if (!forceUpdate && rowId == focusInfo.rowId && colId == focusInfo.colId) return
        val isFocusCell = rowId.isNotEmpty() && colId.isNotEmpty()
        if (isFocusCell) {
            // The format width is in dp, with a fallback of 136, and .dp converts it to pixels for
            // the drag clamp.
            mColumnWidth = (tableBlock?.data?.format?.tableBlockColumnFormat?.get(colId)?.width ?: 136).dp
        }
        // mutableMapOf keeps insertion order, so this is the earliest registered row that is still
        // attached.
        val firstRowBlock = rowHolders.values.firstOrNull()
        // A row-only focus covers every column index; with 4 columns the range is 0..3. Otherwise
        // the range is the single index of colId: a column at index 2 gives 2..2, and an unknown
        // id gives an empty range.
        val colRange = if (colId.isEmpty()) {
            firstRowBlock?.data?.block?.let { it.getSimpleTableRowData()?.columnData }
                ?.indices ?: IntRange.EMPTY
        } else {
            firstRowBlock?.data?.block?.let { it.getSimpleTableRowData()?.columnData }
                ?.indexOfFirst { it.columnId == colId }
                ?.takeIf { it != -1 }
                ?.let { IntRange(it, it) } ?: IntRange.EMPTY
        }
        // A cell focus uses the regular handle drawables, and a whole row or column selection uses
        // the alternate "pitch" drawables. An empty id gives no handle.
        val rowHandle = if (rowId.isNotEmpty()) {
            if (isFocusCell) {
                DrawableInSkin(R.drawable.table_handle_row)
            } else {
                DrawableInSkin(R.drawable.table_handle_pitch_row)
            }
        } else {
            null
        }
        val colHandle = if (colId.isNotEmpty()) {
            if (isFocusCell) {
                DrawableInSkin(R.drawable.table_handle_col)
            } else {
                DrawableInSkin(R.drawable.table_handle_pitch_col)
            }
        } else {
            null
        }
        // Id of the sibling after rowId in the table's subNodes. With subNodes [a, b, c], rowId b
        // gives c, while rowId c, an unknown row or an empty rowId gives null.
        val nextRowId =
            if (rowId.isNotEmpty()) {
                tableBlock?.subNodes?.indexOf(rowId) ?: -1
            } else {
                -1
            }.let {
                if (it != -1) {
                    tableBlock?.subNodes?.getOrNull(it + 1)
                } else {
                    null
                }
            }
        focusInfo =
            FocusInfo(rowId, colId, colRange, isFocusCell, rowHandle, colHandle, nextRowId)
        // The handle rects are reset so hit tests stay off until onDrawOver places the handles for
        // the new focus.
        rowHandleRect.setEmpty()
        colHandleRect.setEmpty()
        invalidateDraw()
        _focusInfoSubject.onNext(focusInfo)
    }

    private fun invalidateDraw() {
        parent.invalidate()
    }

    /**
     * Draws nothing of its own; while a drag runs, it hands the under-content layer to the active
     * drag callback.
     */
    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (isDragRow) {
            rowDragCallback.onDraw(c, parent, state)
            return
        }
        if (isDragColumn) {
            columnDragCallback.onDraw(c, parent, state)
            return
        }
    }

    /**
     * During a drag the active callback draws the overlay. Otherwise this draws the focus outline,
     * the handles and, for a cell focus, the width line, recomputing every position from the
     * current views.
     */
    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (isDragRow) {
            rowDragCallback.onDrawOver(c, parent, state)
            return
        }
        if (isDragColumn) {
            columnDragCallback.onDrawOver(c, parent, state)
            return
        }
        val focusInfo = this.focusInfo
        // Both ids set gives a cell outline, only rowId gives a row outline, only colId gives a
        // column outline, and no ids draws nothing.
        val focusBounds = if (focusInfo.isFocusCell) {
            calFocusCellBounds(parent, focusInfo)
        } else if (focusInfo.rowId.isNotEmpty() && focusInfo.colId.isEmpty()) {
            calRowFocusBounds(parent, focusInfo.rowId)
        } else if (focusInfo.rowId.isEmpty() && focusInfo.colId.isNotEmpty()) {
            calColumnFocusBounds(parent, focusInfo)
        } else {
            return
        }
        // Drawing is clipped to the horizontal extent of the first attached row's cell container,
        // across the full parent height. Nothing is drawn when no row is attached.
        val cellContainer = holders.firstOrNull { it.itemView.isAttachedToWindow }?.getCellContainer()
            ?: return
        cellContainer.getBoundsInAncestor(parent, tmpRect)
        c.withSave {
            clipRect(tmpRect.left, 0, tmpRect.right, parent.height)
            val element = Thread.currentThread().stackTrace[2]
            val tag = "${element.fileName}-${element.methodName}"
            if (saveLogForTag(tag)) {
                enqueueLog(LogLevel.D, tag, "draw focus bounds: $focusBounds")
            }
            if (!focusBounds.isEmpty) {
                c.drawRoundRect(
                    focusBounds.left.toFloat(),
                    focusBounds.top.toFloat(),
                    focusBounds.right.toFloat(),
                    focusBounds.bottom.toFloat(),
                    FOCUS_ROUND_RADIUS,
                    FOCUS_ROUND_RADIUS,
                    paint
                )
            }
            // The row handle straddles the left edge of the row's first cell view and is centred
            // on it vertically. With an intrinsic width of 25, left moves back by ceil(12.5) = 13
            // and right = left + 25.
            rowHolders[focusInfo.rowId]?.let { row ->
                val position = row.cellAdapter.data.indexOfFirst { it.rowId == focusInfo.rowId }
                val view =
                    if (position >= 0) row.getCellContainer().findViewHolderForLayoutPosition(
                        position
                    )?.itemView else null
                val rowHandle = focusInfo.rowHandle
                if (view != null && view.isAttachedToWindow && rowHandle != null) {
                    val bounds = rowHandleRect
                    view.getBoundsInAncestor(parent, bounds)
                    bounds.left -= ceil(rowHandle.intrinsicWidth / 2f).toInt()
                    bounds.right = bounds.left + rowHandle.intrinsicWidth
                    bounds.top = bounds.centerY() - rowHandle.intrinsicHeight / 2
                    bounds.bottom = bounds.top + rowHandle.intrinsicHeight
                    // The same rect object is rowHandleRect, so the drawn position becomes the hit
                    // area.
                    rowHandle.bounds = bounds
                    rowHandle.draw(c)
                }
            }
            // The column handle sits on the first row's cell at colRange.first, centred
            // horizontally and raised by half its height so it straddles the top edge. Its rect
            // becomes colHandleRect.
            firstRowHolder?.let { firstRow ->
                firstRow.getCellContainer().findViewHolderForLayoutPosition(
                    focusInfo.colRange.first
                )?.itemView?.takeIf { it.isAttachedToWindow }?.let { view ->
                    focusInfo.colHandle?.let { colHandle ->
                        val bounds = colHandleRect
                        view.getBoundsInAncestor(parent, bounds)
                        bounds.left = bounds.centerX() - colHandle.intrinsicWidth / 2
                        bounds.right = bounds.left + colHandle.intrinsicWidth
                        bounds.top -= colHandle.intrinsicHeight / 2
                        bounds.bottom = bounds.top + colHandle.intrinsicHeight
                        colHandle.bounds = bounds
                        colHandle.draw(c)
                    }
                }
            }
            // Only a single focused cell gets the width line and icon.
            if (focusInfo.isFocusCell && !focusBounds.isEmpty) {
                // 绘制表格宽度调整指示器
                drawWidthAdjustHandle(focusBounds, parent, c, firstRowHolder)
            }
        }
    }

    /**
     * Draws a vertical line at the right edge of the focus, shifted by the live drag offset, from
     * the top of the highest attached row's cells to the bottom of the lowest. With right 300 and
     * adjustWidth -40, the line is at x = 260. The icon is centred on the line's top end.
     */
    private fun drawWidthAdjustHandle(
        focusBounds: Rect,
        parent: RecyclerView,
        c: Canvas,
        firstRowHolder: EditorItemViewHolderSimpleTableRowBase?
    ) {
        val x = if (isDragAdjustColumnWidth) {
            focusBounds.right + adjustWidth.toFloat()
        } else {
            focusBounds.right.toFloat()
        }
        var top: EditorItemViewHolderSimpleTableRowBase? = null
        var bottom: EditorItemViewHolderSimpleTableRowBase? = null
        // Picks the attached rows with the smallest top and the largest bottom. When none is
        // attached, the focus bounds themselves give the line's ends.
        holders.forEach {
            if (!it.getCellContainer().isAttachedToWindow) return@forEach
            if (top == null || top!!.itemView.top > it.itemView.top) {
                top = it
            }
            if (bottom == null || bottom!!.itemView.bottom < it.itemView.bottom) {
                bottom = it
            }
        }
        val startY = top?.let {
            it.getCellContainer().getBoundsInAncestor(parent, tmpRect)
            tmpRect.top.toFloat()
        } ?: focusBounds.top.toFloat()
        val endY = bottom?.let {
            it.getCellContainer().getBoundsInAncestor(parent, tmpRect)
            tmpRect.bottom.toFloat()
        } ?: focusBounds.bottom.toFloat()
        c.drawLine(
            x.toFloat(),
            startY,
            x.toFloat(),
            endY,
            widthAdjustLinePaint
        )
        // The icon and its hit rect are updated only while the first row is attached.
        if (firstRowHolder == null) return
        if (!firstRowHolder.getCellContainer().isAttachedToWindow) return
        // The icon is centred on (x, startY). A 24×24 icon at x = 260, startY = 100 gives the rect
        // 248,88 – 272,112.
        adjustColumnHandleRect.set(
            0,
            0,
            adjustWidthIcon.intrinsicWidth,
            adjustWidthIcon.intrinsicHeight
        )
        adjustColumnHandleRect.offset(
            x.toInt() - adjustColumnHandleRect.width() / 2,
            startY.toInt() - adjustColumnHandleRect.height() / 2
        )
        adjustWidthIcon.bounds = adjustColumnHandleRect
        adjustWidthIcon.draw(c)
    }

    /**
     * A plain row's outline is the union of its first and last cell views. A merged holder lists
     * the cells of several rows, so the method takes the stretch of cells belonging to rowId and
     * trims empty cells at both ends.
     */
    private fun calRowFocusBounds(parent: RecyclerView, rowId: String): Rect {
        focusBounds.setEmpty()
        rowHolders[rowId]?.let { holder ->
            val cellContainer = holder.getCellContainer()
            val tableRow = holder.data?.block?.let { it.getSimpleTableRowData() }
            // Without cell views or row data the result stays empty and nothing is drawn.
            if (cellContainer.childCount == 0 || tableRow == null) return focusBounds
            if (holder is EditorItemViewHolderSimpleTableRow) {
                cellContainer[0].getBoundsInAncestor(parent, focusBounds)
                cellContainer[cellContainer.childCount - 1]
                    .getBoundsInAncestor(parent, tmpRect)
                focusBounds.union(tmpRect)
                return focusBounds
            }
            // Last index of this row's stretch, which starts at the row's first cell and spans
            // columnData.size cells. With 3 columns and a first cell at index 3, the stretch is
            // 3..5.
            var firstIndex =
                tableRow.columnData.size + holder.cellAdapter.data.indexOfFirst { it.rowId == rowId } - 1
            val lastCellList = holder.cellAdapter.data
            var firstTargetIndex =
                lastCellList.indexOfFirst { it.rowId == rowId }
            // Stops when the row is absent from the data or the computed end lies past it.
            if (firstTargetIndex < 0 || firstIndex >= lastCellList.size) return focusBounds
            // Moves the start forward past cells where isEmptyCell() is true; a missing cell
            // counts as empty because the comparison is with != false.
            while (firstTargetIndex < firstIndex && lastCellList.getOrNull(firstTargetIndex)
                    ?.isEmptyCell() != false
            ) {
                firstTargetIndex++
            }
            // Moves the end backward past empty cells in the same way, without passing the start.
            while (firstTargetIndex < firstIndex && lastCellList.getOrNull(firstIndex)
                    ?.isEmptyCell() != false
            ) {
                firstIndex--
            }
            cellContainer[firstTargetIndex].getBoundsInAncestor(parent, focusBounds)
            cellContainer[firstIndex].getBoundsInAncestor(parent, tmpRect)
            focusBounds.union(tmpRect)
            // When any cell in the stretch has isSingleCell() true, the outline takes that cell's
            // top and bottom; the last such cell wins. This keeps the outline to the row's own
            // height instead of the height of taller merged cells.
            for (i in firstTargetIndex..firstIndex) {
                if (lastCellList[i].isSingleCell()) {
                    cellContainer[i].getBoundsInAncestor(parent, tmpRect)
                    focusBounds.top = tmpRect.top
                    focusBounds.bottom = tmpRect.bottom
                }
            }
        }
        return focusBounds
    }

    /**
     * Walks every registered holder and joins its cell in the focused column into one outline. The
     * position set keeps a merged holder from being measured once per registered uuid.
     */
    private fun calColumnFocusBounds(parent: RecyclerView, focusInfo: FocusInfo): Rect {
        handledPositionSet.clear()
        focusBounds.setEmpty()
        rowHolders.values.forEach { holder ->
            // 合并行会以多个 rowId 注册，同一位置只处理一次
            if (!handledPositionSet.add(holder.layoutPosition)) return@forEach
            if (!holder.itemView.isAttachedToWindow) return@forEach
            calColumnFocusBoundsInHolder(parent, focusInfo, holder, focusBounds)
        }
        return focusBounds
    }

    /**
     * A plain row contributes the cell view at colRange.first. A merged row contributes the
     * horizontal extent of one chosen cell and the full height of its cell container.
     */
    private fun calColumnFocusBoundsInHolder(
        parent: RecyclerView,
        focusInfo: FocusInfo,
        holder: EditorItemViewHolderSimpleTableRowBase,
        bounds: Rect
    ) {
        val cellContainer = holder.getCellContainer()
        val tableRow = holder.data?.block?.let { it.getSimpleTableRowData() }
        if (cellContainer.childCount == 0 || tableRow == null) return
        val firstIndex = focusInfo.colRange.first
        val step = tableRow.columnData.size
        if (holder is EditorItemViewHolderSimpleTableRow) {
            tmpRect.setEmpty()
            cellContainer.findViewHolderForLayoutPosition(firstIndex)
                ?.itemView?.getBoundsInAncestor(parent, tmpRect)
            unionWithShrinkWidth(
                bounds, tmpRect.left, tmpRect.top, tmpRect.right, tmpRect.bottom
            )
            return
        }
        if (holder !is EditorItemViewHolderSimpleTableMergedRow) return
        // 在该列中找第一个单行单元格，没有则取第一个非空单元格
        val cellList = holder.cellAdapter.data
        var emptyIndex = -1
        // Visits the same column in each row stretch: with step 3, firstIndex 1 and 9 cells it
        // checks indices 1, 4 and 7. The first single cell wins; otherwise the first non-empty
        // cell found along the way is used.
        val index = (firstIndex until cellList.size step step).firstOrNull { index ->
            if (cellList[index].isSingleCell()) {
                return@firstOrNull true
            } else {
                if (emptyIndex == -1 && !cellList[index].isEmptyCell()) {
                    emptyIndex = index
                }
                return@firstOrNull false
            }
        } ?: emptyIndex

        // A missing choice, or an index beyond the container's children, adds nothing to the
        // outline.
        if (index == -1 || index >= cellContainer.childCount) return
        cellContainer[index].getBoundsInAncestor(parent, tmpRect)
        val left = tmpRect.left
        val right = tmpRect.right
        cellContainer.getBoundsInAncestor(parent, tmpRect)
        unionWithShrinkWidth(bounds, left, tmpRect.top, right, tmpRect.bottom)
    }

    /**
     * Grows the rect vertically but keeps only the horizontal overlap, so a wide merged cell
     * cannot widen the column outline. A rect of 100..200 joined with 80..250 keeps left 100 and
     * right 200 and takes the larger top–bottom span.
     */
    private fun unionWithShrinkWidth(
        rect: Rect,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) {
        // Zero or negative sizes, such as an unset tmpRect, are ignored.
        if (right - left <= 0 || bottom - top <= 0) return
        // The first real contribution is taken as it is, since there is nothing yet to intersect
        // with.
        if (rect.isEmpty) {
            rect.set(left, top, right, bottom)
            return
        }
        val intersectionLeft = max(rect.left, left)
        val intersectionRight = min(rect.right, right)
        rect.union(left, top, right, bottom)
        rect.left = intersectionLeft
        rect.right = intersectionRight
    }

    /**
     * Finds the focused cell by checking colRange.first and every columnData.size-th index after
     * it for a matching row and column id. A plain row measures the view holder at that layout
     * position; a merged row measures the child at that index.
     */
    private fun calFocusCellBounds(
        parent: RecyclerView,
        focusInfo: FocusInfo
    ): Rect {
        val rowId = focusInfo.rowId
        val colId = focusInfo.colId
        focusBounds.setEmpty()
        rowHolders[rowId]?.let { holder ->
            val cellContainer = holder.getCellContainer()
            val tableRow = holder.data?.block?.let { it.getSimpleTableRowData() }
            if (cellContainer.childCount == 0 || tableRow == null) return focusBounds
            val allCells = holder.cellAdapter.data
            val foundCellIndex = (focusInfo.colRange.first until allCells.size step tableRow.columnData.size).firstOrNull { index ->
                val cell = allCells[index]
                return@firstOrNull cell.rowId == rowId && cell.columnId == colId
            } ?: -1
            if (foundCellIndex == -1) return focusBounds
            if (holder is EditorItemViewHolderSimpleTableRow) {
                cellContainer.findViewHolderForLayoutPosition(foundCellIndex)?.let {
                    it.itemView.getBoundsInAncestor(parent, focusBounds)
                    return focusBounds
                }
            } else {
                // A found index past the laid-out children leaves the outline empty.
                if (foundCellIndex >= cellContainer.childCount) return focusBounds
                cellContainer[foundCellIndex].getBoundsInAncestor(parent, focusBounds)
            }
        }
        return focusBounds
    }

    /**
     * Snapshot of the current focus that focusEvent publishes. Equality and hashCode use only
     * rowId and colId, so range, handle and next-row differences do not make two values unequal.
     */
    class FocusInfo(
        val rowId: String,
        val colId: String,
        val colRange: IntRange,
        val isFocusCell: Boolean,
        var rowHandle: Drawable?,
        var colHandle: Drawable?,
        val nextRowId: String?,
    ) {
        /**
         * Computed once in the constructor from the two ids.
         */
        val isEmpty = rowId.isEmpty() && colId.isEmpty()

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is FocusInfo) return false
            if (rowId != other.rowId) return false
            if (colId != other.colId) return false
            return true
        }

        override fun hashCode(): Int {
            return rowId.hashCode() * 31 + colId.hashCode()
        }

        override fun toString(): String {
            return "FocusInfo(rowId='$rowId', colId='$colId', colRange=$colRange, isFocusCell=$isFocusCell, " +
                    "rowHandle=$rowHandle, colHandle=$colHandle, nextRowId=$nextRowId, isEmpty=$isEmpty)"
        }
    }

    /**
     * Turns the current focus into a whole-row selection, then opens the handle dialog in row
     * mode. Without a tableBlock the selection still changes but no dialog opens, and a missing
     * lifecycle owner or fragment manager throws.
     */
    private fun clickRowHandle() {
        val rowId = focusInfo.rowId
        if (rowId.isNotEmpty()) {
            updateFocus(rowId, "")
            SimpleTableHandleDialog(this, tableBlock ?: return, rowId, true).show(
                parent.findViewLifecycleOwner()!!.fragmentManager!!,
                "SimpleTableHandleDialog"
            )
        }
    }

    /**
     * Column counterpart of clickRowHandle: it selects the whole column and opens the dialog in
     * column mode.
     */
    private fun clickColHandle() {
        val colId = focusInfo.colId
        if (colId.isNotEmpty()) {
            updateFocus("", colId)
            SimpleTableHandleDialog(this, tableBlock ?: return, colId, false).show(
                parent.findViewLifecycleOwner()!!.fragmentManager!!,
                "SimpleTableHandleDialog"
            )
        }
    }

    /**
     * Commits a finished width drag. The pixel offset becomes dp and is added to the width of the
     * last column the focused cell spans, with a floor of 42. The drag flag and offset stay set
     * after this method; cleanAdjustWidthSize resets both.
     */
    private fun handleAdjustWidth() {
        // Runs before the early returns, so the line is redrawn even when nothing is committed.
        invalidateDraw()
        val adjustWidth = DensityUtil.px2dip(adjustWidth)
        val tableBlock = tableBlock
        val focusInfo = focusInfo
        val row = rowHolders.get(focusInfo.rowId)
        if (adjustWidth == 0 || tableBlock == null || row == null || focusInfo.colRange.isEmpty()) return

        val cell = row.cellAdapter.data.firstOrNull { it.rowId == focusInfo.rowId && it.columnId == focusInfo.colId }
        // The resized column is the focused cell's last spanned column. A cell at index 2 with
        // spanColumn 2 resizes the column at index 3.
        val targetColumn = if (cell != null) {
            row.data?.block?.let { it.getSimpleTableRowData() }
                ?.columnData?.getOrNull(
                    focusInfo.colRange.first + cell.spanColumn - 1
                )?.columnId
        } else {
            null
        }
        if (targetColumn.isNullOrEmpty()) return
        val format = tableBlock.data?.format?.tableBlockColumnFormat?.get(targetColumn)
        val width = format?.width ?: 136
        // With the fallback width 136 and an offset of -120 dp, 16 is raised to 42. A result equal
        // to the old width submits nothing.
        val newWidth = (width + adjustWidth).coerceAtLeast(42)
        if (width == newWidth) {
            return
        }
        // The resize is submitted as a transaction in the table's space, and mColumnWidth changes
        // only after it emits.
        with(BlockRepository) {
            SimpleTableRepository.resizeColumnWidth(tableBlock, targetColumn, newWidth)
                .submitAsTrans(tableBlock.spaceId ?: "")
        }.subscribe {
            mColumnWidth = newWidth.dp
        }
    }


    /**
     * 判断会 touch 到是什么区域
     */
    private fun getTouchTarget(point: Point): Int {
        // When rects overlap, the row handle wins over the column handle, and the column handle
        // over the width handle.
        if (pointInRowHandle(point)) return TOUCH_TARGET_ROW_HANDLE
        if (pointInColHandle(point)) return TOUCH_TARGET_COL_HANDLE
        if (pointInAdjustColumnHandle(point)) return TOUCH_TARGET_ADJUST_COL_WIDTH_HANDLE
        return TOUCH_TARGET_NONE
    }


    private fun pointInRowHandle(point: Point): Boolean {
        if (rowHandleRect.isEmpty) {
            return false
        }
        return rowHandleRect.contains(point.x, point.y)
    }

    private fun pointInColHandle(point: Point): Boolean {
        if (colHandleRect.isEmpty) {
            return false
        }
        return colHandleRect.contains(point.x, point.y)
    }

    /**
     * The hit area runs from the icon down to the bottom of the lowest attached row, so the whole
     * drawn line can be grabbed, not just the icon. The lowest row is picked by itemView bottom,
     * with detached rows scored 0.
     */
    private fun pointInAdjustColumnHandle(point: Point): Boolean {
        if (adjustColumnHandleRect.isEmpty) {
            return false
        }
        tmpRect.set(adjustColumnHandleRect)
        val bottom = rowHolders.values.maxByOrNull {
            if (it.itemView.isAttachedToWindow) {
                it.itemView.bottom
            } else {
                0
            }
        }?.let {
            // Prefers the bottom of that row's cell container and falls back to its itemView
            // bottom when the container bounds are empty.
            it.getCellContainer().getBoundsInAncestor(parent, focusBounds)
            if (!focusBounds.isEmpty) {
                focusBounds.bottom
            } else {
                it.itemView.bottom
            }
        } ?: adjustColumnHandleRect.bottom
        tmpRect.bottom = bottom
        return tmpRect.contains(point.x, point.y)
    }

    /**
     * Shifts the event into the descendant's coordinates, raised by half the column handle height,
     * runs the action and shifts it back, so callers see an unchanged event. With a container at
     * left 16, top 200 and a handle 24 high, the shift is (-16, -188).
     */
    private fun MotionEvent.withTransformToDescendant(
        descendant: View,
        action: MotionEvent.() -> Unit
    ) {
        descendant.getBoundsInAncestor(parent, tmpRect)
        val dx = tmpRect.left.toFloat()
        val dy = tmpRect.top - colHandleRect.height() / 2f
        offsetLocation(-dx, -dy)
        action(this)
        offsetLocation(dx, dy)
    }

    /**
     * Posted on a down over the row or column handle and removed by movement past the slop, by up
     * or by cancel. When it runs it starts the matching drag from the saved down event and gives
     * haptic feedback; for any other target it returns before the feedback.
     */
    private val longPressCheck = Runnable {
        when (touchTarget) {
            TOUCH_TARGET_ROW_HANDLE -> {
                val e = downEvent
                if (e != null && rowDragCallback.startDrag(parent, e)) {
                    // The drop line of a row drag starts at the row handle's centre;
                    // fixDropLineBounds reads this.
                    rowDragCallback.leftBounds = rowHandleRect.centerX().toFloat()
                    rowDragCallback.onDragStart(e)
                }
            }

            TOUCH_TARGET_COL_HANDLE -> {
                val e = downEvent
                val holder = firstRowHolder
                if (e != null && holder != null) {
                    // A column drag runs inside the first row's cell container, so the down event
                    // is first moved into that container's coordinates.
                    e.withTransformToDescendant(holder.getCellContainer()) {
                        if (columnDragCallback.startDrag(holder.getCellContainer(), this)) {
                            columnDragCallback.onDragStart(this)
                        }
                    }
                }
            }

            else -> return@Runnable
        }
        parent.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
    }
    /**
     * Down position used for tap detection. Int.MIN_VALUE in both fields marks that the finger
     * left the slop, so no tap can match.
     */
    private var lastDownPoint: Point = Point(Int.MIN_VALUE, Int.MIN_VALUE)

    /**
     * Claims the gesture only on a down that hits a handle. Every other event is forwarded to
     * onTouchEvent while this still returns false.
     */
    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        if (e.actionMasked == MotionEvent.ACTION_DOWN) {
            // The down event is copied because the framework reuses MotionEvent objects after
            // dispatch; the previous copy is recycled first.
            downEvent?.recycle()
            downEvent = MotionEvent.obtain(e)
            lastDownPoint.set(e.x.toInt(), e.y.toInt())
            touchTarget = getTouchTarget(lastDownPoint)
            if (touchTarget > 0) {
                // The width handle drags at once with no long-press wait. Row and column handles
                // wait slightly less than the drag helper's default check time.
                if (touchTarget == TOUCH_TARGET_ADJUST_COL_WIDTH_HANDLE) {
                    isDragAdjustColumnWidth = true
                    adjustWidth = 0
                } else {
                    parent.postDelayed(
                        longPressCheck, RecycleViewDragHelper.DRAG_CHECK_TIME_DEFAULT - 100
                    )
                }
                // 重置 RecyclerView 的 mIgnoreMotionEventTillDown
                resetIgnoreMotionEventTillDown()

                // 命中 handle 时阻止父布局拦截事件
                parent.requestDisallowInterceptTouchEvent(true)
                // Returning true keeps the later events of the gesture coming to this listener.
                return true
            }
        } else {
            onTouchEvent(rv, e)
        }
        return false
    }

    /**
     * Clears the RecyclerView's flag that would otherwise make it ignore events until the next
     * down.
     */
    private fun resetIgnoreMotionEventTillDown() {
        mIgnoreMotionEventTillDownField?.set(parent, false)
    }

    fun cleanAdjustWidthSize() {
        adjustWidth = 0
        isDragAdjustColumnWidth = false
    }

    /**
     * Routes move, up and cancel events to whichever drag is active, or treats them as a possible
     * tap.
     */
    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        when (e.actionMasked) {

            MotionEvent.ACTION_CANCEL -> {
                cancelTouch()
            }

            MotionEvent.ACTION_UP -> {
                // A release before the long-press delay cancels the pending drag start.
                parent.removeCallbacks(longPressCheck)
                when {
                    isDragRow -> {
                        rowDragCallback.onDragEnd(e)
                    }

                    // Same coordinate shift as withTransformToDescendant, based on the drag's host
                    // container.
                    isDragColumn -> {
                        columnDragCallback.hostView?.let {
                            it.getBoundsInAncestor(parent, tmpRect)
                            val dx = tmpRect.left.toFloat()
                            val dy = tmpRect.top - colHandleRect.height() / 2f
                            e.offsetLocation(-dx, -dy)
                            columnDragCallback.onDragEnd(e)
                            e.offsetLocation(dx, dy)
                        }
                    }

                    isDragAdjustColumnWidth -> {
                        handleAdjustWidth()
                    }

                    else -> {
                        // A tap is an up at exactly the down pixel that never left the slop. It
                        // opens the dialog of whichever handle rect contains that point.
                        if (e.x.toInt() == lastDownPoint.x && e.y.toInt() == lastDownPoint.y) {
                            if (pointInRowHandle(lastDownPoint)) {
                                clickRowHandle()
                            } else if (pointInColHandle(lastDownPoint)) {
                                clickColHandle()
                            }
                        }
                    }
                }
            }

            MotionEvent.ACTION_MOVE -> {
                when {
                    isDragRow -> {
                        rowDragCallback.onDragMove(e)
                    }

                    isDragColumn -> {
                        columnDragCallback.hostView?.let {
                            it.getBoundsInAncestor(parent, tmpRect)
                            val dx = tmpRect.left.toFloat()
                            val dy = tmpRect.top - colHandleRect.height() / 2f
                            e.offsetLocation(-dx, -dy)
                            columnDragCallback.onDragMove(e)
                            e.offsetLocation(dx, dy)
                        }
                    }

                    // The offset follows the finger relative to the saved down x. It is clamped so
                    // the column stays at least mColumnMinWidth (50 dp): for a 408 px column with
                    // a 150 px minimum, a -300 px drag becomes -258.
                    isDragAdjustColumnWidth -> {
                        adjustWidth =
                            (e.x - (downEvent?.x?.toInt() ?: 0)).toInt()
                        if (adjustWidth + mColumnWidth < mColumnMinWidth) {
                            adjustWidth = (mColumnMinWidth - mColumnWidth).toInt()
                        }
                        invalidateDraw()
                    }

                    else -> {
                        // Moving past the slop cancels any pending long press and rules out a tap.
                        if ((lastDownPoint.x - e.x).pow(2) + (lastDownPoint.y - e.y).pow(2) > touchSlopSquare) {
                            if (!isDragAdjustColumnWidth) {
                                parent.removeCallbacks(longPressCheck)
                            }
                            lastDownPoint.set(Int.MIN_VALUE, Int.MIN_VALUE)
                        }
                    }
                }
            }
        }
    }

    /**
     * Disallow requests from children need no handling here.
     */
    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
    }

    /**
     * Another listener taking over the gesture ends any pending or running interaction.
     */
    override fun onOthersInterceptingTouchEvent(rv: RecyclerView, e: MotionEvent) {
        cancelTouch()
    }

    /**
     * Cancels whatever this gesture started: the pending long press, a running row or column drag,
     * and the width drag flag; it also clears the tap point.
     */
    private fun cancelTouch() {
        parent.removeCallbacks(longPressCheck)
        if (isDragRow) {
            rowDragCallback.onDragCancel()
        } else if (isDragColumn) {
            columnDragCallback.onDragCancel()
        }
        isDragAdjustColumnWidth = false
        lastDownPoint.set(Int.MIN_VALUE, Int.MIN_VALUE)
    }

    private fun showDragMergedCellToast() {
        ToastUtils.showToast(applicationContext.getString(R.string.simpletablefocusdecoration_kt_str_0))
    }

    /**
     * Drags whole table rows inside the editor's RecyclerView, started by a long press on the row
     * handle.
     */
    private inner class RowDragCallback : SimpleDragCallback() {
        var leftBounds = 0f
        private val padding = 10.dp
        private var isDragMultiMergedRow = false

        /**
         * Setting isDragRow makes the decoration draw through this callback and postpones destroy.
         * The posted events report the page state and hide the title switcher during the drag.
         */
        override fun onDragStart(event: MotionEvent) {
            super.onDragStart(event)
            isDragRow = true
            invalidateDraw()
            RxBus.postEvent(PageCompleteEvent(true))
            RxBus.postEvent(PageNavigationFragment.TitleSwitcher(false))
        }

        private var dragRowId: String? = null
        /**
         * Remembers the focused row as the dragged row. Dragging a merged holder that lists other
         * merged rows is allowed to start but is refused with a toast on drop.
         */
        override fun startDragViewHolder(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            event: MotionEvent
        ): IntRange {
            dragRowId = focusInfo.rowId
            if (viewHolder is EditorItemViewHolderSimpleTableMergedRow) {
                isDragMultiMergedRow =
                    !viewHolder.data?.block?.let { it.getSimpleTableRowData() }?.mergedRows.isNullOrEmpty()
            } else {
                isDragMultiMergedRow = false
            }
            return super.startDragViewHolder(recyclerView, viewHolder, event)
        }

        override fun transformSelectedItem(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder
        ) {
            // In a merged holder only the dragged row's cells fade to 0.3 alpha, leaving the other
            // merged rows' cells fully visible.
            if (viewHolder is EditorItemViewHolderSimpleTableMergedRow) {
                val cellList = viewHolder.cellAdapter.data
                viewHolder.getCellContainer().forEach { child ->
                    if (cellList.getOrNull(viewHolder.getCellContainer().getChildLayoutPosition(child))?.rowId == dragRowId) {
                        child.alpha = 0.3f
                    }
                }
                return
            }
            super.transformSelectedItem(recyclerView, viewHolder)
        }

        override fun clearTransformedItem(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder
        ) {
            // Restores alpha on every child, which also covers the cells faded in
            // transformSelectedItem.
            if (viewHolder is EditorItemViewHolderSimpleTableMergedRow) {
                viewHolder.getCellContainer().forEach { child ->
                    child.alpha = 1f
                }
                return
            }
            super.clearTransformedItem(recyclerView, viewHolder)
        }

        override fun onDrop(
            selectedPosRange: IntRange,
            selectedPos: Int,
            dropPos: Int,
            dropTargetShadowX: Int
        ) {
            // The drop target must be a table row holder at the drop position; otherwise the drop
            // is ignored.
            val holder = parent.findViewHolderForLayoutPosition(dropPos)
                    as? EditorItemViewHolderSimpleTableRowBase ?: return
            if (isDragMultiMergedRow) {
                showDragMergedCellToast()
                return
            }
            val tableBlock = tableBlock ?: return
            val tableRow =
                holder.data?.block?.let { it.getSimpleTableRowData() } ?: return
            // dropTargetLine 4 selects insertion after the target. The reference row is then the
            // last row among the target holder's cells, otherwise the first, because a merged
            // target lists several rows.
            val isToLast = dropTargetLine == 4
            val targetRowId =
                if (isToLast) tableRow.getAllCells().lastOrNull()?.rowId else tableRow.getAllCells().firstOrNull()?.rowId
            // After the move is submitted, a 500 ms delay and a main-thread restorer put focus
            // back on the table.
            with(BlockRepository) {
                SimpleTableRepository.moveRow(
                    tableBlock,
                    dragRowId ?: "",
                    targetRowId ?: "",
                    isToLast
                ).submitAsTrans(tableBlock.spaceId ?: "")
            }.delay(500, TimeUnit.MILLISECONDS).observeOn(
                AndroidSchedulers.mainThread(), false
            ).subscribe(SimpleTableFocusDecorationRowDropFocusRestorer(this@SimpleTableFocusDecoration))
        }

        override fun onDragEnd(event: MotionEvent) {
            super.onDragEnd(event)
            dragEnd()
        }

        override fun onDragCancel() {
            super.onDragCancel()
            dragEnd()
        }

        /**
         * Clears the drag flag before detachIfNeed, so a destroy postponed during the drag happens
         * now, and shows the title switcher again.
         */
        private fun dragEnd() {
            isDragRow = false
            invalidateDraw()
            detachIfNeed()
            RxBus.postEvent(PageNavigationFragment.TitleSwitcher(true))
        }

        /**
         * For a merged holder the shadow is cut down to the dragged row's cell height; the cell is
         * found at the child index equal to its data index. The first and last rows lose padding
         * at their outer edge.
         */
        override fun clipDragShadow(
            recyclerView: RecyclerView,
            holders: List<RecyclerView.ViewHolder>,
            curHolder: RecyclerView.ViewHolder,
            clipShadowBounds: Rect
        ) {
            if (curHolder is EditorItemViewHolderSimpleTableMergedRow) {
                val cellList = curHolder.cellAdapter.data
                val index = cellList.indexOfFirst { it.rowId == dragRowId }
                if (index != -1) {
                    tmpRect.setEmpty()
                    curHolder.getCellContainer().getChildAt(index)
                        ?.getBoundsInAncestor(recyclerView, tmpRect)
                    if (!tmpRect.isEmpty) {
                        clipShadowBounds.top = tmpRect.top
                        clipShadowBounds.bottom = tmpRect.bottom
                    }
                }
            }
            if (curHolder is EditorItemViewHolderSimpleTableRowBase) {
                if (curHolder.isFirstRow) {
                    clipShadowBounds.top += padding
                }
                if (curHolder.isLastRow) {
                    clipShadowBounds.bottom -= padding
                }
            }
        }

        override fun canDropOver(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            shadowX: Int
        ): Int {
            // Only table row holders accept a drop; any other holder returns 0.
            if (viewHolder !is EditorItemViewHolderSimpleTableRowBase) return 0
            return super.canDropOver(recyclerView, viewHolder, shadowX)
        }

        override fun fixDropLineBounds(
            parent: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            bounds: RectF
        ) {
            // The drop line starts at the row handle's centre, and on the first or last row it
            // moves by the same padding the shadow clipping uses.
            bounds.left = leftBounds
            if (viewHolder is EditorItemViewHolderSimpleTableRowBase) {
                if (dropTargetLine == 1) {
                    if (viewHolder.isFirstRow) {
                        bounds.offset(0f, padding.toFloat())
                    }
                } else {
                    if (viewHolder.isLastRow) {
                        bounds.offset(0f, -padding.toFloat())
                    }
                }
            }
        }
    }

    /**
     * Drags one column inside the first row's cell container and mirrors the effect on the same
     * column in every other registered row.
     */
    private inner class ColumnDragCallback : SimpleDragCallback() {
        /**
         * The cell container in which the drag started, as held by the base drag helper.
         */
        val hostView: RecyclerView?
            get() = recyclerView

        private var dragColumnId: String? = null
        private var clipBoundsLeft = 0
        private var tableHeight = 0

        /**
         * Measures the table height from the top of the first row's cells to the bottom of the
         * lowest attached row, never below 0. The shadow and the drop line use this height.
         */
        override fun startDragViewHolder(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            event: MotionEvent
        ): IntRange {
            val firstRow = firstRowHolder
            val lastRow = rowHolders.values
                .filter { it.itemView.isAttachedToWindow }
                .maxByOrNull { it.itemView.bottom }
            tableHeight = if (firstRow != null && lastRow != null) {
                firstRow.getCellContainer().getBoundsInAncestor(parent, tmpRect)
                val top = tmpRect.top
                lastRow.getCellContainer().getBoundsInAncestor(parent, tmpRect)
                (tmpRect.bottom - top).coerceAtLeast(0)
            } else {
                0
            }
            return super.startDragViewHolder(recyclerView, viewHolder, event)
        }

        override fun onDragStart(event: MotionEvent) {
            super.onDragStart(event)
            // Fades every visible cell in the dragged column across all rows and registers for
            // attach events so recycled cells follow. A cell is in the column when layoutPosition
            // % columnSize equals selectedPosition: with 4 columns and selectedPosition 1, that is
            // positions 1, 5, 9 and so on.
            tableBlock?.let { block ->
                block.simpleTableFormat?.columnList?.size?.let { columnSize ->
                    rowHolders.values.forEach { holder ->
                        holder.getCellContainer().forEach { child ->
                            holder.getCellContainer().getChildViewHolder(child)
                                .let {
                                    if (it.layoutPosition % columnSize == selectedPosition) {
                                        transformedHolders.add(it)
                                        transformSelectedItem(holder.getCellContainer(), it)
                                        holder.getCellContainer()
                                            .addOnChildAttachStateChangeListener(this)
                                    }
                                }
                        }
                    }
                }
            }
            // isDragColumn routes drawing and move and up events to this callback.
            dragColumnId = focusInfo.colId
            isDragColumn = true
            invalidateDraw()
            parent.invalidate()
            RxBus.postEvent(PageCompleteEvent(true))
        }

        /**
         * Runs action on every visible cell holder of the dragged column in every row, using the
         * same modulo rule as onDragStart.
         */
        private fun withOtherRowDragColumnItems(
            action: (
                EditorItemViewHolderSimpleTableRowBase,
                RecyclerView.ViewHolder,
            ) -> Unit
        ) {
            tableBlock?.let { block ->
                block.simpleTableFormat?.columnList?.size?.let { columnSize ->
                    rowHolders.values.forEach { holder ->
                        holder.getCellContainer().forEach { child ->
                            holder.getCellContainer().getChildViewHolder(child).let {
                                if (it.layoutPosition % columnSize == selectedPosition) {
                                    action(holder, it)
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Fades a cell that attaches during the drag when its adapter position falls in the
         * selected range.
         */
        override fun onChildViewAttachedToWindow(view: View) {
            if (selectedPosRange.isEmpty()) return
            val child = view.parent as? RecyclerView ?: return

            child.getChildViewHolder(view)?.let { viewHolder ->
                val adapterPosition = viewHolder.absoluteAdapterPosition
                if (adapterPosition !in selectedPosRange) return
                transformedHolders.add(viewHolder)
                transformSelectedItem(child, viewHolder)
            }
        }

        /**
         * Restores a cell that detaches while faded, so it is not reused with a lowered alpha.
         */
        override fun onChildViewDetachedFromWindow(view: View) {
            if (selectedPosRange.isEmpty()) return
            val child = view.parent as? RecyclerView ?: return

            child.getChildViewHolder(view)?.let { viewHolder ->
                if (transformedHolders.remove(viewHolder)) {
                    clearTransformedItem(child, viewHolder)
                }
            }
        }

        /**
         * Stretches the shadow clip down to the full table height, so the shadow covers the whole
         * column, and stores its left edge for transformShadowView.
         */
        override fun clipDragShadow(
            recyclerView: RecyclerView,
            holders: List<RecyclerView.ViewHolder>,
            curHolder: RecyclerView.ViewHolder,
            clipShadowBounds: Rect
        ) {
            if (clipShadowBounds.height() < tableHeight) {
                clipShadowBounds.bottom += (tableHeight - clipShadowBounds.height())
            }
            clipBoundsLeft = clipShadowBounds.left
        }

        /**
         * Redraws the shadow bitmap inside a rounded clip. Each attached row's cell container is
         * drawn shifted left by the clip's left edge and down by its offset from the first row, so
         * the shadow shows the column's cells from every row. Without a first row only the base
         * drawing remains.
         */
        override fun transformShadowView(shadowView: ImageView, resultBmp: Bitmap) {
            super.transformShadowView(shadowView, resultBmp)
            val rowTop = firstRowHolder?.getCellContainer()
                ?.getBoundsInAncestor(parent, tmpRect)
                ?.let { tmpRect.top } ?: return
            val c = Canvas(resultBmp)
            val radius = 2f.dp
            val path = Path()
            path.addRoundRect(
                RectF(c.clipBounds),
                radius,
                radius,
                Path.Direction.CW
            )
            c.clipPath(path)

            c.translate(
                -clipBoundsLeft.toFloat(),
                0f
            )
            holders.forEach {
                if (!it.getCellContainer().isAttachedToWindow) {
                    return@forEach
                }
                it.getCellContainer().getBoundsInAncestor(parent, tmpRect)
                c.withSave {
                    translate(0f, (tmpRect.top - rowTop).toFloat())
                    it.getCellContainer().draw(c)
                }
            }
        }

        override fun onDragEnd(event: MotionEvent) {
            super.onDragEnd(event)
            dragEnd()
        }

        override fun onDragCancel() {
            super.onDragCancel()
            dragEnd()
        }

        override fun canDropOver(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            shadowX: Int
        ): Int {
            // Zero-width cell views do not accept a drop.
            return super.canDropOver(
                recyclerView,
                viewHolder,
                shadowX
            ).takeIf { it == 0 || viewHolder.itemView.width != 0 } ?: 0
        }

        override fun onDropTargetChanged() {
            super.onDropTargetChanged()
            parent.invalidate()
        }

        /**
         * Removes the attach listener from every row container except the host, then stops routing
         * drawing to this callback.
         */
        private fun dragEnd() {
            rowHolders.values.forEach {
                if (it.getCellContainer() != hostView) {
                    it.getCellContainer().removeOnChildAttachStateChangeListener(
                        this@ColumnDragCallback
                    )
                }
            }
            isDragColumn = false
            invalidateDraw()
            parent.invalidate()
        }


        /**
         * The column drag reports 24 valid drop lines; onDrawOver and onDrop compare
         * dropTargetLine with 8 and 16.
         */
        override fun getValidDropLines(): Int {
            return 24
        }

        /**
         * Draws the drop marker as a vertical line, tableHeight long, at the left edge of the
         * target cell when dropTargetLine is 8 and at its right edge otherwise.
         */
        override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            if (dropTargetPosition == RecyclerView.NO_POSITION) return
            hostView?.findViewHolderForLayoutPosition(dropTargetPosition)?.itemView?.let {
                it.getBoundsInAncestor(parent, tmpRect)
                val x =
                    if (dropTargetLine == 8) tmpRect.left else tmpRect.right
                c.drawLine(
                    x.toFloat(),
                    tmpRect.top.toFloat(),
                    x.toFloat(),
                    tmpRect.top.toFloat() + tableHeight,
                    widthAdjustLinePaint
                )
            }
        }

        /**
         * Moves the dragged column before or after the target column, but refuses with a toast any
         * move that would take a column out of a merged cell or put it inside one.
         */
        override fun onDrop(
            selectedPosRange: IntRange,
            selectedPos: Int,
            dropPos: Int,
            dropTargetShadowX: Int
        ) {
            firstRowHolder ?: return
            val holder = firstRowHolder?.cellAdapter ?: return
            val targetColumnId = holder.getItem(dropPos)?.columnId ?: return
            val tableBlock = tableBlock ?: return
            val tableFormat = tableBlock.simpleTableFormat ?: return
            val dragColumnIndex = tableFormat.columnList.indexOfFirst { it.id == dragColumnId }
            // Refuses when the dragged column is part of a merged cell more than one column wide.
            val sameColumnCell = tableFormat.mergedCells.firstOrNull {
                dragColumnIndex in it.colRange && it.colRange.getLength() > 1
            }
            if (sameColumnCell != null) {
                showDragMergedCellToast()
                return
            }
            val toLast = dropTargetLine == 16
            val dropColumnIndex = tableFormat.columnList.indexOfFirst { it.id == targetColumnId }
            // When a merged cell in the first row starts at the target column, its whole column
            // range becomes the target.
            val dropColumnMergedCell = tableFormat.mergedCells.firstOrNull {
                it.rowRange.first == 0 && it.colRange.first == dropColumnIndex
            }
            val colRange = dropColumnMergedCell?.colRange
                ?: IntRange(dropColumnIndex, dropColumnIndex)
            // Refuses a drop inside a merged cell. With a merged cell over columns 1..3 and target
            // column 2, a drop before it matches because 1 < 2 and 3 >= 2.
            val targetMergedCell =
                if (toLast) {
                    tableFormat.mergedCells.firstOrNull {
                        it.colRange.first <= colRange.first && it.colRange.last > colRange.last
                    }
                } else {
                    tableFormat.mergedCells.firstOrNull {
                        it.colRange.first < colRange.first && it.colRange.last >= colRange.last
                    }
                }
            if (targetMergedCell != null) {
                showDragMergedCellToast()
                return
            }
            // After-drops use the last column of the target range, so the moved column lands after
            // the whole merged header.
            val targetColId =
                if (toLast) tableFormat.columnList[colRange.last].id else targetColumnId
            with(BlockRepository) {
                SimpleTableRepository.moveColumn(
                    tableBlock,
                    dragColumnId ?: "",
                    targetColId,
                    toLast
                ).submitAsTrans(tableBlock.spaceId ?: "")
            }.delay(500, TimeUnit.MILLISECONDS).observeOn(
                AndroidSchedulers.mainThread(), false
            ).subscribe(SimpleTableFocusDecorationColumnDropFocusRestorer(this@SimpleTableFocusDecoration))
        }
    }

}
