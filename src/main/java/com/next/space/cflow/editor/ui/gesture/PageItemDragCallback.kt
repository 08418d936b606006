/*
 * Drives long-press dragging in a page tree list of BlockDTO rows. When a drag starts it snapshots
 * the adapter data and groups the pressed row with the deeper-indented rows after it. For each
 * hovered row it offers drop lines (top, inner, bottom). When the target changes it works out an
 * allowed indent range and maps the shadow's x position to an indent level, which onDrawOver turns
 * into guide lines or a tinted box. On drop, the nested predicates decide whether the move is
 * allowed and which of several repository requests is sent. sourceList, selectedBlock,
 * dropTargetBlock and the indent bounds are shared across these calls, so startDragViewHolder has
 * to fill them before the later steps read them.
 */
package com.next.space.cflow.editor.ui.gesture

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.project.com.editor_provider.model.sourcePermission
import android.project.com.editor_provider.model.isPlaceholder
import android.project.com.editor_provider.model.isToggleOpen
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import androidx.viewbinding.ViewBinding
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.PermissionDTO
import com.next.space.block.model.SpaceViewDTO
import com.next.space.block.model.enums.RootSubNodeGroup
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.arch.recycleview.draghelper.SimpleDragCallback
import com.next.space.cflow.arch.utils.rootSubNodeGroup
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.ui.view.viewHolder.BaseEditorBlockViewHolder
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.tracker.DataTrackerUtils
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.speed.collections.toMutableMapOrCast
import com.zenrorel.utils.ResourcesUtil
import com.zenrorel.utils.getDp
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerListAdapter
import io.reactivex.rxjava3.functions.BiPredicate
import io.reactivex.rxjava3.schedulers.Schedulers
import org.json.JSONObject
import skin.support.content.res.SkinCompatResources

/**
 * Takes the adapter whose data list is both the drag snapshot source and the base for position
 * lookups; getItemData subtracts its headerCount to turn an adapter position into a list index.
 */
