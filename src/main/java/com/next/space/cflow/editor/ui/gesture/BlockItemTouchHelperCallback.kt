/*
 * Lets the user long-press and drag editor blocks in a RecyclerView, decides where they may land,
 * draws the landing hint and hands the move to the block store. A drag must begin in
 * startDragViewHolder, which snapshots the adapter list and a uuid-keyed map whose entries cache
 * drag ranges; every later step reads that snapshot. While the pointer moves, canDropOver reports
 * allowed spots as bit flags, onDropTargetChanged resolves the target block and an indent range
 * from the shadow's x, and onDrawOver paints a box for "into" or a line with indent stubs. onDrop
 * checks sync nesting on the io scheduler, then runs the into-mover or the indent-mover.
 */
package com.next.space.cflow.editor.ui.gesture

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.IndentInfo
import android.project.com.editor_provider.model.accumulateIndentInfo
import android.project.com.editor_provider.model.getIndexWithExtRange
import android.project.com.editor_provider.model.sourcePermission
import android.project.com.editor_provider.model.isPlaceholder
import android.project.com.editor_provider.model.isToggleOpen
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.PermissionDTO
import com.next.space.cflow.arch.recycleview.draghelper.SimpleDragCallback
import com.next.space.cflow.arch.skin.colorInSkin
import com.next.space.cflow.arch.skin.getDefaultSkinContext
import com.next.space.cflow.arch.utils.iterateFrom
import com.next.space.cflow.arch.widget.getBoundsInAncestor
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.ui.common.isToggleParentType
import com.next.space.cflow.editor.ui.view.viewHolder.BaseEditorBlockViewHolder
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.provider.tracker.DataTrackerUtils
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.utils.dp
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerListAdapter
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import org.json.JSONObject

/**
 * Every position used here maps onto mAdapter.data, shifted by mAdapter.headerCount in
 * getItemData; the adapter's context, if any, also picks the skin colors.
 */
