/*
 * Draws and drives the cell and column selection overlay for collection-view tables shown in a
 * block RecyclerView. It is at once that list's item decoration, an item touch listener, and the
 * drag listener of every row's horizontal cell container. Each table view gets one instance,
 * cached by view uuid in the view-tree store map through get; row holders register with addRow and
 * leave with removeRow. select and selectColumn set the shared rowId, propertyId and actionState
 * and attach the decor, and onDrawOver reads that state to paint masks, outlines, the copy handle
 * or the resize handle. Touches on those handles start either a copy drag, whose end writes the
 * selected cell's value into every row in the dragged range, or a width drag that is committed on
 * release.
 */
package com.next.space.cflow.table.ui.tablelayout

import android.view.Gravity
import androidx.recyclerview.widget.RecyclerView
import com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.BaseCollectionViewExtItemHolder
import android.annotation.SuppressLint
import android.content.ClipData
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.project.com.editor_provider.model.getServerTable
import android.project.com.editor_provider.model.toTextTitle
import android.view.DragEvent
import android.view.MotionEvent
import android.view.View
import androidx.core.view.OneShotPreDrawListener
import androidx.core.view.ViewCompat
import com.next.space.block.model.subitem.SubitemMode
import com.next.space.block.model.subitem.SubitemRelationRole
import com.next.space.block.model.subitem.buildParentAuthoritativeWrite
import com.next.space.block.model.subitem.shouldBlockInvalidSubitemPropertyWrite
import com.next.space.block.model.table.CollectionViewDTO
import com.next.space.block.model.table.NumberShowType
import com.next.space.block.model.table.TablePropertyDTO
import com.next.space.block.request.Command
import com.next.space.block.request.OperationDTO
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.activity.findViewTreeViewModelStoreMap
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.recycleview.itemDecorations
import com.next.space.cflow.arch.recycleview.rootOnItemTouchListener
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.arch.skin.PropertyInSkin
import com.next.space.cflow.arch.skin.colorInSkin
import com.next.space.cflow.arch.skin.getDefaultSkinContext
import com.next.space.cflow.arch.skin.isDarkSkin
import com.next.space.cflow.arch.widget.TransparentDragShadow
import com.next.space.cflow.arch.widget.getBoundsInAncestor
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.model.OpListResult
import com.next.space.cflow.block.model.TransactionResult
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.editor.ui.gesture.isDragTableColumn
import com.next.space.cflow.editor.ui.gesture.isDragTableCopy
import com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.table.CollectionViewTableBaseExtItemHolder
import com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.table.CollectionViewTableRowExtItemHolder
import com.next.space.cflow.editor.utils.BlockFocusUtils
import com.next.space.cflow.editor.utils.NumberFormatUtils
import com.next.space.cflow.editor.utils.toMutableListOrCast
import com.next.space.cflow.editor.utils.update
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.repo.SubitemRelationRepository
import com.next.space.cflow.table.repo.TableRepository
import com.next.space.cflow.table.repo.getCollectionViewTableVo
import com.next.space.cflow.table.repo.getPropertyValues
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.utils.DensityUtil
import com.zenrorel.utils.ResourcesUtil
import com.zenrorel.utils.dp
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.internal.disposables.DisposableHelper
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.atomic.AtomicReference
import kotlin.math.max
import kotlin.math.min
import skin.support.content.res.SkinCompatResources

/**
 * Walks the children from the last one upwards while they are floating holders
 * and returns the bottom of the last floating one found, or 0 if none.
 */
fun RecyclerView.findCollectionViewFloatingBottom(): Int {
    var bottom = 0
    // Walks upward from the last child. For example, with five children of which indices 3 and 4
    // are floating, the loop records child 4's bottom, then child 3's, and returns child 3's
    // bottom once child 2 turns out not to be floating.
    for (index in childCount - 1 downTo 0) {
        val holder = getChildViewHolder(getChildAt(index)) as? BaseCollectionViewExtItemHolder
        if (holder != null && holder.isFloating) {
            bottom = holder.itemView.bottom
        } else {
            return bottom
        }
    }
    return bottom
}


/**
 * @property parentRecycleView Block RecyclerViewContainer RecyclerView
 */