class PageItemDragCallback(
    private val mAdapter: XXFRecyclerListAdapter<ViewBinding, BlockDTO>
) : SimpleDragCallback() {
    companion object {
        /**辅助线落点表示不添加缩进*/
        const val LOCATION_INDENT_NONE = -1

        /** Drop lines of a page row: none, above it, into it (as a child page), below it. */
        const val DROP_LINE_NONE = SimpleDragCallback.ITEM_DROP_LINE_NONE
        const val DROP_LINE_TOP = SimpleDragCallback.ITEM_DROP_LINE_TOP
        const val DROP_LINE_INNER = SimpleDragCallback.ITEM_DROP_LINE_CENTER
        const val DROP_LINE_BOTTOM = SimpleDragCallback.ITEM_DROP_LINE_BOTTOM
    }

    /**
     * Colors and sizes are resolved lazily from resources the first time a drop guide is drawn or
     * measured.
     */
    private val mBaseLineColor by lazy { ResourcesUtil.getColor(com.next.space.cflow.resources.R.color.main_color_B1) }
    /**
     * Faded color for the indent dashes: alpha 255 * 30 / 100 = 76 in integer math, about 30% of
     * the base color.
     */
    private val mAlignmentLineColor by lazy { ColorUtils.setAlphaComponent(mBaseLineColor, 255 * 30 / 100) }
    /**
     * Left margin of a block line; onDrawOver never starts the guide dashes left of this x.
     */
    private val mBlockMargin by lazy { getApplicationContext().resources.getDimension(com.next.space.cflow.editor.R.dimen.editor_block_line_margin_left) }
    private val mAlignmentGroupColor by lazy { SkinCompatResources.getColor(XXF.getApplication(), com.next.space.cflow.resources.R.color.main_color_B1_006) }
    private val mAlignmentGroupRadius by lazy { 2f.getDp() }
    /**描边线宽度*/
    private val mAlignmentGroupStrokeWidth by lazy {
        1f.getDp()
    }
    /**水平辅助线宽度*/
    private val mStrokeWidth by lazy {
        2.getDp().toFloat()
    }
    /**辅助线段长度*/
    private val mAlignmentLineLength by lazy {
        24.getDp()
    }
    /**辅助线段间隔距离*/
    private val mAlignmentLineMargin by lazy {
        2.getDp()
    }

    /**
     * First block of the current drag group, set in startDragViewHolder; onDrop moves it and
     * isValidDrop compares against its indent.
     */
    private var selectedBlock: BlockDTO? = null
    /**
     * Row under the drop line and the block the drop is aimed at. Both are cleared on every target
     * change and set only for a MovementViewHolder with a non-empty drop range, so onDrawOver
     * draws nothing while either is null.
     */
    private var dropHolder: ViewHolder? = null
    private var dropTargetBlock: BlockDTO? = null
    /**
     * 缩进，当前手指位置所表示的缩进
     * 该值与拖拽组范围无关
     * 必须在 [minDropIndent] ~ [maxDropIndent] 之间
     */
    private var willLocationIndent = 0
    /**
     * Indent bounds copied from getDropItemIndentRange in onDropTargetChanged; willLocationIndent
     * is clamped into them.
     */
    private var minDropIndent = 0
    private var maxDropIndent = 0
    private val paint = Paint().apply {
        isAntiAlias = true
    }
    /**
     * Scratch rect reused on each draw, holding either the target row bounds or the union of rows
     * for the tinted group box.
     */
    private val tmpBounds = Rect()
    /**
     * Snapshot of the adapter data taken when a drag starts; the range helpers and getItemData
     * read it for the rest of the drag.
     */
    internal var sourceList: List<BlockDTO> = emptyList()
    /**
     * Maps uuid to snapshot index and block; getDisplaySubNodeCount only asks whether a child uuid
     * is present. Blocks with a null uuid share one key, and the last of them wins.
     */
    private var sourceMap: Map<String, BlockDragInfo> = mutableMapOf()
    /**
     * Reused two-slot [min, max] result of getDropItemIndentRange, so the caller must read it
     * before the next call overwrites it.
     */
    private val tmpIndentRangeArray = IntArray(2)

    /**
     * Decides whether a long press starts a drag and which positions move together. It rebuilds
     * the snapshot and takes the group range from the pressed row. It returns an empty range for a
     * placeholder or for a source permission below WRITER.
     */
    override fun startDragViewHolder(
        recyclerView: RecyclerView,
        viewHolder: ViewHolder,
        event: MotionEvent
    ): IntRange {
        if (viewHolder is MovementViewHolder && viewHolder.isLongPressDragEnabled(event)) {
            // The snapshot is taken first so that the range and item lookups below read the data
            // as it is when the drag starts.
            sourceList = mAdapter.data
            sourceMap = sourceList.asSequence().withIndex().associate {
                it.value.uuid.orEmpty() to BlockDragInfo(it.index, it.value)
            }
            val fromAdapterPos = viewHolder.bindingAdapterPosition
            val selectRange = getDragGroupPosRange(fromAdapterPos)
            this.selectedBlock = getItemData(selectRange.first)
            if (selectedBlock == null) {
                return IntRange.EMPTY
            }
            if (selectedBlock!!.isPlaceholder) {
                return IntRange.EMPTY
            }
            // A null permission is let through; only a known role below WRITER blocks the drag.
            val selectedPermission = selectedBlock?.let { it.sourcePermission }
            if (selectedPermission != null && selectedPermission < PermissionDTO.PermissionRole.WRITER) {
                return IntRange.EMPTY
            }
            // Offset between the absolute and binding position of the pressed row, added to both
            // ends; e.g. an offset of 2 turns group 3..5 into 5..7.
            val dragViewHolderOffset = viewHolder.absoluteAdapterPosition - fromAdapterPos
            return selectRange.first + dragViewHolderOffset..selectRange.last + dragViewHolderOffset
        }
        return IntRange.EMPTY
    }

    /**
     * 获取拖动选择的范围，只包含属于非折叠节点的子节点
     */
    private fun getDragGroupPosRange(pos: Int): IntRange {
        // Walks forward while rows are indented deeper than the row at pos; the first row at the
        // same or a shallower indent ends the group. Example: indents [0,1,2,1,0] from pos 0 give
        // 0..3. A null indent counts as 0, and an out-of-range pos gives an empty range.
        if(pos < 0 || pos >= sourceList.size){
            return IntRange.EMPTY
        }
        val curIndent = (sourceList.getOrNull(pos) ?: return IntRange.EMPTY)._localIndent ?: 0
        var retPos = pos
        for (index in pos + 1 until sourceList.size) {
            val currIndent = (sourceList.getOrNull(index) ?: break)._localIndent ?: 0
            if (currIndent > curIndent) {
                retPos = index
            } else {
                break
            }
        }
        return pos..retPos
    }

    /**
     * Narrows the shadow clip to the first dragged row's indent, using the same inset rule as the
     * guide drawing in adjustBlockBounds.
     */
    override fun clipDragShadow(
        recyclerView: RecyclerView,
        holders: List<ViewHolder>,
        curHolder: ViewHolder,
        clipShadowBounds: Rect
    ) {
        val itemData = getItemData(holders.first()) ?: return
        val indent = itemData._localIndent ?: 0
        adjustBlockBounds(indent, clipShadowBounds, *holders.toTypedArray())
    }

    override fun onCreateDragShadow(
        recyclerView: RecyclerView,
        holders: List<ViewHolder>,
        curHolder: ViewHolder,
        event: MotionEvent
    ): View {
        val view = super.onCreateDragShadow(recyclerView, holders, curHolder, event)
        val maxSizePx = 164.getDp()
        val viewWidth = view.layoutParams.width
        val viewHeight = view.layoutParams.height
        // A shadow taller than 164dp is scaled evenly by the height ratio; e.g. a 328dp tall
        // shadow gets 0.5 on both axes.
        if (viewHeight > maxSizePx) {
            //过高进行缩放因子
            val scaleX = maxSizePx * 1f / viewHeight.toFloat() * viewWidth  / viewWidth.toFloat()
            view.scaleX = scaleX
            view.scaleY = scaleX
        }
        return view
    }

    /**
     * 获取拖放范围，如果block是template, 只返回它自己的位置
     */
    private fun getDropRange(position: Int): IntRange {
        // 检查条件：如果 list[position] 是 BlockDTO 并且是 TEMPLATE 类型
        if (sourceList.getOrNull(position)?.type == BlockType.TEMPLATE) {
            // A template row is its own drop range even when deeper rows follow it, so canDropOver
            // offers the bottom line on the template row itself.
            return position..position
        } else {
            return getDragGroupPosRange(position)
        }
    }

    /**
     * Returns a bit set of drop lines for the hovered row. Rows 0 and 1 always get TOP. Only the
     * last row of a drop range gets BOTTOM. INNER is added when the range head is a Page, or a
     * Folder while a Folder or FILE is dragged, unless the row is inside the dragged group or the
     * head is a group placeholder.
     */
    override fun canDropOver(
        recyclerView: RecyclerView,
        viewHolder: ViewHolder,
        shadowX: Int
    ): Int {
        if (viewHolder !is MovementViewHolder) {
            return DROP_LINE_NONE
        }
        val fromAdapterPos = viewHolder.absoluteAdapterPosition
        //由于我们的拖拽辅助线是基于selectRange.first来显示的,所以selectRange之内的所有Holder都不去接收。如果不这样写,selectRange内的所有Holder都会去绘制各自的辅助线,
        if (fromAdapterPos >= selectedPosRange.first && fromAdapterPos < selectedPosRange.last) {
            return DROP_LINE_NONE
        }
        var line = DROP_LINE_NONE
        val pos = viewHolder.bindingAdapterPosition
        // The log tag is built from the file and method name of stack frame 2 of the current
        // thread; the entry is queued only when saveLogForTag allows that tag.
        val logElement = Thread.currentThread().stackTrace[2]
        val logTag = logElement.fileName + "-" + logElement.methodName
        if (saveLogForTag(logTag)) {
            enqueueLog(LogLevel.D, logTag, "==============>adapterPos:$pos")
        }
        // The first two positions offer a top line even when they are not the end of a group.
        if (pos == 0 || pos == 1) {
            line = DROP_LINE_TOP
        }
        var dropRange = getDropRange(pos)
        // An empty range (position outside the snapshot) returns whatever top line was already
        // set.
        if (dropRange.isEmpty()) {
            return line
        }
        // Only the last row of a group shows the bottom line, so a drop below a block is never
        // placed between it and its children; the inner checks look at the group head,
        // dropRange.first.
        if (pos == dropRange.last) {
            line = line.or(DROP_LINE_BOTTOM)
            var dropItem = getItemData(dropRange.first)
            val dropType = dropItem?.type
            if (dropType == BlockType.Page) {
                if (fromAdapterPos <= selectedPosRange.last && fromAdapterPos >= selectedPosRange.first) {
                    //不可以进
                } else {
                    if (!dropItem.isGroupPlaceHolder()) {
                        line = line.or(DROP_LINE_INNER)
                    }
                }
            } else if (dropType == BlockType.Folder) {
                //只有Folder/File可以放入folder里面
                val movedItem = getItemData(selectedPosRange.first)
                if (movedItem != null && (movedItem.type == BlockType.Folder || movedItem.type == BlockType.FILE)) {
                    if (fromAdapterPos <= selectedPosRange.last && fromAdapterPos >= selectedPosRange.first) {
                        //不可以进
                    } else {
                        if (!dropItem.isGroupPlaceHolder()) {
                            line = line.or(DROP_LINE_INNER)
                        }
                    }
                }
            }
        }
        return line
    }

    /**
     * Recomputes the target state whenever the hovered line changes: it clears the state, then for
     * a MovementViewHolder picks the drop block, fills the min/max indent and maps the shadow x to
     * a level. Example: x = 60 and step = 26 give 60 / 26 = 2 in integer division, which is then
     * clamped to [min, max].
     */
    override fun onDropTargetChanged() {
        super.onDropTargetChanged()
        willLocationIndent = LOCATION_INDENT_NONE
        dropHolder = null
        dropTargetBlock = null
        if (dropTargetPosition != RecyclerView.NO_POSITION && selectedPosition != RecyclerView.NO_POSITION) {

            //获取指定行的ViewHolder
            var viewHolder = recyclerView?.findViewHolderForLayoutPosition(dropTargetPosition)
            if (viewHolder is MovementViewHolder) {
                var dropRange = getDropRange(viewHolder.bindingAdapterPosition)
                if (dropRange.isEmpty()) {
                    return
                }
                dropHolder = viewHolder

                var dropItem = sourceList[dropRange.first]
                // For a TOP line the drop block is the group head; for other lines it is the last
                // row of the group, which may be a deep descendant.
                var dropBlock = if (dropTargetLine == DROP_LINE_TOP) dropItem else getItemData(dropRange.last)
                dropTargetBlock = dropBlock
                getDropItemIndentRange(dropItem, dropBlock).run {
                    minDropIndent = this[0]
                    maxDropIndent = this[1]
                }
                if (minDropIndent <= maxDropIndent) {
                    willLocationIndent = (dropTargetShadowX / (mAlignmentLineLength + mAlignmentLineMargin)).coerceIn(minDropIndent, maxDropIndent)
                }
            }
        }
    }

    /**
     * Draws the drop feedback over the list. For INNER it draws a filled and stroked rounded box
     * over the target row. Otherwise it draws a line at the row's top or bottom edge, with a faded
     * dash for each level from min up to the chosen indent.
     */
    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val dropHolder = dropHolder ?: return
        val dropTargetBlock = dropTargetBlock ?: return
        //是占位的block且不是占位的group就不画线
        if (dropTargetBlock.isPlaceholder && !dropTargetBlock.isGroupPlaceHolder()) {
            return
        }
        if (dropTargetLine == DROP_LINE_INNER) {
            paint.color = mAlignmentGroupColor
            paint.style = Paint.Style.FILL
            dropHolder.itemView.getHitRect(tmpBounds)
            // The box is inset by the target block's own indent, so it starts where that block's
            // content starts.
            adjustBlockBounds(dropTargetBlock._localIndent ?: 0, tmpBounds, dropHolder)
            c.drawRoundRect(
                tmpBounds.left.toFloat(),
                tmpBounds.top.toFloat(),
                tmpBounds.right.toFloat(),
                tmpBounds.bottom.toFloat(),
                mAlignmentGroupRadius,
                mAlignmentGroupRadius,
                paint
            )

            //重新设置描边
            paint.color = mBaseLineColor
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = mAlignmentGroupStrokeWidth
            c.drawRoundRect(
                tmpBounds.left.toFloat(),
                tmpBounds.top.toFloat(),
                tmpBounds.right.toFloat(),
                tmpBounds.bottom.toFloat(),
                mAlignmentGroupRadius,
                mAlignmentGroupRadius,
                paint
            )

        } else {
            // One indent level spans a dash plus its gap: 24dp + 2dp = 26dp.
            val step = mAlignmentLineLength + mAlignmentLineMargin
            val locationIndent = willLocationIndent
            val minIndicateIndent = minDropIndent

            // Nothing is drawn for a position isValidDrop rejects, and onDrop rejects the same
            // positions on the indent path.
            if (!isValidDrop(locationIndent)) {
                return
            }

            // The line sits 2dp below the top or bottom edge of the target row.
            val y = dropHolder.itemView.run {
                (if (dropTargetLine == DROP_LINE_TOP) top else bottom).toFloat() + 2.getDp()
            }
            paint.style = Paint.Style.FILL
            paint.strokeWidth = mStrokeWidth
            if (locationIndent > minIndicateIndent) {
                tmpBounds.setEmpty()
                var startRegion = false
                // Children are walked from the bottom up. Rows below the target are skipped until
                // the target block itself is met by identity. Rows are then added until one at
                // indent locationIndent - 1 or shallower has been included; e.g. for level 2 the
                // walk stops at the first row with indent 1 or less.
                for (index in (parent.childCount - 1).downTo(0)) {
                    val holder = parent.getChildViewHolder(parent.getChildAt(index))

                    val itemData = getItemData(holder)
                    if (itemData === dropTargetBlock) {
                        startRegion = true
                    }
                    if (itemData == null || !startRegion) {
                        continue
                    }
                    // Each row is inset as if it sat one level shallower than the chosen indent,
                    // so all rows in the union share the same left edge.
                    holder.itemView.getHitRect(tmpRect)
                    val indent = locationIndent - 1
                    adjustBlockBounds(indent, tmpRect, holder)

                    tmpBounds.union(tmpRect)

                    val localIndent = itemData._localIndent ?: 0
                    if (localIndent <= indent) {
                        break
                    }
                }
                if (!tmpBounds.isEmpty) {
                    paint.color = mAlignmentGroupColor
                    c.drawRoundRect(
                        tmpBounds.left.toFloat(),
                        tmpBounds.top.toFloat(),
                        tmpBounds.right.toFloat(),
                        tmpBounds.bottom.toFloat(),
                        mAlignmentGroupRadius,
                        mAlignmentGroupRadius,
                        paint
                    )
                }
            }
            // Dashes start at the row's left edge (at least mBlockMargin), shifted by min levels.
            // For example, min 1 and indent 3 give two dashes, and the solid line starts three
            // steps in.
            var x = dropHolder.itemView.left.toFloat().coerceAtLeast(mBlockMargin) + minIndicateIndent * step
            for (indent in minIndicateIndent until locationIndent) {
                paint.color = mAlignmentLineColor
                c.drawLine(x, y, x + mAlignmentLineLength, y, paint)
                x += step.toFloat()
            }
            paint.color = mBaseLineColor
            // The solid base-colored line runs from the end of the last dash to the row's right
            // edge.
            c.drawLine(x, y, dropHolder.itemView.right.toFloat(), y, paint)
        }
    }

    /**
     * Insets bounds for an indent level, looking only at the first holder. If that holder is not a
     * MovementViewHolder or has no parent view, the bounds become empty. Example: indent 2 moves
     * the left edge by 2 * 40dp / 2 + 8dp = 48dp, and the right edge moves in 8dp.
     */
    private fun adjustBlockBounds(
        targetIndent: Int,
        bounds: Rect,
        vararg holders: ViewHolder
    ) {
        var holder = holders.first()
        val parentView = holder.itemView.parent as? View
        if (holder is MovementViewHolder && parentView != null) {
            bounds.left = bounds.left + targetIndent * 40.getDp() / 2 + 8.getDp()
            bounds.right -= 8.getDp()
            // Narrow rows end up with zero width instead of a negative one.
            if (bounds.right < bounds.left) {
                bounds.right = bounds.left
            }
        } else {
            bounds.setEmpty()
        }
    }

    /**
     * 获取当前拖拽项的缩进范围
     */
    private fun getDropItemIndentRange(dropItem: BlockDTO?, dropBlock: BlockDTO?): IntArray {
        // Only a BOTTOM line offers indent choices; TOP and INNER lines get [0, 0].
        tmpIndentRangeArray[0] = 0
        tmpIndentRangeArray[1] = 0
        if (dropTargetLine != DROP_LINE_BOTTOM) {
            return tmpIndentRangeArray
        }
        var needRefer = dropItem
        if (!shouldDragSubNodes(needRefer)) {
            needRefer = dropBlock
        }

        // The reference is dropItem, the group head, because shouldDragSubNodes returns true here;
        // a null reference counts as indent 0.
        val minIndent = needRefer?._localIndent ?: 0
        var maxIndent = minIndent
        // Counts only children present in the snapshot, so children not in the current list do not
        // pin the range.
        val dropSubNodeCount = getDisplaySubNodeCount(dropBlock)
        if (dropSubNodeCount > 0) {//如果有下级，则显示下级缩进
            // With visible children the range is pinned one level deeper than the reference; e.g.
            // reference indent 1 gives [2, 2].
            maxIndent += 1
            return tmpIndentRangeArray.apply {
                set(0, minIndent + 1)
                set(1, maxIndent)
            }
        }

        // An open toggle with no visible children still allows nesting one level deeper as an
        // option. The minimum stays 0, so the block may also go out to any shallower level.
        if (dropBlock?.isToggleOpen == true) {
            maxIndent += 1
        }
        // Slot 0 stays 0 here; e.g. reference indent 2 gives [0, 2], or [0, 3] for an open toggle.
        return tmpIndentRangeArray.apply {
            set(1, maxIndent)
        }
    }

    /**
     * Rejects positions that would leave the dragged group where it is. These are a TOP line on
     * the group's last row, and a bottom line on the last row unless the indent is shallower than
     * the group head's. The row just above the group is also rejected at the head's own indent;
     * every other position passes.
     */
    private fun isValidDrop(indicateIndent: Int): Boolean {
        if (dropTargetLine == DROP_LINE_TOP) {//可以在拖拽组的第一个的上辅助线位置添加缩进
            return dropTargetPosition != selectedPosRange.last
        }
        if (dropTargetPosition == selectedPosRange.last) {//可以在拖拽组的最后一个的下辅助线
            return indicateIndent < (selectedBlock?._localIndent ?: 0)
        } else if (dropTargetPosition == selectedPosRange.first - 1) {
            return indicateIndent != selectedBlock?._localIndent
        }
        return true
    }

    /**
     * 是否应该应用缩进影响拖拽所表示的范围
     */
    private fun shouldDragSubNodes(dropItem: BlockDTO?) : Boolean{
        return true
    }

    /**
     * Applies the drop. It tracks the event, stops for a missing source or target or a placeholder
     * source, then checks GroupMovePredicate. Allowed moves take the first matching branch:
     * favorite root reorder, shared root reorder, move inside the target, move to a group
     * placeholder's first node, or an indent-based move. Every branch reports errors through
     * UIErrorTransformer.
     */
    override fun onDrop(
        selectedPosRange: IntRange,
        selectedPos: Int,
        dropPos: Int,
        dropTargetShadowX: Int
    ) {
        val source: BlockDTO? = selectedBlock
        val target: BlockDTO? = dropTargetBlock
        // Copied into a local so the request chains below use the line this drop ended on.
        val dropTargetLine = dropTargetLine
        // The event is tracked before any checks, so rejected drops are tracked too.
        DataTrackerUtils.trackEvent("page_moveblock", JSONObject().apply {
            put("block_name",source?.type?.value.toString())
        })
        if (source == null || target == null || source.isPlaceholder) {
            return
        }
        val insertTargetInner = dropTargetLine == DROP_LINE_INNER
        val isGroupMove = GroupMovePredicate().test(source to target, insertTargetInner)
        if (!isGroupMove) {
            return
        }
        // Favorite root moves first load the space view id, then pass it to
        // PageItemDragCallbackFavoriteSortBuilder together with the target, the source and this
        // callback.
        if (FavoriteRootMovePredicate().test(source to target, insertTargetInner)) {
            UserProvider.getInstance().getSelectWorkspace()
                .flatMap(PageItemDragCallbackSpaceViewIdLoader)
                .flatMap(PageItemDragCallbackFavoriteSortBuilder(target, source, this))
                .let { BlockRepository.submitAsCurrentSpaceTransArgs(it) }
                .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                .subscribe()
        } else if (SharedRootMovePredicate().test(source to target, insertTargetInner)) {
            UserProvider.getInstance().getSelectWorkspace()
                .flatMap(PageItemDragCallbackSpaceViewLoader)
                .flatMap { spaceView: SpaceViewDTO ->
                    //共享根节点的排序，以当前列表中共享组的顺序为准
                    val sortMap: MutableMap<String, String> =
                        spaceView.sharePages?.associateWith { it }?.toMutableMapOrCast() ?: LinkedHashMap()
                    for (block in sourceList) {
                        if (block.rootSubNodeGroup == RootSubNodeGroup.SHARED && block.isRootSubNode()) {
                            sortMap[block.uuid.orEmpty()] = block.uuid.orEmpty()
                        }
                    }
                    val sortList = sortMap.values.toMutableList()
                    // The source is removed and then reinserted: first for the group placeholder,
                    // right after the target otherwise, or at the end when the target id is
                    // missing. Example: [A, B, C] with A dropped on C gives [B, C, A].
                    sortList.remove(source.uuid)
                    if (target.isGroupPlaceHolder()) {
                        sortList.add(0, source.uuid.orEmpty())
                    } else {
                        val targetIndex = sortList.indexOf(target.uuid.orEmpty())
                        if (targetIndex >= 0) {
                            sortList.add(targetIndex + 1, source.uuid.orEmpty())
                        } else {
                            sortList.add(source.uuid.orEmpty())
                        }
                    }
                    BlockSubmit.changeSharedSort(spaceView.uuid.orEmpty(), sortList).toOpListResult()
                }
                .let { BlockRepository.submitAsCurrentSpaceTransArgs(it) }
                .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                .subscribe()
        } else if (insertTargetInner && !target.isPlaceholder) {
            // 拖入目标block内部
            BlockRepository.moveBlock(
                source.uuid.orEmpty(),
                target.uuid.orEmpty(),
                null,
                null
            ).subscribeOn(Schedulers.io())
                .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                .subscribe(PageItemDragCallbackInnerDropGuideCompleter)
        } else {
            if (target.isGroupPlaceHolder()) {//占位的group需要特殊处理
                // The move is aimed at the node that findGroupFirstNode returns for the
                // placeholder's group in the snapshot.
                val dropItem = sourceList.findGroupFirstNode(target.rootSubNodeGroup)

                //没有需要插入的目标节点 或者 目标节点就是自己，就不需要走网络
                if (dropItem == null || dropItem.uuid == source.uuid) {
                    return
                }

                val group = target.rootSubNodeGroup

                BlockRepository.moveBlock(
                    source.uuid.orEmpty(),
                    source.spaceId.orEmpty(),
                    dropItem.uuid.orEmpty(),
                    null,
                    group = group
                ).subscribeOn(Schedulers.io())
                    .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                    .subscribe(PageItemDragCallbackGroupDropGuideCompleter)
            } else if (!target.isPlaceholder && !target.isGroupPlaceHolder()) {//不是占位的block
                val indicateIndent = willLocationIndent
                // A missing indent, or one isValidDrop rejects, ends the drop without a request,
                // matching the guide that was not drawn.
                if (indicateIndent == LOCATION_INDENT_NONE || !isValidDrop(indicateIndent)) {
                    return
                }
                //在原地不动,不需要走网络
                if (TextUtils.equals(source.uuid, target.uuid) && target._localIndent == indicateIndent
                ) {
                    return
                }

                // Loads the box, then PageItemDragCallbackIndentDropMover gets the source, target,
                // chosen indent and line; the work is subscribed on the IO scheduler.
                BlockRepository.getBox()
                    .flatMap(PageItemDragCallbackIndentDropMover(source, target, indicateIndent, dropTargetLine))
                    .subscribeOn(Schedulers.io())
                    .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                    .subscribe(PageItemDragCallbackIndentDropGuideCompleter)
            }
        }
    }

    /**
     * Turns an adapter position into a snapshot index by subtracting the header count; any
     * failure, such as an index out of range, is printed and gives null.
     */
    private fun getItemData(pos: Int): BlockDTO? {
        return try {
            sourceList[pos - mAdapter.headerCount]
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            null
        }
    }

    /**
     * Only BaseEditorBlockViewHolder rows carry block data; other holders give null.
     */
    private fun getItemData(holder: ViewHolder): BlockDTO? {
        if (holder !is BaseEditorBlockViewHolder) {
            return null
        }
        return getItemData(holder.bindingAdapterPosition)
    }

    /**
     * Implemented by draggable rows; only such rows start drags, receive drop lines and get guide
     * insets.
     */
    interface MovementViewHolder {
        fun isLongPressDragEnabled(ev: MotionEvent): Boolean
    }

    /**
     * 返回当前存在的直接子节点数量
     */
    private fun getDisplaySubNodeCount(block: BlockDTO?): Int {
        // Counts direct children whose uuid is in the snapshot map; a null block or null subNodes
        // gives 0.
        val subNodes = block?.subNodes ?: return 0
        return subNodes.count { sourceMap[it] != null }
    }

    /**
     * Snapshot entry for one uuid: its index in sourceList and the block.
     */
    private data class BlockDragInfo(
        val position: Int,
        val block: BlockDTO,
        var dragRange: IntRange = IntRange.EMPTY
    )

    /**
     * Decides whether a source may move to a target, given their groups and whether it goes
     * inside. A Page never goes inside a Folder. Favorite roots stay next to favorite roots or the
     * favorite placeholder. Space and private sources move freely within space and private, and
     * elsewhere only inside a target or next to a non-root.
     */
    private class GroupMovePredicate :
        BiPredicate<Pair<BlockDTO, BlockDTO>, Boolean> {
        override fun test(
            t: Pair<BlockDTO, BlockDTO>,
            insertTargetInner: Boolean
        ): Boolean {
            val (source, target) = t
            if (insertTargetInner && source.type == BlockType.Page && target.type == BlockType.Folder) {
                return false
            }

            return when (source.rootSubNodeGroup) {
                RootSubNodeGroup.FAVORITE -> when (target.rootSubNodeGroup) {
                    RootSubNodeGroup.FAVORITE -> {
                        if (source.isRootSubNode()) {
                            (target.isRootSubNode() || target.isGroupPlaceHolder()) && !insertTargetInner
                        } else {
                            insertTargetInner || !target.isRootSubNode()
                        }
                    }

                    RootSubNodeGroup.SPACE,
                    RootSubNodeGroup.SHARED,
                    RootSubNodeGroup.PRIVATE -> {
                        if (source.isRootSubNode()) {
                            false
                        } else {
                            insertTargetInner || !target.isRootSubNode()
                        }
                    }

                    else -> false
                }

                RootSubNodeGroup.SPACE,
                RootSubNodeGroup.PRIVATE -> when (target.rootSubNodeGroup) {
                    RootSubNodeGroup.FAVORITE -> insertTargetInner || !target.isRootSubNode()

                    RootSubNodeGroup.SPACE -> true

                    RootSubNodeGroup.SHARED -> !(!insertTargetInner && target.isRootSubNode())

                    RootSubNodeGroup.PRIVATE -> true

                    else -> false
                }

                // Shared sources never go to space, go to private only as shared roots, and go to
                // favorites only as non-roots placed inside a target or next to a non-root.
                RootSubNodeGroup.SHARED -> when (target.rootSubNodeGroup) {
                    RootSubNodeGroup.FAVORITE -> {
                        if (source.isRootSubNode()) {
                            false
                        } else {
                            insertTargetInner || !target.isRootSubNode()
                        }
                    }

                    RootSubNodeGroup.SPACE -> false

                    // Shared root blocks need a shared root target; other shared blocks may move
                    // anywhere within the shared group.
                    RootSubNodeGroup.SHARED -> {
                        if (source.isRootSubNode()) {
                            target.isRootSubNode()
                        } else {
                            true
                        }
                    }

                    RootSubNodeGroup.PRIVATE -> source.isRootSubNode()

                    else -> false
                }

                else -> false
            }
        }
    }


    /**
     * Matches a shared root dropped beside, not inside, another root; onDrop then rewrites the
     * shared sort list.
     */
    private class SharedRootMovePredicate : BiPredicate<Pair<BlockDTO, BlockDTO>, Boolean> {
        override fun test(t: Pair<BlockDTO, BlockDTO>, insertTargetInner: Boolean): Boolean {
            val (source, target) = t
            return source.rootSubNodeGroup == RootSubNodeGroup.SHARED && source.isRootSubNode() && target.isRootSubNode() && !insertTargetInner
        }
    }

    /**
     * Matches a favorite root dropped beside, not inside, a root or the group placeholder; onDrop
     * then sends a favorite sort change.
     */
    private class FavoriteRootMovePredicate : BiPredicate<Pair<BlockDTO, BlockDTO>, Boolean> {
        override fun test(t: Pair<BlockDTO, BlockDTO>, insertTargetInner: Boolean) : Boolean {
            val (source, target) = t
            return source.rootSubNodeGroup == RootSubNodeGroup.FAVORITE && source.isRootSubNode() && (target.isRootSubNode() || target.isGroupPlaceHolder()) && !insertTargetInner
        }
    }
}