class BlockItemTouchHelperCallback(private val mAdapter: XXFRecyclerListAdapter<ViewBinding, BlockResponse>) :
    SimpleDragCallback() {

    /**
     * Holds one value, but canDropOver still refuses any holder whose movementType differs from
     * the one captured at drag start.
     */
    enum class MovementType {
        BLOCK,
    }

    /**
     * Only holders implementing this can start a drag or accept a drop: others get an empty range
     * from startDragViewHolder and 0 from canDropOver.
     */
    interface MovementViewHolder {
        val movementType: MovementType
            get() = MovementType.BLOCK

        /**
         * Return true if the touch location has started a long-press drag behavior.
         */
        fun isLongPressDragEnabled(ev: MotionEvent): Boolean
    }

    companion object {
        /**
         * Marks that no drop target was resolved; onDrop returns early while willLocationIndent
         * holds it.
         */
        const val LOCATION_INDENT_NONE = -1
    }

    /**
     * Rebuilt at each drag start from rows that are not ext rows, keyed by block uuid; if two rows
     * share a uuid, the later index wins. dragRange is filled lazily by getDragGroupPosRange and
     * reused for the rest of the drag.
     */
    private var sourceMap: Map<String, BlockDragInfo> = mutableMapOf()

    /**
     * Snapshot of mAdapter.data taken at drag start; indexes in sourceMap and the drag ranges
     * point into this list.
     */
    private var sourceList: List<BlockResponse> = emptyList()
    /**
     * Set, together with dropTargetBlock, by onDropTargetChanged, which clears both first;
     * onDrawOver and onDrop do nothing while either is null.
     */
    private var dropHolder: RecyclerView.ViewHolder? = null
    private var dropTargetBlock: BlockDTO? = null
    private var selectedBlock: BlockDTO? = null
    /**
     * Indent level the dragged block would take, always clamped into minDropIndent..maxDropIndent
     * once a target is resolved.
     */
    private var willLocationIndent: Int = 0
    private var minDropIndent: Int = 0
    private var maxDropIndent: Int = 0

    private val mBaseLineColor by colorInSkin(R.color.main_color_B1, mAdapter.context ?: getDefaultSkinContext())
    /**
     * Alpha 0x4C is 76 of 255, about 30% opacity, for the faded indent stubs.
     */
    private val mAlignmentLineColor by lazy { ColorUtils.setAlphaComponent(mBaseLineColor, 0x4C) }
    private val mBlockMargin by lazy {
        getApplicationContext().resources.getDimension(com.next.space.cflow.editor.R.dimen.editor_block_line_margin_left)
    }

    private val mAlignmentGroupColor by colorInSkin(R.color.main_color_B1_006, mAdapter.context ?: getDefaultSkinContext())
    private val mAlignmentGroupRadius by lazy { 2f.dp }
    private val mAlignmentGroupStrokeWidth by lazy { 1f.dp }

    /**
     * One indent step on screen is mAlignmentLineLength plus mAlignmentLineMargin, 26dp;
     * onDropTargetChanged and onDrawOver both use that step.
     */
    private val mStrokeWidth by lazy { 2.dp.toFloat() }
    private val mAlignmentLineLength by lazy { 24.dp }
    private val mAlignmentLineMargin by lazy { 2.dp }

    /**
     * Captured at drag start and compared against each candidate holder in canDropOver.
     */
    private var movementType = MovementType.BLOCK

    private val paint = Paint().apply {
        isAntiAlias = true
    }

    /**
     * Scratch objects reused on every draw to avoid per-frame allocation; no method may keep them
     * across calls.
     */
    private val tmpBounds = Rect()
    private val tmpIndentInfo = IndentInfo()
    private val boundsInItemRoot = Rect()

    /**
     * Returns the absolute positions of rows to drag together, or an empty range to refuse the
     * drag.
     */
    override fun startDragViewHolder(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        event: MotionEvent
    ): IntRange {
        if (viewHolder is MovementViewHolder && viewHolder.isLongPressDragEnabled(event)) {
            movementType = viewHolder.movementType
        } else {
            return IntRange.EMPTY
        }

        // Retaking the snapshot here discards drag ranges cached during any earlier drag.
        sourceList = mAdapter.data
        // Ext rows are skipped so each uuid maps to its main row.
        sourceMap = sourceList.asSequence().withIndex()
            .filter { !it.value.isBlockExtType }
            .associate {
                (it.value.block.uuid ?: "") to BlockDragInfo(
                    it.index,
                    it.value.block
                )
            }

        val bindingAdapterPosition = viewHolder.bindingAdapterPosition
        // Widens the touched row to its whole drag group, e.g. a row inside a table resolves to
        // the table's range.
        val selectedPosRange = getDragGroupPosRange(bindingAdapterPosition)

        selectedBlock = getItemData(selectedPosRange.first)
        if (selectedBlock == null) {
            return IntRange.EMPTY
        }
        //占位符不可拖拽
        if (selectedBlock?.isPlaceholder == true) {
            return IntRange.EMPTY
        }
        //权限不足不可拖拽
        if (selectedBlock?.sourcePermission ?: PermissionDTO.PermissionRole.WRITER < PermissionDTO.PermissionRole.WRITER) {
            return IntRange.EMPTY
        }

        // The holder's offset inside a possibly concatenated adapter; e.g. binding 3 and absolute
        // 5 give 2, so group 3..6 is returned as 5..8.
        val offsetInGroup = viewHolder.absoluteAdapterPosition - bindingAdapterPosition

        return IntRange(
            selectedPosRange.first + offsetInGroup,
            selectedPosRange.last + offsetInGroup
        )
    }

    /**
     * Starts from the row's ext range, widens it to a whole group or hoists to the parent's group,
     * and caches the result on the head row's BlockDragInfo.
     */
    private fun getDragGroupPosRange(position: Int): IntRange {
        if (position < 0 || position >= sourceList.size) {
            return IntRange.EMPTY
        }

        val posRange = sourceList.getIndexWithExtRange(position)

        val item = sourceList.getOrNull(posRange.first) ?: return posRange
        // A head row missing from the snapshot map gets its plain ext range, uncached.
        val blockDragInfo = sourceMap[item.block.uuid] ?: return posRange

        // Already resolved during this drag, so the same range is returned on every hover.
        if (!blockDragInfo.dragRange.isEmpty()) {
            return blockDragInfo.dragRange
        }

        // Head plus all its descendants; e.g. a TABLE at index 10 with allDescendantCount 4 gives
        // 10..14.
        if (shouldDragSubNodes(item)) {
            blockDragInfo.dragRange = IntRange(
                posRange.first,
                posRange.first + item.allDescendantCount
            )
        } else {
            // The parent must be in the snapshot map; the recursion then returns the parent's
            // group instead of this row's.
            val parentInfo = sourceMap[item.block.parentId]
            if (parentInfo != null && shouldDragParentNode(item)) {
                return getDragGroupPosRange(parentInfo.position)
            }
        }
        // No widening applied, so the plain ext range is cached.
        if (blockDragInfo.dragRange.isEmpty()) {
            blockDragInfo.dragRange = posRange
        }
        return blockDragInfo.dragRange
    }

    /**
     * TEMPLATE and TABLE blocks always drag with their children; other types only when they have
     * ext descendants.
     */
    private fun shouldDragSubNodes(item: BlockResponse): Boolean {
        return when (item.block.type) {
            BlockType.TEMPLATE, BlockType.TABLE -> true
            else -> item.extDescendantCount > 0
        }
    }

    /**
     * True when a child should move with its parent instead of alone; a row without parent never
     * hoists.
     */
    private fun shouldDragParentNode(item: BlockResponse): Boolean {
        val parentItem = item.parent ?: return false
        return when (parentItem.block.type) {
            BlockType.TEMPLATE -> item.blockExtType == 100018
            BlockType.TABLE -> true
            else -> parentItem.extDescendantCount > 0
        }
    }

    /**
     * Clips the shadow to the dragged group's content bounds, trimmed at the first row's own
     * indent.
     */
    override fun clipDragShadow(
        recyclerView: RecyclerView,
        holders: List<RecyclerView.ViewHolder>,
        curHolder: RecyclerView.ViewHolder,
        clipShadowBounds: Rect
    ) {
        val itemData = getItemData(holders.first()) ?: return
        val indentLevel = itemData._localIndent ?: 0
        adjustBlockBounds(indentLevel, clipShadowBounds, *holders.toTypedArray())
    }

    /**
     * Caps the shadow's visual height at 164dp by scaling both axes by the same factor.
     */
    override fun onCreateDragShadow(
        recyclerView: RecyclerView,
        holders: List<RecyclerView.ViewHolder>,
        curHolder: RecyclerView.ViewHolder,
        event: MotionEvent
    ): View {
        val shadow = super.onCreateDragShadow(recyclerView, holders, curHolder, event)
        val maxHeight = 164.dp
        val originalHeight = shadow.layoutParams.height
        val originalWidth = shadow.layoutParams.width

        // Only a fixed pixel height can exceed the cap, since MATCH_PARENT and WRAP_CONTENT are
        // negative. E.g. 328dp gives scale 0.5, because the width terms cancel.
        if (originalHeight > maxHeight) {
            shadow.scaleX = 1f * maxHeight / originalHeight * originalWidth / originalWidth
            shadow.scaleY = shadow.scaleX
        }

        return shadow
    }

    /**
     * A TEMPLATE target counts as its own row alone, so blocks can land between its children;
     * other targets use the full drag group.
     */
    private fun getDropRange(position: Int): IntRange {
        return when (sourceList.getOrNull(position)?.block?.type) {
            BlockType.TEMPLATE -> {
                IntRange(position, position)
            }

            else -> {
                getDragGroupPosRange(position)
            }
        }
    }

    /**
     * 返回标记: 0 不可放置, 1 放在前面, 4 放在后面, 2 放入其中
     */
    override fun canDropOver(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, shadowX: Int): Int {
        if (viewHolder !is MovementViewHolder || viewHolder.movementType != movementType) {
            return 0
        }

        val absoluteAdapterPosition = viewHolder.absoluteAdapterPosition
        // Rows from the first to just before the last of the dragged range refuse; the last row
        // falls through so isValidDrop can still allow an outdent right after the block itself.
        if (absoluteAdapterPosition >= selectedPosRange.first && absoluteAdapterPosition < selectedPosRange.last) {
            return 0
        }
        var result = 0
        val bindingAdapterPosition = viewHolder.bindingAdapterPosition
        val dropRange = getDropRange(bindingAdapterPosition)
        // Only the first row offers "before"; every other gap is expressed as "after" the
        // preceding row.
        if (bindingAdapterPosition == 0) {
            result = result or 1
        }

        if (dropRange.isEmpty()) {
            return result
        }

        // Only the group's last row offers "after", so a group is passed as a whole; e.g. for
        // group 5..8, hovering row 6 yields 0.
        if (bindingAdapterPosition == dropRange.last) {
            result = result or 4
            val dropItemData = getItemData(dropRange.first)

            //折叠等情况下可放入其中
            if ((dropItemData?.type == BlockType.Page ||
                        (dropItemData?.type.isToggleParentType() && dropItemData?.isToggleOpen != true) ||
                        (dropItemData?.subNodes.isNullOrEmpty() && dropItemData?.type == BlockType.QuoteText) ||
                        dropItemData?.type == BlockType.ColorBgText)
                && absoluteAdapterPosition !in selectedPosRange
            ) {
                result = result or 2
            }
        }

        return result
    }

    /**
     * Runs when the hovered target changes; state is reset first so a stale target is neither
     * drawn nor dropped on.
     */
    override fun onDropTargetChanged() {
        super.onDropTargetChanged()
        willLocationIndent = LOCATION_INDENT_NONE
        dropHolder = null
        dropTargetBlock = null

        if (dropTargetPosition == RecyclerView.NO_POSITION || selectedPosition == RecyclerView.NO_POSITION) {
            return
        }
        val dropHolder = recyclerView?.findViewHolderForLayoutPosition(dropTargetPosition)
        if (dropHolder !is MovementViewHolder) return
        val dropRange = getDropRange(dropHolder.bindingAdapterPosition)

        if (dropRange.isEmpty()) {
            return
        }

        this.dropHolder = dropHolder

        val dropItem = sourceList[dropRange.first]

        // For "before", or a head with ext descendants, the group's head is the target; otherwise
        // its last row, the block the dragged one would follow.
        dropTargetBlock = if (dropTargetLine == 1 || dropItem.extDescendantCount > 0) {
            dropItem.block
        } else {
            getItemData(dropRange.last)
        }

        // The returned array is shared scratch, so its values are copied into fields at once.
        val dropIndentRange = getDropItemIndentRange(dropItem, dropTargetBlock)
        minDropIndent = dropIndentRange[0]
        maxDropIndent = dropIndentRange[1]

        // Converts the shadow's x into indent steps; e.g. at density 2 a step is 52px, so 130px
        // gives 2, then clamped to the allowed range.
        val lineIndent = dropTargetShadowX / (mAlignmentLineLength + mAlignmentLineMargin)
        willLocationIndent = lineIndent.coerceIn(minDropIndent, maxDropIndent)
    }

    /**
     * Draws the landing hint over the list from the state resolved in onDropTargetChanged.
     */
    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val dropHolder = dropHolder ?: return
        val dropTargetBlock = dropTargetBlock ?: return
        if (dropTargetBlock.isPlaceholder) {
            return
        }

        // Into: a filled rounded box, then a stroke over the same bounds, at the target's own
        // indent.
        if (dropTargetLine == 2) {
            //绘制droptarget
            paint.color = mAlignmentGroupColor
            paint.style = Paint.Style.FILL
            dropHolder.itemView.getHitRect(tmpBounds)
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
            return
        }

        // The line starts no further left than the block margin, then moves right one step per
        // minimum indent level.
        var startX = dropHolder.itemView.left.toFloat().coerceAtLeast(mBlockMargin)
        // The line sits 2dp below the target row's top for "before" and 2dp below its bottom
        // otherwise.
        val lineBaseOffsetY = if (dropTargetLine == 1) {
            dropHolder.itemView.top
        } else {
            dropHolder.itemView.bottom
        }.toFloat() + 2.dp
        val startOffset = mAlignmentLineLength + mAlignmentLineMargin

        startX += startOffset * minDropIndent

        val indicateIndent = willLocationIndent
        val minDropIndent = minDropIndent

        // No hint is drawn where onDrop would refuse the drop.
        if (!isValidDrop(indicateIndent)) {
            return
        }

        paint.style = Paint.Style.FILL
        paint.strokeWidth = mStrokeWidth

        // Going deeper than the minimum highlights the group to be joined. Visible children are
        // walked from last to first, starting at the target row and uniting bounds up to and
        // including the first row whose indent is at most indicateIndent - 1; e.g. with
        // indicateIndent 2 the box reaches the nearest such row at indent 1.
        if (indicateIndent > minDropIndent) {
            tmpBounds.setEmpty()
            var child: View
            var vh: RecyclerView.ViewHolder
            var isFound = false
            for (i in (parent.childCount - 1).downTo(0)) {
                child = parent.getChildAt(i)
                vh = parent.getChildViewHolder(child)
                val dragItemData = getItemData(vh)

                if (dragItemData === dropTargetBlock) {
                    isFound = true
                }

                if (dragItemData == null || !isFound) {
                    continue
                }

                vh.itemView.getHitRect(tmpRect)
                adjustBlockBounds(indicateIndent - 1, tmpRect, vh)
                tmpBounds.union(tmpRect)

                if ((dragItemData._localIndent ?: 0) > indicateIndent - 1) {
                    continue
                }
                break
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

        // One faded stub per level from minDropIndent to indicateIndent - 1, then a solid line to
        // the row's right edge; e.g. min 1 and indicate 3 draw two stubs.
        for (i in minDropIndent..<indicateIndent) {
            paint.color = mAlignmentLineColor
            c.drawLine(
                startX,
                lineBaseOffsetY,
                startX + mAlignmentLineLength,
                lineBaseOffsetY,
                paint
            )
            startX += startOffset
        }

        paint.color = mBaseLineColor
        c.drawLine(
            startX,
            lineBaseOffsetY,
            dropHolder.itemView.right.toFloat(),
            lineBaseOffsetY,
            paint
        )
    }

    /**
     * Unites the indentGroupView bounds of all holders in the first holder's parent coordinates,
     * then trims padding and margins accumulated up to targetIndent. Bounds end empty if the first
     * holder is not an editor holder or has no parent.
     */
    private fun adjustBlockBounds(targetIndent: Int, bounds: Rect, vararg holders: RecyclerView.ViewHolder) {
        val firstVh = holders.first()
        val parentViewGroup = firstVh.itemView.parent as? View
        if (firstVh !is BaseEditorBlockViewHolder || parentViewGroup == null) {
            bounds.setEmpty()
            return
        }

        bounds.setEmpty()
        for (vh in holders) {
            boundsInItemRoot.setEmpty()
            (vh as? BaseEditorBlockViewHolder)?.indentGroupView?.let {
                it.getBoundsInAncestor(parentViewGroup, boundsInItemRoot)
            }
            bounds.union(boundsInItemRoot)
        }

        // Without block data the untrimmed union is kept.
        val itemData = getItemData(firstVh) ?: return
        val indentInfo = itemData.accumulateIndentInfo(tmpIndentInfo, targetIndent)
        bounds.left += indentInfo.parentPaddingStart
        bounds.top += indentInfo.parentPaddingTop + indentInfo.groupTopMargin
        bounds.right -= indentInfo.parentPaddingEnd

        // tmpIndentInfo is reused, so this call overwrites indentInfo; left, top and right must be
        // applied before it.
        val lastItemIndentInfo = if (holders.size > 1) {
            getItemData(holders.last())?.accumulateIndentInfo(tmpIndentInfo, targetIndent)
        } else indentInfo

        bounds.bottom -= (lastItemIndentInfo?.let { it.parentPaddingBottom + it.groupBottomMargin } ?: 0)
    }

    /**
     * Shared result of getDropItemIndentRange; callers must copy it out before the next call.
     */
    private val tmpIndentRangeArray = IntArray(2)

    /**
     * @param dropItem 放置范围内的第一个item
     */
    private fun getDropItemIndentRange(dropItem: BlockResponse, dropBlock: BlockDTO?): IntArray {
        tmpIndentRangeArray[0] = 0
        tmpIndentRangeArray[1] = 0

        //不在某一结构下
        if (dropTargetLine != 4) {
            return tmpIndentRangeArray
        }

        // Blocks that carry their children are measured from the group head, others from the
        // resolved target block.
        val selectedItemBlock = if (shouldDragSubNodes(dropItem)) dropItem.block else dropBlock
        val selectedItemIndent = selectedItemBlock?._localIndent ?: 0

        //此处可包含子结构
        if ((getDisplaySubNodeCount(dropBlock) > 0 || dropItem.block.type == BlockType.TEMPLATE)) {
            tmpIndentRangeArray[1] = selectedItemIndent + 1
            tmpIndentRangeArray[0] = selectedItemIndent + 1
            return tmpIndentRangeArray
        }

        // An open toggle lets the block go one level deeper, as its child.
        val additionalIndent = if ((dropBlock?.type == BlockType.ToggleList || dropBlock?.type == BlockType.ToggleTitle) &&
            dropBlock.isToggleOpen
        ) 1 else 0
        tmpIndentRangeArray[1] = selectedItemIndent + additionalIndent

        if (dropItem.blockExtType == 100018) {
            tmpIndentRangeArray[0] = selectedItemIndent - 1
            return tmpIndentRangeArray
        }

        //在某一结构的末尾
        val templateIndent = BlockResponse::parent.iterateFrom(dropItem)
            .asSequence()
            .firstNotNullOfOrNull {
                if (it.block.type == BlockType.TEMPLATE) it.block._localIndent ?: 0 else null
            }
        if (templateIndent != null) {
            tmpIndentRangeArray[0] = templateIndent + 1
        } else {
            // Climbs while the current block is its parent's last child, one level per closed
            // parent; e.g. a block at indent 3, last child of an indent-2 parent that is not
            // itself last, gets min 2.
            var curIndent = selectedItemIndent
            var curItem: BlockDTO? = selectedItemBlock
            while (curIndent > 0) {
                val parentItem = sourceMap[curItem?.parentId]?.block
                if (parentItem?.subNodes?.lastOrNull() != curItem?.uuid) {
                    break
                }
                curItem = parentItem
                curIndent--
            }

            tmpIndentRangeArray[0] = curIndent
        }

        return tmpIndentRangeArray
    }

    /**
     * Refuses drops that would leave the block where it is: before its own last row; after itself
     * unless outdenting; right after the preceding row at the same indent.
     */
    private fun isValidDrop(indicateIndent: Int): Boolean {
        return if (dropTargetLine == 1) {
            dropTargetPosition != selectedPosRange.last
        } else {
            when {
                dropTargetPosition == selectedPosRange.last -> {
                    indicateIndent < (selectedBlock?._localIndent ?: 0)
                }

                dropTargetPosition == selectedPosRange.first - 1 -> {
                    !(indicateIndent == selectedBlock?._localIndent)
                }

                else -> {
                    true
                }
            }
        }
    }

    /**
     * Fields are read into locals first; the tracking event is sent before any check, so refused
     * drops are counted as well.
     */
    override fun onDrop(
        selectedPosRange: IntRange,
        selectedPos: Int,
        dropPos: Int,
        dropTargetShadowX: Int
    ) {
        val selectedBlock = selectedBlock
        val dropTargetBlock = dropTargetBlock
        val dropTargetLine = dropTargetLine

        DataTrackerUtils.trackEvent("page_moveblock", JSONObject().apply {
            put(
                "block_name",
                "${selectedBlock?.type?.value}"
            )
        })

        if (selectedBlock == null || dropTargetBlock == null || dropTargetBlock.isPlaceholder) {
            return
        }
        // Into: the dragged block moves inside the target container.
        if (dropTargetLine == 2) {
            //拖拽到容器中
            checkSyncContainer(selectedBlock.uuid ?: "", dropTargetBlock.uuid ?: "")
                .flatMap(BlockItemTouchHelperCallbackInnerDropMover(selectedBlock, dropTargetBlock))
                .subscribeOn(Schedulers.io())
                .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                .subscribe(BlockItemTouchHelperCallbackInnerDropGuideCompleter)
            return
        }

        val willLocationIndent = willLocationIndent
        if (willLocationIndent == LOCATION_INDENT_NONE || !isValidDrop(willLocationIndent)) {
            return
        }

        // Dropping after itself at its current indent changes nothing.
        if (TextUtils.equals(selectedBlock.uuid, dropTargetBlock.uuid) && dropTargetBlock._localIndent == willLocationIndent) {
            return
        }
        checkSyncContainer(selectedBlock.uuid ?: "", dropTargetBlock.uuid ?: "")
            .flatMap(
                BlockItemTouchHelperCallbackIndentDropMover(
                    selectedBlock,
                    dropTargetBlock,
                    willLocationIndent,
                    dropTargetLine
                )
            )
            .subscribeOn(Schedulers.io())
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .subscribe(BlockItemTouchHelperCallbackIndentDropGuideCompleter)
    }

    /**
     * Maps the repository box through the nesting checker; the Boolean result feeds the mover in
     * onDrop.
     */
    private fun checkSyncContainer(sourceUuid: String, targetUuid: String): Observable<Boolean> {
        return BlockRepository.getBox()
            .map(BlockItemTouchHelperCallbackSyncNestingChecker(targetUuid, sourceUuid))
    }

    //////////////////////////////////////////////////////
    ///  private method
    //////////////////////////////////////////////////////
    private fun getItemData(pos: Int): BlockDTO? {
        // Subtracts the header count; any out-of-range index is caught, its trace printed, and
        // null returned.
        return try {
            val headerCount = mAdapter.headerCount
            sourceList[pos - headerCount].block
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Only editor block holders map to block data; other holders give null.
     */
    private fun getItemData(holder: RecyclerView.ViewHolder): BlockDTO? {
        if (holder !is BaseEditorBlockViewHolder) {
            return null
        }
        return getItemData(holder.bindingAdapterPosition)
    }

    /**
     * Counts only children present in the snapshot map; e.g. three subNodes with two loaded give
     * 2, and a null block gives 0.
     */
    private fun getDisplaySubNodeCount(block: BlockDTO?): Int {
        return block?.subNodes?.count { sourceMap[it] != null } ?: 0
    }

    /**
     * A row's index in sourceList and its block, plus the drag range cached for this drag, empty
     * until resolved.
     */
    private data class BlockDragInfo(val position: Int, val block: BlockDTO, var dragRange: IntRange = IntRange.EMPTY)
}