class TableCellSelectDecor private constructor(
    private val parentRecycleView: RecyclerView,
) : RecyclerView.ItemDecoration(), View.OnDragListener, RecyclerView.OnItemTouchListener {
    companion object {
        const val DRAGGING_COLUMN_NONE = 0
        const val DRAGGING_COLUMN_LEFT = 1
        const val DRAGGING_COLUMN_RIGHT = 2

        /**
         * The constructor is private, so this is the only way to create a decor. The same instance
         * comes back for a given viewUuid for as long as the store map keeps it, and null comes
         * back when no map is found in the view tree.
         */
        fun get(parentRecycleView: RecyclerView, viewUuid: String): TableCellSelectDecor? {
            val viewModelMap = parentRecycleView.findViewTreeViewModelStoreMap() ?: return null
            var selector = viewModelMap[viewUuid] as? TableCellSelectDecor
            if (selector == null) {
                selector = TableCellSelectDecor(parentRecycleView)
                viewModelMap[viewUuid] = selector
            }
            return selector
        }

        /**
         * Scans every value in the store map, skipping entries of other types, and returns the
         * first decor whose propertyId is non-empty, or null.
         */
        fun findSelected(parentRecycleView: RecyclerView): TableCellSelectDecor? {
            val viewModelMap = parentRecycleView.findViewTreeViewModelStoreMap() ?: return null

            return viewModelMap.values.mapNotNull { it as? TableCellSelectDecor }.firstOrNull { it.hasSelected() }
        }
    }

    /**
     * Set by removeRow when the last row leaves. addRow removes this pending pre-draw listener, so
     * a row rebound before the next frame keeps the selection instead of having it cleared.
     */
    private var clearSelectTask: OneShotPreDrawListener? = null

    fun getClearSelectTask(): OneShotPreDrawListener? {
        return clearSelectTask
    }

    fun setClearSelectTask(value: OneShotPreDrawListener?) {
        clearSelectTask = value
    }

    // 选中的table cell
    private var rowId: String? = null
    /**
     * Property (column) id of the selection; a non-empty value is what hasSelected counts as
     * having a selection. In the column-drag states rowId holds a collection view uuid instead of
     * a row id, which is what setDraggingHittingColumn stores and canvasClipRect matches against.
     */
    private var propertyId: String? = null
    /**
     * Whether the selected cell may be edited; drawSelect shows the copy handle only when this is
     * true and the state is SELECTED.
     */
    private var editable = false

    /**
     * NONE after a clear, SELECTED for one cell, DRAGGING during a copy drag, DRAG_COPY_COMPLETE
     * once a copy was submitted, the two DRAGGING_COLUMN values while a dragged column hovers a
     * target edge, and SELECTED_COLUMN for a whole column with its resize handle.
     */
    private enum class State {
        NONE,
        SELECTED,
        DRAGGING,
        DRAG_COPY_COMPLETE,
        DRAGGING_COLUMN_LEFT,
        DRAGGING_COLUMN_RIGHT,

        /**
         * 选中一列
         */
        SELECTED_COLUMN,
    }

    /**
     * Chooses the branch taken by onDrawOver and onInterceptTouchEvent; isSelected reports true
     * only in SELECTED.
     */
    private var actionState = State.NONE;

    /**
     * Registered rows keyed by their block uuid, with an empty key when the holder has no block; a
     * later holder for the same key replaces the earlier one.
     */
    private val holders = mutableMapOf<String, CollectionViewTableBaseExtItemHolder>()

    /**
     * True when the current drop row sits above the selected row. onDrawOver uses it to stretch
     * the highlight to the top or bottom edge when one end of the range has scrolled off screen.
     */
    private var selectDirUp = false
    /**
     * Layout position of the selected row at the moment select ran, or NO_POSITION if that row was
     * not registered; handleDragEnd converts it into an adapter position.
     */
    private var selectLayoutPos = RecyclerView.NO_POSITION

    /**
     * Bounds of the selected cell in parent coordinates. It is emptied at the start of every draw
     * and filled only when the selected row is on screen; onInterceptTouchEvent ignores copy
     * touches while it is empty.
     */
    private val selectRect = Rect()

    /**
     * Scratch rect shared by getSelectRect, canvasClipRect and onDrawOver; its value means
     * something only right after one of them fills it.
     */
    private val tmpRect = Rect()


    /**
     * Shared by the fill mask and the outlines, so every draw sets color and style before use. Its
     * 2dp stroke width also serves as the corner radius in drawSelect.
     */
    private val paint = Paint().apply {
        strokeWidth = 2f.dp
        isAntiAlias = true
    }

    /**
     * Draws the rounded border around a selected column.
     */
    private val linePaint = Paint().apply {
        isAntiAlias = true
        strokeWidth = 1f.dp
        style = Paint.Style.STROKE
        color = ResourcesUtil.getColor(R.color.blue_text_color, parentRecycleView.context)
    }
    /**
     * Column resize handle. Its bounds are set while drawing SELECTED_COLUMN and then reused by
     * onInterceptTouchEvent as the hit area, so they always reflect the last frame drawn.
     */
    private val adjustWidthIcon = ResourcesUtil.getDrawable(R.drawable.table_adjust_width_handle, getDefaultSkinContext())!!

    /**
     * Holds the focus-change subscription made in attach; detach disposes it.
     */
    private var focusDisposable = AtomicReference<Disposable>()


    /**
     * Adds the touch listener on every call, but adds the decoration and the focus subscription
     * only when the decoration is not yet present, so repeated selects do not stack subscriptions.
     * skip(1) drops the first emission; any later focus whose subId differs from the selected
     * property clears the selection.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun attach() {
        parentRecycleView.rootOnItemTouchListener.addChildListener(this)
        if (parentRecycleView.itemDecorations.contains(this).not()) {
            parentRecycleView.addItemDecoration(this)

            val disposable = BlockFocusUtils.observeFocusChange()
                .skip(1)
                .observeOn(AndroidSchedulers.mainThread(), false)
                .subscribe {
                    if (it.subId != propertyId) {
                        select(null, null, false)
                    }
                }
            focusDisposable.update(disposable)
        }
    }

    /**
     * Raw X of the touch that grabbed the resize handle.
     */
    private var downPointX = 0
    /**
     * Pixels the resize handle has moved from downPointX. onTouchEvent clamps it so the column
     * never gets narrower than mColumnMinWidth, and onDrawOver adds it to the column's right edge
     * as a live preview.
     */
    private var mDragOffsetX = 0
    /**
     * Current width of the selected column, in pixels.
     */
    private var mColumnWidth = 0f
    /**
     * Minimum column width in pixels, recomputed for each column by selectColumn.
     */
    private var mColumnMinWidth = 50.dp

    /**
     * Reverses attach and redraws so the overlay disappears at once.
     */
    private fun detach() {
        parentRecycleView.rootOnItemTouchListener.removeChildListener(this)
        parentRecycleView.removeItemDecoration(this)
        parentRecycleView.invalidate()
        DisposableHelper.dispose(focusDisposable)
    }

    /**
     * Scrolls every registered row's cell container to the same position, so all rows show the
     * same columns.
     */
    fun scrollToPosition(position: Int) {
        for (holder in holders) {
            holder.value.cellContainer.scrollToPosition(position)
        }
    }

    /**
     * Moves the scroll and drag listeners from a replaced holder to the new one, so exactly one
     * holder per block feeds onDrag and scroll redraws. Re-adding the same holder changes nothing.
     */
    fun addRow(holder: CollectionViewTableBaseExtItemHolder) {
        val blockId = holder.data?.block?.uuid ?: ""
        val old = holders.put(blockId, holder)
        if (old != holder) {
            if (old != null) {
                old.cellContainer.removeOnScrollListener(onScrollListener)
                old.cellContainer.setOnDragListener(null)
            }
            holder.cellContainer.addOnScrollListener(onScrollListener)
            holder.cellContainer.setOnDragListener(this)
            // Cancels a clear scheduled by removeRow when rows come back before the next draw.
            clearSelectTask?.let { it.removeListener() }
        }
    }

    /**
     * Removes the first entry whose value is this holder. Once no rows remain, the selection is
     * cleared on the next pre-draw unless addRow cancels it first.
     */
    fun removeRow(holder: CollectionViewTableBaseExtItemHolder) {
        holders.values.remove(holder)
        holder.cellContainer.removeOnScrollListener(onScrollListener)
        holder.cellContainer.setOnDragListener(null)
        if (holders.isEmpty()) {
            val view = parentRecycleView
            clearSelectTask = OneShotPreDrawListener.add(view, TableCellSelectDecorRemoveRowSelectionClearer(view, this))
        }
    }

    /**
     * The drag offset is reset even when the selection is unchanged. A non-empty propertyId
     * attaches the decor and yields SELECTED when rowId names a registered row, and
     * SELECTED_COLUMN otherwise. A null or empty propertyId detaches the decor and returns to NONE
     * without saving focus; for example, select(null, null, false) clears everything, as the focus
     * subscription does.
     */
    fun select(rowId: String?, propertyId: String?, editable: Boolean) {
        mDragOffsetX = 0
        if (this.rowId == rowId && this.propertyId == propertyId && this.editable == editable) {
            return
        }
        this.rowId = rowId
        this.propertyId = propertyId
        this.editable = editable

        // Looked up before dropRowId is cleared; a row that is scrolled off or not yet registered
        // gives NO_POSITION.
        selectLayoutPos = holders[rowId]?.layoutPosition ?: RecyclerView.NO_POSITION
        dropRowId = null
        if (propertyId.isNullOrEmpty() == false) {
            attach()
            actionState = if (rowId.isNullOrEmpty() == false && selectLayoutPos != RecyclerView.NO_POSITION) {
                State.SELECTED
            } else {
                State.SELECTED_COLUMN
            }
            parentRecycleView.invalidate()
            BlockFocusUtils.saveFocus(rowId, propertyId)
        } else {
            detach()
            actionState = State.NONE
        }
    }

    /**
     * Unlike select, it has no early return and always enters SELECTED_COLUMN, and it throws
     * NoSuchElementException when no row is registered. It reads the column's stored width (the
     * default when unset) into mColumnWidth as pixels and derives mColumnMinWidth from the
     * column's number display type before attaching.
     */
    fun selectColumn(rowId: String?, propertyId: String?) {
        this.rowId = rowId
        this.propertyId = propertyId
        actionState = State.SELECTED_COLUMN
        val firstHolder = holders.entries.firstOrNull()
            ?: throw NoSuchElementException("No element of the map was transformed to a non-null value.")
        firstHolder.value.collectionViewTableVo?.let { tableVO ->
            val properties = tableVO.collectionView.format?.tableProperties
            properties?.forEach {
                if (it.property == propertyId) {
                    mColumnWidth = (it.width ?: TableRepository.DEFAULT_COLUMN_WIDTH * 1f).dp
                }
            }

            if (!propertyId.isNullOrEmpty()) {
                val collectionSchemaDTO = tableVO.schemaMap[propertyId]

                collectionSchemaDTO?.let {
                    // Minimum width by display type: 50dp when there is no showAs or no type, BAR
                    // is numberWidth + 190dp, RING is numberWidth + 80dp, and LEVEL is maxValue ×
                    // 17dp + 50dp + numberWidth. For example, LEVEL with maxValue 5 and no number
                    // text gives 135dp.
                    mColumnMinWidth = it.showAs?.run {
                        if (this.type == null) {
                            50.dp
                        } else {
                            //根据不同的类型 计算出列表不同的column width
                            val widthPaint = Paint()
                            widthPaint.style = Paint.Style.FILL
                            widthPaint.isAntiAlias = true
                            widthPaint.isDither = true
                            widthPaint.textSize = 14f.dp
                            // With showNumber set, the fold keeps the formatted value with the
                            // most characters across all rows, not the widest one when measured;
                            // its measured width becomes numberWidth.
                            val valFont = if (showNumber == true) {
                                //显示数字 需要计算最大数字的宽度
                                tableVO.rowPageBlocks.fold("") { longestText, rowBlock ->
                                    val bindValue = rowBlock.getPropertyValues(tableVO.currentBlock, propertyId!!, collectionSchemaDTO)
                                    val thisText = NumberFormatUtils.getNumberText(bindValue.toTextTitle(), collectionSchemaDTO.numberFormat)
                                    if (thisText.length > longestText.length) {
                                        widthPaint.measureText(thisText).toInt()
                                        60.dp
                                        thisText
                                    } else {
                                        longestText
                                    }
                                }
                            } else {
                                ""
                            }
                            var numberWidth = 0
                            if (valFont.isNotEmpty()) {
                                numberWidth = widthPaint.measureText(valFont).toInt()
                                // numberWidth is capped at 60dp, so even a very long number adds
                                // at most 60dp.
                                if (numberWidth > 60.dp) {
                                    numberWidth = 60.dp
                                }
                            }

                            when (type) {
                                null -> 50.dp
                                NumberShowType.BAR -> {
                                    numberWidth + 190.dp
                                }

                                NumberShowType.LEVEL -> {
                                    maxValue!! * 17.dp + 50.dp + numberWidth
                                }

                                NumberShowType.RING -> {
                                    numberWidth + 80.dp
                                }

                                else -> {
                                    50.dp
                                }
                            }
                        }
                    } ?: 50.dp
                    // The log tag is built from a stack frame's file and method name and is logged
                    // only when saveLogForTag allows that tag.
                    val element = Thread.currentThread().stackTrace[2]
                    val tag = "${element.fileName}-${element.methodName}"
                    if (saveLogForTag(tag)) {
                        enqueueLog(LogLevel.D, tag, "mColumnMinWidth=$mColumnMinWidth")
                    }
                }


            }
        }

        // Attaches, records focus and redraws even when the table data or width was missing.
        attach()
        BlockFocusUtils.saveFocus(rowId, propertyId)
        parentRecycleView.invalidate()
    }

    /**
     * Shows the left or right drop indicator of a column drag. rowId receives a collection view
     * uuid here, which canvasClipRect matches against each holder's collection view.
     */
    private fun setDraggingHittingColumn(newRowId: String?, propertyId: String?, isDragLeft: Boolean) {
        actionState = if (isDragLeft) {
            State.DRAGGING_COLUMN_LEFT
        } else {
            State.DRAGGING_COLUMN_RIGHT
        }
        rowId = newRowId
        this.propertyId = propertyId
        attach()
        parentRecycleView.invalidate()
    }

    fun isSelected(rowId: String?, propertyId: String?): Boolean {
        return actionState == State.SELECTED && this.rowId == rowId && this.propertyId == propertyId
    }

    /**
     * Checks only propertyId, so a column selection and every drag state count as selected; only a
     * clear makes this false.
     */
    fun hasSelected(): Boolean {
        return propertyId.isNullOrEmpty().not()
    }

    /**
     * Copies the fields into locals so both can be smart-cast to non-null. Returns null unless
     * both are set, so a column selection without a row gives null.
     */
    fun getSelected(): Pair<String, String>? {
        val rowId = rowId
        val propertyId = propertyId
        return if (rowId == null || propertyId == null) {
            null
        } else {
            rowId to propertyId
        }
    }

    /**
     * Finds the cell of the selected column in this row by matching each child's tag with
     * propertyId and writes its bounds in parent coordinates. The rect stays empty when that
     * column is not laid out, for example when it is scrolled off sideways.
     */
    private fun getSelectRect(holder: CollectionViewTableBaseExtItemHolder, outRect: Rect) {
        outRect.setEmpty()
        val cellContainer = holder.cellContainer
        for (childIndex in 0 until cellContainer.childCount) {
            val child = cellContainer.getChildAt(childIndex)
            if (child.tag == propertyId) {
                child.getBoundsInAncestor(parentRecycleView, outRect)
                break
            }
        }
    }

    /**
     * Paints after the children in one of three modes: a column-drag indicator line; a selected
     * column with mask, border and resize handle; or the cell selection, which also covers a copy
     * drag. Nothing is drawn while propertyId is empty. selectRect is cleared first so a stale
     * rect never reaches drawSelect or the touch hit test.
     */
    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        selectRect.setEmpty()
        if (hasSelected().not()) {
            return
        }
        // The line sits on the left or right edge of the hovered column's span from
        // canvasClipRect; the save and restore undo that method's clip.
        if (actionState == State.DRAGGING_COLUMN_LEFT || actionState == State.DRAGGING_COLUMN_RIGHT) {
            val columnSaveCount = canvas.save()
            val canvasClipRect = canvasClipRect(parent, canvas)
            paint.color = strokeColor
            paint.style = Paint.Style.STROKE
            if (actionState == State.DRAGGING_COLUMN_LEFT) {
                // 画出左边滑动指示线
                canvas.drawLine(
                    canvasClipRect.left.toFloat(), canvasClipRect.top.toFloat(),
                    canvasClipRect.left.toFloat(), canvasClipRect.bottom.toFloat(), paint,
                )
            } else {
                // 画出右边滑动指示线
                canvas.drawLine(
                    canvasClipRect.right.toFloat(), canvasClipRect.top.toFloat(),
                    canvasClipRect.right.toFloat(), canvasClipRect.bottom.toFloat(), paint,
                )
            }
            canvas.restoreToCount(columnSaveCount)
            return
        } else if (actionState == State.SELECTED_COLUMN) {
            val columnSaveCount = canvas.save()
            val canvasClipRect = canvasClipRect(parent, canvas)
            val borderRect = RectF()
            // Widens the column by the live drag offset. For example, a right edge at 300px
            // dragged 40px draws the mask and border out to 340px, with the handle centred there.
            canvasClipRect.right += mDragOffsetX
            borderRect.set(canvasClipRect)
            paint.color = maskColor
            paint.style = Paint.Style.FILL
            canvas.drawRect(canvasClipRect, paint)
            //外层边框
            canvas.drawRoundRect(borderRect, 2.dp.toFloat(), 2.dp.toFloat(), linePaint)

            // Centres the handle on the top-right corner of the column.
            val iconLeft = canvasClipRect.right - adjustWidthIcon.intrinsicWidth / 2
            val iconTop = canvasClipRect.top - adjustWidthIcon.intrinsicHeight / 2
            val iconRight = iconLeft + adjustWidthIcon.intrinsicWidth
            val iconBottom = iconTop + adjustWidthIcon.intrinsicHeight

            adjustWidthIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom)
            adjustWidthIcon.draw(canvas)
            canvas.restoreToCount(columnSaveCount)
        } else {
            // The save count is taken before clipRect so that restoreToCount also drops the clip.
            val saveCount = canvas.saveCount
            val rowHolder = holders[rowId]
            val dropHolder = holders[dropRowId]

            if (rowHolder != null || dropHolder != null) {
                // If the selected row is off screen while a drop row is visible, the range runs
                // from that row to the screen edge the selection lies beyond: Int.MAX_VALUE when
                // dragging upward, 0 when dragging downward.
                val centerLayoutPos = rowHolder?.layoutPosition ?: if (selectDirUp) {
                    Int.MAX_VALUE
                } else {
                    0
                }

                // With no drop row yet, only the selected row is highlighted. A drop row scrolled
                // off screen extends the range to the top (0) or the bottom (Int.MAX_VALUE).
                val oppositeLayoutPos = if (dropRowId.isNullOrEmpty()) {
                    //正在移动但不在drop状态
                    centerLayoutPos
                } else if (dropHolder != null) {
                    dropHolder.layoutPosition
                } else if (selectDirUp) {//拖动到了屏幕上边
                    // 这时候就画到屏幕顶部
                    0
                } else {
                    //拖动到了屏幕下边
                    Int.MAX_VALUE
                }

                // For example, a selected row at layout position 4 dragged down to 9 highlights
                // rows 4 to 9.
                val range = IntRange(minOf(centerLayoutPos, oppositeLayoutPos), maxOf(centerLayoutPos, oppositeLayoutPos))
                if (!range.isEmpty()) {
                    // Left edge of the first attached cell container. The clip below keeps the
                    // mask inside the cell area and below any floating header found by
                    // findCollectionViewFloatingBottom.
                    val minLeft = holders.values.firstNotNullOfOrNull {
                        if (it.cellContainer.isAttachedToWindow) {
                            it.cellContainer.getBoundsInAncestor(parentRecycleView, tmpRect)
                            tmpRect.left
                        } else null
                    } ?: 0

                    canvas.clipRect(minLeft, parent.findCollectionViewFloatingBottom(), parent.width, parent.bottom)

                    for (childIndex in 0 until parent.childCount) {
                        val rowExtHolder = parent.getChildViewHolder(parent.getChildAt(childIndex)) as? CollectionViewTableRowExtItemHolder
                            ?: continue
                        //画出被选中区域
                        if (rowExtHolder.layoutPosition > range.last) {
                            // Relies on children being in ascending layout order, so once one
                            // child is past the range no later child can match.
                            break
                        }

                        if (range.first <= rowExtHolder.layoutPosition && rowExtHolder.layoutPosition <= range.last) {
                            paint.run {
                                color = this@TableCellSelectDecor.maskColor
                                style = Paint.Style.FILL
                            }

                            getSelectRect(rowExtHolder, tmpRect)
                            canvas.drawRect(tmpRect, paint)

                            // Only the selected row's cell is kept for the outline and copy
                            // handle; the other rows in the range get the mask only.
                            if (rowHolder == rowExtHolder) {
                                selectRect.set(tmpRect)
                            }
                        }
                    }

                    drawSelect(canvas)
                    canvas.restoreToCount(saveCount)
                }
            }
        }
    }

    /**
     * Grows a rect over the selected column's cell in every child whose collection view uuid
     * equals rowId. It then clips the canvas to the first attached cell container's horizontal
     * span, and vertically from the floating header's top less half the resize handle's height
     * down to the parent's bottom. When a floating header matched, the returned rect starts at
     * that header's top.
     */
    private fun canvasClipRect(parent: RecyclerView, canvas: Canvas): Rect {
        val borderRect = Rect()
        val minLeft = holders.values.firstNotNullOfOrNull {
            if (it.cellContainer.isAttachedToWindow) {
                it.cellContainer.getBoundsInAncestor(parentRecycleView, tmpRect)
                tmpRect.left to tmpRect.right
            } else null
        } ?: (0 to 0)

        var top = 0
        for (childIndex in 0 until parent.childCount) {
            val holder = parent.getChildViewHolder(parent.getChildAt(childIndex)) as? CollectionViewTableBaseExtItemHolder
                ?: continue
            if (rowId == holder.collectionViewTableVo?.collectionView?.uuid) {
                if (holder.isFloating) {
                    //列表头移动时，需要从浮动状态的top开始
                    top = holder.itemView.top
                }
                getSelectRect(holder, tmpRect)
                intersect(borderRect, tmpRect)
            }
        }

        // 裁剪到表格区域，顶部留出半个调整图标的高度
        canvas.clipRect(
            minLeft.first,
            top - adjustWidthIcon.intrinsicHeight / 2,
            minLeft.second,
            parentRecycleView.bottom
        )

        if (top != 0) {
            borderRect.top = top
        }
        return borderRect
    }

    /**
     * Outlines selectRect with corners of the stroke width. The copy handle is placed, centred on
     * the bottom-right corner, only for an editable cell in SELECTED; otherwise its bounds are
     * zeroed, which makes onInterceptTouchEvent ignore copy touches.
     */
    private fun drawSelect(canvas: Canvas) {
        if (selectRect.isEmpty) {
            return
        }

        paint.run {
            color = strokeColor
            style = Paint.Style.STROKE
            canvas.drawRoundRect(
                selectRect.left.toFloat(), selectRect.top.toFloat(),
                selectRect.right.toFloat(), selectRect.bottom.toFloat(),
                strokeWidth, strokeWidth, paint
            )
        }

        if (actionState == State.SELECTED && editable) {
            // For example, selectRect right 500 and bottom 800 with a 48px handle give bounds of
            // 476..524 by 776..824.
            val iconLeft = selectRect.right + copyHandle.intrinsicWidth / 2
            val iconTop = selectRect.bottom + copyHandle.intrinsicHeight / 2
            val iconRight = iconLeft
            val iconBottom = iconTop
            val iconLT = iconLeft - copyHandle.intrinsicWidth
            val iconTT = iconTop - copyHandle.intrinsicHeight
            copyHandle.setBounds(iconLT, iconTT, iconRight, iconBottom)
            copyHandle.draw(canvas)
        } else {
            copyHandle.setBounds(0, 0, 0, 0)
        }
    }

    /**
     * Colours resolved through the skin helpers: strokeColor for outlines and drag lines,
     * maskColor for the translucent fill.
     */
    @Suppress("LocalVariableName", "PrivatePropertyName")
    private val strokeColor by colorInSkin(R.color.main_color_B1, parentRecycleView.context)

    @Suppress("LocalVariableName", "PrivatePropertyName")
    private val maskColor by colorInSkin(R.color.main_color_B1_006, parentRecycleView.context)

    /**
     * Side of the square touch area for the copy handle, anchored at the handle's bottom-right
     * corner; touches before or beyond that corner square fall through.
     */
    private val copyHandleTouchRectWidth = 24.dp

    /**
     * The copy handle drawable, resolved through the skin helpers from the parent's context.
     */
    private val copyHandle by PropertyInSkin(parentRecycleView.context) {
        SkinCompatResources.getDrawable(parentRecycleView.context, R.drawable.ic_copy_handle_16)
    }

    /**
     * In SELECTED_COLUMN only the resize handle is taken: the raw X is recorded so onTouchEvent
     * can measure the drag, and returning true sends the rest of the gesture to onTouchEvent.
     * Otherwise, a touch in the copy handle's corner square starts a system drag from the selected
     * row's cell container with a transparent shadow, and the drag's events come back through
     * onDrag.
     */
    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        if (actionState == State.SELECTED_COLUMN) {
            return if (adjustWidthIcon.bounds.contains(e.x.toInt(), e.y.toInt())) {
                //点击到了调整列宽
                mDragOffsetX = 0
                downPointX = e.rawX.toInt()
                true
            } else {
                false
            }
        }

        if (selectRect.isEmpty || copyHandle.bounds.isEmpty) {
            return false
        }

        val rectRight = copyHandle.bounds.right
        val rectBottom = copyHandle.bounds.bottom
        if (e.x > rectRight || e.y > rectBottom) {
            return false
        }

        if (e.x < rectRight - copyHandleTouchRectWidth || e.y < rectBottom - copyHandleTouchRectWidth) {
            return false
        }

        holders[rowId]?.cellContainer?.let {
            // The clip carries the label drag_table_cell_copy in both its description and its
            // item; returning true claims the gesture.
            ViewCompat.startDragAndDrop(
                /* view = */ it,
                /* data = */ ClipData("drag_table_cell_copy", arrayOf("drag_table_cell_copy", "drag_edge_scroll_vertical"), ClipData.Item("drag_table_cell_copy")),
                /* shadowBuilder = */ TransparentDragShadow(),
                /* myLocalState = */ null,
                /* flags = */ 0
            )
            return true
        }

        return false
    }


    /**
     * Collects, in child order, the cells of one column from every attached, non-floating row of
     * the given collection view, so the shadow shows that column's visible cells stacked.
     */
    fun onCreateShadowBuilder(
        context: Context,
        view: View, collectionViewId: String, propertyId: String,
    ): DragShadowBuilder {
        val columnCellView = mutableListOf<View>()
        for (childIndex in 0 until parentRecycleView.childCount) {
            val cell = parentRecycleView.getChildViewHolder(parentRecycleView.getChildAt(childIndex)) as? CollectionViewTableBaseExtItemHolder
                ?: continue
            if (cell.cellContainer.isAttachedToWindow
                && collectionViewId == cell.collectionViewTableVo?.collectionView?.uuid
                && cell.isFloating.not()
            ) {
                val cellContainer = cell.cellContainer
                for (cellIndex in 0 until cellContainer.childCount) {
                    val cellView = cellContainer.getChildAt(cellIndex)
                    if (cellView.tag == propertyId) {
                        columnCellView.add(cellView)
                    }
                }
            }
        }
        return DragShadowBuilder(context, columnCellView, view)
    }

    /**
     * Despite its name, this grows rect to cover tmpRect, treating a left or top of 0 on either
     * side as unset. For example, starting from an empty rect, (100,50,200,90) and then
     * (100,90,200,130) yield (100,50,200,130).
     */
    fun intersect(rect: Rect, tmpRect: Rect) {
        if ((rect.left == 0 || rect.left > tmpRect.left) && tmpRect.left != 0) {
            rect.left = tmpRect.left
        }
        if ((rect.top == 0 || rect.top > tmpRect.top) && tmpRect.top != 0) {
            rect.top = tmpRect.top
        }
        if (rect.right < tmpRect.right) {
            rect.right = tmpRect.right
        }
        if (rect.bottom < tmpRect.bottom) {
            rect.bottom = tmpRect.bottom
        }
    }

    /**
     * 上次目标拖动到的View
     */
    private var lastDragView: View? = null

    /**
     * 表拖拽到的行ID
     */
    private var dropRowId: String? = null

    /**
     * One listener shared by every row's cell container; a horizontal scroll of any row triggers a
     * redraw so the overlay follows the cells.
     */
    private val onScrollListener = TableCellSelectDecorScrollInvalidator()

    /**
     * Column drags are handled first and always consumed. Only the first entry of holders is
     * examined, because the lambda returns from onDrag after it, and the column whose horizontal
     * span contains the drag X gets onDragColumnEvent. Other drags are consumed only for
     * table-copy events or drag end; returning true keeps this container receiving the drag's
     * later events.
     */
    override fun onDrag(v: View, event: DragEvent): Boolean {
        if (event.isDragTableColumn()) {
            holders.forEach {
                val table = it.value

                val layoutColumnCount = table.cellContainer.childCount
                for (i in 0 until layoutColumnCount) {
                    val childAt = table.cellContainer.getChildAt(i)
                    val left = childAt.left
                    val right = childAt.right
                    val eventX = event.x.toInt()

                    if (left <= eventX && eventX <= right) {
                        val childViewHolder = (table.cellContainer).getChildViewHolder(childAt)
                        val collectionViewId = table.collectionViewTableVo?.collectionView?.uuid ?: ""
                        val properId = childAt.tag as? String
                        if (properId != null) {
                            onDragColumnEvent(childAt, event, properId, collectionViewId, childViewHolder.layoutPosition)
                        }
                        break
                    }
                }
                return true
            }
            return true
        }
        // Drag end is accepted for any drag, and handleDragEnd ignores it unless a copy drag is
        // running.
        if (event.action == DragEvent.ACTION_DRAG_ENDED || event.isDragTableCopy()) {
            when (event.action) {
                DragEvent.ACTION_DRAG_STARTED -> {
                    if (event.isDragTableCopy()) {
                        handleDragStart()
                    }
                }

                DragEvent.ACTION_DRAG_LOCATION -> {
                    updateDragView(v)
                }

                DragEvent.ACTION_DROP -> {
                    updateDragView(v)
                }

                DragEvent.ACTION_DRAG_ENDED -> {
                    handleDragEnd(lastDragView)
                }
            }
            parentRecycleView.invalidate()
            return true
        } else {
            return false
        }
    }

    /**
     * v is the cell container under the pointer. Repeated events over the same container return
     * early, and a container outside any table row leaves dropRowId unchanged.
     */
    private fun updateDragView(dragView: View) {
        if (lastDragView == dragView) {
            return
        }
        lastDragView = dragView
        val rowHolder = parentRecycleView.findContainingViewHolder(dragView) as? CollectionViewTableRowExtItemHolder
        rowHolder ?: return
        dropRowId = rowHolder.data?.block?.uuid
        selectDirUp = rowHolder.layoutPosition < selectLayoutPos
    }

    /**
     * Every registered cell container receives the start event, so only the first one switches to
     * DRAGGING and resets the drop target.
     */
    private fun handleDragStart() {
        if (actionState == State.DRAGGING) {
            return
        }
        actionState = State.DRAGGING
        dropRowId = null
        lastDragView = null
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun handleDragEnd(dropView: View?) {
        if (actionState != State.DRAGGING) {
            return
        }
        actionState = State.SELECTED
        val itemView = dropView?.let { parentRecycleView.findContainingItemView(it) }
        if (itemView == null) {
            val element = Thread.currentThread().stackTrace[2]
            enqueueLog(LogLevel.E, "${element.fileName}-${element.methodName}", "item view not found!")
            return
        }
        val dropHolder = parentRecycleView.getChildViewHolder(itemView) as? CollectionViewTableRowExtItemHolder

        if (dropHolder == null) {
            val element = Thread.currentThread().stackTrace[2]
            enqueueLog(LogLevel.E, "${element.fileName}-${element.methodName}", "drop holder not found!")
            return
        }
        val rvAdapter = dropHolder.bindingAdapter as? BlockAdapter
        if (rvAdapter == null) {
            val element = Thread.currentThread().stackTrace[2]
            enqueueLog(LogLevel.E, "${element.fileName}-${element.methodName}", "block adapter not found!")
            return
        }
        // 拖动结束时，判断拖动的范围，然后进行拖动的拷贝
        val dropPos = dropHolder.bindingAdapterPosition


        // Converts the selected row's layout position into the adapter's own position by
        // subtracting the adapter's offset within the parent. For example, selectLayoutPos 5 with
        // a drop row at binding position 7 and absolute position 10 gives 2.
        val selectedLayoutPos = selectLayoutPos - (dropHolder.absoluteAdapterPosition - dropPos)

        if (selectedLayoutPos == dropPos) {
            return
        }
        val logElement = Thread.currentThread().stackTrace[2]
        val logTag = "${logElement.fileName}-${logElement.methodName}"
        if (saveLogForTag(logTag)) {
            enqueueLog(LogLevel.D, logTag, "drag copy range: $selectedLayoutPos -> $dropPos")
        }
        // The copied range excludes the source row and includes the drop row, and both ends are
        // clamped to the adapter's item count. For example, selected 2 dropped on 7 copies 3..7,
        // and selected 7 dropped on 2 copies 2..6.
        val range = if (selectedLayoutPos < dropPos) {
            //选中item比 放下的要在前面
            val low = max(0, selectedLayoutPos + 1)
            val high = min(rvAdapter.itemCount - 1, dropPos)
            IntRange(low, high)
        } else {
            max(0, dropPos) until min(rvAdapter.itemCount, selectedLayoutPos)
        }

        if (range.isEmpty()) {
            return
        }
        val selectedRowBlock = rvAdapter.getItem(selectedLayoutPos) ?: return
        //使用被编辑的block作为model信息，而不使用拖动位置的model信息
        val tableVo = selectedRowBlock.rootExtParent.block.getCollectionViewTableVo() ?: return
        // The schema and subitem settings come from the selected row's table, not from the drop
        // row's.
        val propertySchema = tableVo.schemaMap[this@TableCellSelectDecor.propertyId] ?: return
        val mode = tableVo.subitemsInfo.mode
        val pid = this@TableCellSelectDecor.propertyId
        val dataFormatSubItem = tableVo.tableBlock
            .data
            ?.format
            ?.openSubItem

        // A write rejected by the subitem rules shows the relation error through
        // UIErrorTransformer and copies nothing.
        if (shouldBlockInvalidSubitemPropertyWrite(mode, pid, dataFormatSubItem)) {
            Observable.error<Any>(SubitemRelationRepository.invalidRelationError())
                .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                .subscribe()
            return
        }

        // The property's subitem role matters only in V2 mode; otherwise it counts as NONE and the
        // plain copy below runs. Values of a CHILDREN column are never copied.
        val migrateDestinationPropertyRole = tableVo.subitemsInfo.config.roleOf(this@TableCellSelectDecor.propertyId)
            .takeIf { tableVo.subitemsInfo.mode == SubitemMode.V2 }
            ?: SubitemRelationRole.NONE

        if (migrateDestinationPropertyRole == SubitemRelationRole.CHILDREN) {
            return
        }

        val realPropertyValue = selectedRowBlock.block.getPropertyValues(tableVo.currentBlock, this.propertyId!!, propertySchema).toMutableListOrCast()

        // Rows for which the adapter returns null are skipped.
        val targetItems = range.asSequence().mapNotNull { rvAdapter.getItem(it) }.toList()

        // Copying a PARENT column sets every target's parent to the source row's single non-blank
        // parent uuid, or clears it when there is none; more than one distinct parent is rejected.
        if (migrateDestinationPropertyRole == SubitemRelationRole.PARENT) {
            val selectedParentIds = realPropertyValue.mapNotNull { segment ->
                segment.uuid?.takeUnless { it.isBlank() }
            }.distinct()

            if (selectedParentIds.size > 1) {
                Observable.error<Any>(SubitemRelationRepository.invalidRelationError())
                    .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                    .subscribe()
                return
            }
            val newParentId = selectedParentIds.firstOrNull()
            val authoritativeContent = newParentId
                ?.let { parentId -> realPropertyValue.firstOrNull { it.uuid == parentId }?.let { segment -> listOf(segment) } }
                .orEmpty()

            // The relation data is reloaded, and the mode and role are rechecked, before writing.
            // Each target must pass buildParentAuthoritativeWrite and exist in rowsById, or the
            // whole write fails with the relation error. The state ends at DRAG_COPY_COMPLETE
            // after a result and falls back to SELECTED on error.
            SubitemRelationRepository.load(tableVo.tableBlock.uuid.orEmpty())
                .flatMap { loaded ->
                    if (loaded.config.mode != SubitemMode.V2 ||
                        loaded.config.roleOf(this@TableCellSelectDecor.propertyId) != SubitemRelationRole.PARENT
                    ) {
                        return@flatMap Observable.error<TransactionResult<Unit>>(SubitemRelationRepository.invalidRelationError())
                    }
                    val allTargetsValid = targetItems.all { target ->
                        buildParentAuthoritativeWrite(
                            target.block.uuid ?: "",
                            newParentId,
                            loaded.validRecordIds,
                            loaded.graph,
                        ) != null
                    }
                    if (!allTargetsValid) {
                        return@flatMap Observable.error<TransactionResult<Unit>>(SubitemRelationRepository.invalidRelationError())
                    }
                    // The early return leaves the flatMap lambda from inside map, which is allowed
                    // because map is inline.
                    val ops = targetItems.map { target ->
                        val row = loaded.rowsById[target.block.uuid ?: ""]
                            ?: return@flatMap Observable.error<TransactionResult<Unit>>(SubitemRelationRepository.invalidRelationError())
                        TableRepository.uploadPropertyRecords(
                            row,
                            (this@TableCellSelectDecor.propertyId ?: "") to authoritativeContent.toMutableList(),
                        )
                    }
                    // All per-row ops are concatenated into one transaction; with no targets the
                    // stream is empty and nothing is sent.
                    ops.reduceOrNull { acc, op -> BlockRepository.concatOperations(acc, op) }
                        ?.toOpListResult()
                        ?.let { with(BlockRepository) { it.submitAsCurrentSpaceTransArgs() } }
                        ?: Observable.empty()
                }
                .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                .subscribe(
                    { actionState = State.DRAG_COPY_COMPLETE },
                    { actionState = State.SELECTED },
                )
            return
        }

        // On this path the state changes before submission, whatever the outcome.
        actionState = State.DRAG_COPY_COMPLETE

        //需要更新的数据行
        val mergedOperations = targetItems.asSequence()
            .map { rowBlock ->
                if (propertyId?.lowercase() == "title") {
                    // A property id equal to "title" in any letter case writes the row's text
                    // segments; any other property goes through uploadPropertyRecords.
                    BlockSubmit.changeSegments(rowBlock.block.uuid ?: "", realPropertyValue)
                } else {
                    TableRepository.uploadPropertyRecords(rowBlock.block, (propertyId ?: "") to realPropertyValue)
                }
            }
            .reduce { acc, op -> BlockRepository.concatOperations(acc, op) }
        with(BlockRepository) { mergedOperations.toOpListResult().submitAsCurrentSpaceTransArgs() }
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .subscribe()
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        //根据状态决定是否拦截，不需要该接口的触发
    }

    /**
     * Receives a gesture only after onInterceptTouchEvent returned true. A move in SELECTED_COLUMN
     * sets the offset from the raw X and clamps it; for example, width 200px, minimum 150px and a
     * drag of -80px give -50px. Release or cancel commits a non-zero offset, and every event
     * redraws the preview.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(rv: RecyclerView, event: MotionEvent) {
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (mDragOffsetX != 0) {
                    handleAdjustWidth()
                }
            }

            MotionEvent.ACTION_MOVE -> {
                if (actionState == State.SELECTED_COLUMN) {
                    mDragOffsetX = (event.rawX.toInt() - downPointX)
                    if (mDragOffsetX + mColumnWidth < mColumnMinWidth) {
                        mDragOffsetX = (mColumnMinWidth - mColumnWidth).toInt()
                    }
                }
            }
        }
        rv.invalidate()
    }

    /**
     * Passes the pixel offset through px2dip, adds it to the stored width (the default when unset)
     * and keeps the result at 50 or more. For example, a delta of 30 on a width of 200 gives 230,
     * and a delta of -180 is held at 50. The matching TablePropertyDTO is changed in place,
     * mColumnWidth follows, and the whole column list is submitted to the table's space. Throws
     * NoSuchElementException when no rows are registered.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun handleAdjustWidth() {
        val deltaWidth = DensityUtil.px2dip(mDragOffsetX)
        val firstHolder = holders.entries.firstOrNull()
            ?: throw NoSuchElementException("No element of the map was transformed to a non-null value.")
        val collectData = firstHolder.value.collectionViewTableVo ?: return
        val columnList = collectData.collectionView?.format?.tableProperties ?: return
        var updateData = false
        columnList.forEach {
            if (it.property == propertyId) {
                val oldWidth = it.width ?: (TableRepository.DEFAULT_COLUMN_WIDTH * 1f)
                val newWidth = (deltaWidth + oldWidth).coerceAtLeast(50f)
                val element = Thread.currentThread().stackTrace[2]
                val tag = "${element.fileName}-${element.methodName}"
                if (saveLogForTag(tag)) {
                    enqueueLog(LogLevel.D, tag, "newWidth=$newWidth deltaWidth=$deltaWidth oldWidth=$oldWidth")
                }
                if (oldWidth != newWidth) {
                    it.width = newWidth
                    mColumnWidth = newWidth.dp
                    updateData = true
                }
            }
        }
        if (updateData) {
            with(BlockRepository) {
                resizeColumnWidth(collectData.collectionView, columnList).submitAsTrans(collectData.currentBlock.spaceId.orEmpty())
            }.subscribe()
        }
    }

    /**
     * Clears a pending width drag, so a later release commits nothing.
     */
    fun resetDragOffsetX() {
        mDragOffsetX = 0
        downPointX = 0
    }

    /**
     * Builds one SET operation that replaces format.tableProperties of the collection view with
     * the given list, created on the io scheduler.
     */
    private fun resizeColumnWidth(collectionView: CollectionViewDTO, propertyList: List<TablePropertyDTO>): Observable<OpListResult<Unit>> {
        return Observable.fromCallable<List<OperationDTO>> {
            mutableListOf(
                OperationDTO(
                    collectionView.uuid.orEmpty(),
                    collectionView.getServerTable(),
                    mutableListOf("format", "tableProperties"),
                    Command.SET,
                    propertyList
                )
            )
        }.toOpListResult().subscribeOn(Schedulers.io())
    }

    /**
     * 返回滑动方向
     */
    private fun getDragDirection(view: View, event: DragEvent, offset: Int): Int {
        // Returns 1 when X lies within offset of the left edge, 2 when within offset of the right
        // edge, and 0 otherwise; the left test wins where the zones overlap. For example, with
        // left 100, right 300 and offset 40, X 120 gives 1, X 280 gives 2 and X 200 gives 0.
        return when {
            event.x >= view.left && event.x <= view.left + offset -> 1
            event.x >= view.right - offset && event.x <= view.right -> 2
            else -> 0
        }
    }

    /**
     * 动态拖拽属性列事件
     */
    private fun onDragColumnEvent(itemView: View, event: DragEvent, properId: String, collectionViewId: String, layoutPosition: Int) {
        // Edge zones are 20% of the column width but at least 20dp. For example, a 150dp column
        // gets 30dp zones and an 80dp column gets 20dp.
        var offset = (itemView.width * 0.2f).toInt()
        if (offset < 20.dp) {
            offset = 20.dp
        }

        when (event.action) {
            DragEvent.ACTION_DRAG_LOCATION -> {
                // Hovering an edge shows its indicator; the middle of a column clears the
                // indicator through select(null, null, true).
                when (getDragDirection(itemView, event, offset)) {
                    1 -> {
                        setDraggingHittingColumn(collectionViewId, properId, true)
                        //左边
                        return
                    }

                    2 -> {
                        setDraggingHittingColumn(collectionViewId, properId, false)
                        //右边
                        return
                    }
                }
                //不在直接范围使用原有的颜色 不需要展开
                this.select(null, null, true)
            }

            DragEvent.ACTION_DROP -> {
                // Clears the indicator before reading the drop. The clip items are read by index
                // as source property id, source position, table view id and a flag, where "1"
                // allows the reorder. A drop onto the source column, or onto its own position,
                // does nothing.
                this.select(null, null, true)
                val currentPosition = layoutPosition
                val pCurrentPosition = event.clipData.getItemAt(0).text?.toString() ?: ""
                val editing = event.clipData.getItemAt(1).text.toString()
                val tableViewId = event.clipData.getItemAt(2).text.toString()
                val isOpTable = event.clipData.getItemAt(3).text.toString() == "1"
                if (currentPosition.toString() == editing || pCurrentPosition == properId) {
                    return
                }

                when (getDragDirection(itemView, event, offset)) {
                    1 -> {
                        // A drop on the left edge of the column right after the source would leave
                        // the order unchanged, so it is skipped; for example, source position 3
                        // dropped on the left of column 4 gives target 3. Here the target id goes
                        // in the last argument, and for the right edge in the third, matching the
                        // before and after log messages.
                        val targetPosition = layoutPosition - 1
                        if (targetPosition.toString() != editing && isOpTable) {
                            val element = Thread.currentThread().stackTrace[2]
                            val tag = "${element.fileName}-${element.methodName}"
                            if (saveLogForTag(tag)) {
                                enqueueLog(LogLevel.D, tag, "DragListener  拖拽到目标前面 $targetPosition")
                            }
                            with(BlockRepository) {
                                BlockSubmit.changeColumnSort(tableViewId, pCurrentPosition, null, properId).toOpListResult()
                                    .submitAsCurrentSpaceTransArgs()
                            }
                                .observeOn(AndroidSchedulers.mainThread(), false)
                                .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                                .subscribe(TableCellSelectDecorDragColumnBeforeResultIgnorer)
                        }
                        //左边
                    }

                    2 -> {
                        // Likewise, a drop on the right edge of the column just left of the source
                        // is skipped.
                        val targetPosition = layoutPosition + 1
                        if (targetPosition.toString() != editing && isOpTable) {
                            val element = Thread.currentThread().stackTrace[2]
                            val tag = "${element.fileName}-${element.methodName}"
                            if (saveLogForTag(tag)) {
                                enqueueLog(LogLevel.D, tag, "DragListener  拖拽到目标后面 $targetPosition")
                            }
                            with(BlockRepository) {
                                BlockSubmit.changeColumnSort(tableViewId, pCurrentPosition, properId, null).toOpListResult()
                                    .submitAsCurrentSpaceTransArgs()
                            }
                                .observeOn(AndroidSchedulers.mainThread(), false)
                                .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                                .subscribe(TableCellSelectDecorDragColumnAfterResultIgnorer)
                        }
                        //右边
                    }

                    else -> {}
                }
            }

            // Leaving a column clears its indicator.
            DragEvent.ACTION_DRAG_EXITED -> {
                this.select(null, null, true)
            }

            else -> {}
        }
    }

    /**
     * Drag shadow that shows the given column cells stacked vertically inside a padded card; view
     * only sets the width and the touch point.
     */
    class DragShadowBuilder(
        val context: Context,
        private val holderView: List<View>,
        view: View,
    ) : View.DragShadowBuilder(view) {
        private var totalHeight = 0
        private val padding = 10.67f.dp.toInt()
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

        /**
         * Width is the dragged view's width plus padding on both sides. Height is the sum of the
         * cells' heights plus the same padding; for example, three 40px cells give 120px plus
         * twice the padding. The touch point is the centre of the padded dragged view, and
         * totalHeight is accumulated here for onDrawShadow.
         */
        override fun onProvideShadowMetrics(outShadowSize: Point, outShadowTouchPoint: Point) {
            super.onProvideShadowMetrics(outShadowSize, outShadowTouchPoint)
            val shadowWidth = view.width + padding * 2
            val shadowHeight = view.height + padding * 2
            for (child in holderView) {
                totalHeight += child.height
            }
            totalHeight += padding * 2
            outShadowSize.set(shadowWidth, totalHeight)
            outShadowTouchPoint.set(shadowWidth / 2, shadowHeight / 2)
            paint.color = SkinCompatResources.getColor(context, R.color.divider_color_3)
            paint.strokeWidth = 1.dp.toFloat()
            paint.style = Paint.Style.STROKE
        }

        /**
         * Draws a semi-transparent shadow drawable in light skins, or a 6dp rounded fill in dark
         * skins, then clips to a 2dp rounded rect. Each cell is then drawn below the previous one
         * inside the padding, with a 1dp divider at its bottom inset 5dp on each side.
         */
        override fun onDrawShadow(canvas: Canvas) {
            val shadowWidth = view.width + padding * 2
            if (!context.isDarkSkin) {
                SkinCompatResources.getDrawable(context, R.drawable.shadow_edit)?.let {
                    it.setBounds(0, 0, shadowWidth, totalHeight)
                    it.alpha = 200
                    it.draw(canvas)
                }
            } else {
                val backgroundColor = SkinCompatResources.getColor(context, R.color.btn_color_2)
                val background = GradientDrawable()
                background.cornerRadius = 6f.dp
                background.setColor(backgroundColor)
                background.setBounds(0, 0, shadowWidth, totalHeight)
                background.draw(canvas)
            }
            // 圆角裁剪
            val radius = 2f.dp
            val clipPath = Path()
            clipPath.addRoundRect(RectF(canvas.clipBounds), radius, radius, Path.Direction.CW)
            canvas.clipPath(clipPath)
            canvas.translate(padding.toFloat(), padding.toFloat())
            val lineInset = 5.dp.toFloat()
            var offsetY = 0f
            holderView.forEachIndexed { _, child ->
                val save = canvas.save()
                canvas.translate(0f, offsetY)
                child.draw(canvas)
                // 每个单元格底部的分隔线
                canvas.drawLine(lineInset, child.height.toFloat(), child.width - lineInset, child.height.toFloat(), paint)
                canvas.restoreToCount(save)
                offsetY += child.height.toFloat()
            }
        }
    }
}
