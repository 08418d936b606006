/*
 * Gives the block editor's RecyclerView drag-and-drop handling: it decides where a dragged block
 * may land, draws a live indicator for that spot, and starts the move when the block is dropped. A
 * drag start takes a snapshot of the adapter data and picks the allowed anchors. Each location
 * event then finds the nearest row, narrows its anchors through canDropOver, and stores the target
 * holder, block, anchor and indent range. The inner item decoration reads that shared state on
 * every redraw. A drop either re-parents a table subitem or checks the move path before handing
 * the move to a dispatcher; a failed drop restores the selection.
 */
package com.next.space.cflow.editor.ui.gesture

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.project.com.editor_provider.model.accumulateIndentInfo
import android.project.com.editor_provider.model.indentInfoList
import android.project.com.editor_provider.model.isPlaceholder
import android.project.com.editor_provider.model.isToggleOpen
import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.IndentInfo
import android.text.TextUtils
import android.view.DragEvent
import android.view.Gravity
import android.view.View

import androidx.core.graphics.ColorUtils
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.subitem.SubitemDragDropPosition
import com.next.space.block.model.subitem.resolveSubitemDragRelationDecision
import com.next.space.block.model.table.SubItemStyle
import com.next.space.cflow.arch.utils.isNavPage
import com.next.space.cflow.arch.utils.isTable
import com.next.space.cflow.arch.utils.isPad
import com.next.space.cflow.arch.utils.length
import com.next.space.cflow.arch.widget.ViewDropAnchor
import com.next.space.cflow.arch.widget.ViewDropAnchorInfo
import com.next.space.cflow.arch.widget.findDropChild
import com.next.space.cflow.arch.widget.getBoundsInAncestor
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.bean.PageCompleteEvent
import com.next.space.cflow.editor.common.BlockFindChidrenForEditorDbFunction
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.editor.ui.adapter.ColumnBlockAdapter
import com.next.space.cflow.editor.ui.common.isToggleParentType
import com.next.space.cflow.editor.ui.operation.isIndividualSelectable
import com.next.space.cflow.editor.ui.view.viewHolder.BaseEditorBlockViewHolder
import com.next.space.cflow.editor.ui.view.viewHolder.EditorItemViewHolderColumnContainer
import com.next.space.cflow.table.model.TableVO
import com.next.space.cflow.table.repo.SubitemRelationRepository
import com.next.space.cflow.table.repo.getCollectionViewTableVo
import com.next.space.cflow.user.provider.tracker.DataTrackerUtils
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.bus.RxBus
import com.zenrorel.utils.getDp

import io.objectbox.Box
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

import org.json.JSONObject

import skin.support.content.res.SkinCompatResources

/**
 * The drop state lives in fields and is shared by three steps: location events write it in
 * updateDropInfo, the decoration reads it while drawing, and onDrop consumes it.
 */
class BlockItemContainerDragListener constructor(val recyclerView: RecyclerView,
                                                 val adapter: BlockAdapter) : View.OnDragListener {

    private val isColumnMode :Boolean = false

    //创建嵌套而不是平级
    private val createNestedColumn = true

    /**
     * The indent the drop would use, and the range it may take for a bottom drop. updateDropInfo
     * sets all three; drawLineIndicator and onDrop read them.
     */
    private var curIndent :Int = 0
    private var maxIndent :Int = 0
    private var minIndent :Int = 0


    /**
     * The anchor last chosen for the drop; NONE makes the decoration draw nothing and makes onDrop
     * reject the drop.
     */
    private var dropAnchor: ViewDropAnchor = ViewDropAnchor.NONE

    /**
     * The row under the current drop spot, which the decoration draws around; it is cleared when
     * the drag exits or ends.
     */
    private var dropTargetHolder: BaseEditorBlockViewHolder? = null

    /**
     * Read through the skin resources so the indicator follows the active skin.
     */
    private val mBaseLineColor by lazy {
        SkinCompatResources.getColor(
            XXF.getApplication() as Context?, com.next.space.cflow.resources.R.color.main_color_B1
        )
    }

    private val mAlignmentLineColor by lazy {
        // 30% alpha of the base colour: 255 × 0.3 = 76.5, truncated to 76.
        ColorUtils.setAlphaComponent(mBaseLineColor, (255f * 0.3).toInt())
    }

    /**
     * Left limit for the start of the horizontal indicator, and the inset of its right end.
     */
    private val mBlockMargin by lazy {
        getApplicationContext().resources.getDimension(com.next.space.cflow.editor.R.dimen.editor_block_line_margin_left)
    }

    private val mAlignmentGroupColor by lazy {
        SkinCompatResources.getColor(
            XXF.getApplication() as Context?, com.next.space.cflow.resources.R.color.main_color_B1_006
        )
    }

    private val mAlignmentGroupRadius by lazy {
        2f.getDp()
    }

    private val mAlignmentGroupStrokeWidth by lazy {
        1f.getDp()
    }

    /**
     * Stroke width shared by the horizontal indicator and the vertical side line.
     */
    private val mStrokeWidth by lazy { 2.getDp().toFloat() }

    private val mAlignmentLineLength by lazy { 24.getDp() }

    private val mAlignmentLineMargin by lazy { 2.getDp() }

    /**
     * One indent step in pixels, equal to segment length plus gap (24dp + 2dp = 26dp). It turns
     * the finger's horizontal offset into indent levels and spaces the alignment segments. It is
     * computed eagerly, so both lazy values resolve when the listener is built.
     */
    private val indentLineLength = mAlignmentLineLength + mAlignmentLineMargin

    /**
     * One Paint serves every indicator; each draw call sets style, colour and stroke before use.
     */
    private val paint = Paint().also {
        it.isAntiAlias = true
    }

    private val blockDropItemDecoration = DropIndicatorDrawer()

    /**
     * Block the drop is made relative to; onDrop refuses to act while it is null.
     */
    private var dropBlock: BlockDTO? = null

    /**
     * Anchor set handed to findDropChild; onDragStart picks it per device class.
     */
    private var enableDropAnchors: Array<ViewDropAnchor> = ViewDropAnchor.ALL_ANCHORS

    //拖拽开始时从adapter中获取的数据
    private var dataList:List<BlockResponse> = listOf()

    //左右放置时的绝对位置范围
    private var absDropRange: IntRange = IntRange.EMPTY

    /**
     * Must run before any drag is delivered: it installs this listener and the decoration that
     * draws the indicator.
     */
    fun attach() {
        recyclerView.setOnDragListener(this)
        recyclerView.addItemDecoration(blockDropItemDecoration)
    }

    /**
     * Under Android drag rules, the STARTED return value decides whether this view takes part in
     * the rest of the drag. The DROP return value comes back as event.result in ENDED, which
     * onDragEnd uses.
     */
    override fun onDrag(v: View, event: DragEvent): Boolean {
        val eventAction: Int = event.action
        return when (eventAction) {
            DragEvent.ACTION_DRAG_STARTED -> this.onDragStart(event)
            DragEvent.ACTION_DRAG_ENTERED -> true
            DragEvent.ACTION_DRAG_LOCATION -> {
                this.onDragMove(event)
                true
            }

            // Leaving the list removes the indicator by resetting the holder and anchor.
            DragEvent.ACTION_DRAG_EXITED -> {
                this.clearDropTarget()
                true
            }

            DragEvent.ACTION_DROP -> this.onDrop(event)
            DragEvent.ACTION_DRAG_ENDED -> {
                this.onDragEnd(event)
                true
            }

            else -> {
                true
            }
        }
    }

    /**
     * Only block drags are accepted. For those it posts a PageCompleteEvent and snapshots
     * adapter.data, so every index used during this drag refers to the list as it stood at the
     * start. Pads get all anchors, including LEFT and RIGHT for side-by-side placement; other
     * devices get only centre, top and bottom.
     */
    private fun onDragStart(event: DragEvent) :Boolean {
        val isBlockDrag :Boolean = event.isBlockDrag()
        if (isBlockDrag){
            val pageCompleteEvent = PageCompleteEvent(true)
            RxBus.postEvent(pageCompleteEvent)
            //更新数据
            dataList = adapter.data
            enableDropAnchors = if (isPad()){
                ViewDropAnchor.ALL_ANCHORS
            }else{
                arrayOf(
                    ViewDropAnchor.CENTER,ViewDropAnchor.TOP, ViewDropAnchor.BOTTOM
                )
            }
        }
        return isBlockDrag
    }

    private fun onDragMove(event: DragEvent) {
        // Drags whose localState is not a BlockDragInfo are ignored.
        val dragInfo = (event.localState as? BlockDragInfo) ?: return
        //同一列表内拖拽范围无效时不处理
        if (adapter.listParentId == dragInfo.listParentId && (dragInfo.dragRangeStart > dragInfo.dragRangeEnd || dragInfo.dragRangeStart < 0)) {
            return
        }
        // On failure the target is wiped so the next redraw shows no indicator; the invalidate
        // runs in both cases.
        if (!updateDropInfo(dragInfo, event)) {
            dropBlock = null
            dropTargetHolder = null
            dropAnchor = ViewDropAnchor.NONE
        }
        recyclerView.invalidate()
    }

    /**
     * Scratch objects reused on every event to avoid allocation. tmpRect is written by several
     * methods, so any value must be read before the next call that fills it.
     */
    private val tmpRect = Rect()
    /**
     * Tolerance of 20dp: a touch this far outside a row's indent group still counts for that row,
     * and a nearest anchor farther away than this falls back to left/right detection.
     */
    private val dropGap = 20.getDp()
    private val contentXRange = Point()

    /**
     * 获取当前容器文本区域 左右的坐标点
     */
    private fun getContentXRange(child: View? = null): Point {
        tmpRect.set(0, 0, recyclerView.width, recyclerView.height)
        if (recyclerView.childCount > 0) {
            val block = child ?: recyclerView.getChildAt(0)
            if (block != null) {
                when (val holder = recyclerView.getChildViewHolder(block)) {
                    is BaseEditorBlockViewHolder -> {
                        holder.indentGroupView?.getBoundsInAncestor(
                            recyclerView, tmpRect
                        )
                    }
                }
            }
        }
        contentXRange.set(tmpRect.left, tmpRect.right)
        return contentXRange
    }

    /**
     * Returns true only after storing a target holder, block and anchor. It can fail when no row
     * is close enough, when the touch is inside the content area with no anchor, when the drop
     * range is empty, or when a bottom drop would leave the blocks where they are.
     */
    private fun updateDropInfo(

        dragInfo: BlockDragInfo, event: DragEvent
    ): Boolean {
        //触点纵向所在的holder
        var touchHolder: BaseEditorBlockViewHolder? = null
        //判断触发的view
        var (child, anchor, distance) = recyclerView.findDropChild(
            event.x.toInt(), event.y.toInt(), enableDropAnchors
        ){ view, info ->
            // 在查找到离焦点最近的子项时的回调

            //查询holder
            val holder =
                recyclerView.getChildViewHolder(view) ?: return@findDropChild

            //记录触点纵向命中的holder
            if (event.y >= holder.itemView.top && event.y <= holder.itemView.bottom) {
                // Used only by the fallback below, which judges left or right from the row at the
                // finger's height.
                touchHolder = holder as? BaseEditorBlockViewHolder
            }
            canDropOver(
                dragInfo, holder, event, info
            )
        }

        //判定锚点是否为none 或者 distance 是否超过偏移量，超过时按触点所在行判断左右两侧
        if (anchor == ViewDropAnchor.NONE || distance > dropGap) {
            val holder = touchHolder ?: return false

            //空白区域的处理
            val rect = getContentXRange(holder.itemView)

            anchor = if (event.x < rect.x) {
                ViewDropAnchor.LEFT
            } else if (event.x > rect.y) {
                ViewDropAnchor.RIGHT
            } else {
                return false
            }
            child = holder.itemView
        }

        if (isColumnMode && (anchor == ViewDropAnchor.LEFT || anchor == ViewDropAnchor.RIGHT)){
            dropAnchor = anchor
            dropBlock = (adapter as ColumnBlockAdapter).columnBlock
            return true
        }else{
            // Row positions index the snapshot dataList, so the adapter must not change order
            // during the drag.
            val dropItem = child?.let { recyclerView.getChildViewHolder(it) } as? BaseEditorBlockViewHolder
                ?: return false

            val itemIndex = dropItem.bindingAdapterPosition

            val isSideAnchor = anchor.hasAnchor(ViewDropAnchor.LEFT) || anchor.hasAnchor(ViewDropAnchor.RIGHT)

            // Sibling rows that move as one unit with the target row, as index bounds in dataList;
            // an empty range or a negative start rejects the spot.
            val dropRange = if (isSideAnchor && !createNestedColumn && adapter is ColumnBlockAdapter) {
                dataList.indices
            } else {
                dataList.getDropRange(itemIndex)
            }

            if (dropRange.isEmpty() || dropRange.first<0) {
                return false
            }

            if (isSideAnchor) {
                //转换为绝对位置
                val diff = dropItem.absoluteAdapterPosition - itemIndex
                absDropRange = IntRange(dropRange.first+diff,dropRange.last+diff)
            }

            val block = dataList[dropRange.first]

            // Top drops, rows with extension descendants and tables use the range's first block.
            // Otherwise the last block is used, so a bottom drop on range 4..6 lands after row 6.
            val dropNodeBlock = if (anchor == ViewDropAnchor.TOP || block.extDescendantCount > 0 || block.block.type == BlockType.TABLE) {
                block.block
            } else {
                //容器相关
                dataList[dropRange.last].block
            }

            // The returned array is the shared tmpIndentRangeArray; destructuring copies both
            // values before anything else can overwrite them.
            val (minIndent, maxIndent) = getDropItemIndentRange(
                anchor, block, dropNodeBlock
            )

            this.minIndent = minIndent
            this.maxIndent = maxIndent
            // Anchors other than BOTTOM get equal min and max, so this default is final for them.
            curIndent = maxIndent


            //底部的时候进行缩进计算
            if (anchor.hasAnchor(ViewDropAnchor.BOTTOM)) {
                // The left edge of the row content becomes the origin for measuring the horizontal
                // offset.
                dropItem.calBlockContentBoundsInParent(tmpRect)

                val indentLevel = dropItem.itemData?.block?.indentInfoList?.size?.minus(1) ?: 0

                // Left edge of the drag shadow (touch x minus the touch offset inside the shadow),
                // measured from the content's left edge.
                val startLeft = event.x - dragInfo.shadowTouchOffset.x - tmpRect.left

                //指定当前缩进 范围基于 minIndent maxIndent
                val levelIndent = (indentLevel + startLeft / indentLineLength)
                    .toInt()
                    .coerceIn(
                        minIndent, maxIndent
                    )

                // In the source list with the indent unchanged, a bottom drop on the row just
                // above the dragged range, or on its last row, would leave the blocks in place, so
                // it is rejected.
                if (levelIndent == indentLevel && adapter.listParentId == dragInfo.listParentId && (dropItem.bindingAdapterPosition + 1 == dragInfo.dragRangeStart || dropItem.bindingAdapterPosition == dragInfo.dragRangeEnd)) {
                    return false
                } else {
                    curIndent = levelIndent
                }
            }

            dropBlock = dropNodeBlock
            dropTargetHolder = dropItem
            dropAnchor = anchor

            return true
        }
    }

    /**
     * Fills outAnchorInfo with the anchors this row allows, combined through ViewDropAnchor's plus
     * and minus. Rows that are not block holders, or that lie more than dropGap from the touch,
     * are left untouched.
     */
    private fun canDropOver(
        dragInfo: BlockDragInfo,
        viewHolder: RecyclerView.ViewHolder,
        event: DragEvent,
        /**out */ outAnchorInfo: ViewDropAnchorInfo
    ) {
        if (viewHolder !is BaseEditorBlockViewHolder) {
            return
        }
        val indentGroupView = viewHolder.indentGroupView
        indentGroupView.getBoundsInAncestor(recyclerView, tmpRect)
        if (event.x + dropGap < tmpRect.left || event.x - dropGap > tmpRect.right) {
            return
        }
        if (event.y + dropGap < tmpRect.top || event.y - dropGap > tmpRect.bottom) {
            return
        }
        outAnchorInfo.anchorView = indentGroupView
        val currentDropIndex = viewHolder.bindingAdapterPosition

        val anchor = if (!createNestedColumn && adapter is ColumnBlockAdapter) {
            // 如果不创建嵌套的分栏且是分栏视图，只能左右拖拽
            ViewDropAnchor.LEFT + ViewDropAnchor.RIGHT
        } else if (viewHolder is EditorItemViewHolderColumnContainer || adapter.listParentId == dragInfo.listParentId && currentDropIndex >= dragInfo.dragRangeStart && currentDropIndex <= dragInfo.dragRangeEnd) {
            // 如果是容器或者在同一个父容器内且在拖拽范围内，则不显示左右兼容
            ViewDropAnchor.NONE
        } else {
            ViewDropAnchor.LEFT + ViewDropAnchor.RIGHT
        }
        outAnchorInfo.anchor = anchor
        val sameParent = adapter.listParentId == dragInfo.listParentId

        //当同一个容器内只有一个item 没有可移动的位置，顶部，中间，底部都保持原状
        if (!sameParent || (dragInfo.dragRangeStart != currentDropIndex || dragInfo.dragRangeStart != dragInfo.dragRangeEnd) && (currentDropIndex < dragInfo.dragRangeStart || currentDropIndex >= dragInfo.dragRangeEnd)
        ) {
            val data = dataList.getOrNull(currentDropIndex)
            if (data != null) {
                val range = dataList.getDropRange(currentDropIndex)
                if (range.isEmpty()) {
                    return
                }
                // Uses the indent of the row's root extension parent.
                val indentLevel = data.getIndent()
                //开头在第一个才计算头部 并且支持无indent
                if (currentDropIndex == range.first && (currentDropIndex == 0 || indentLevel >= dataList.getOrNull(currentDropIndex - 1)
                        .getIndent())
                ) {
                    outAnchorInfo.anchor = outAnchorInfo.anchor + ViewDropAnchor.TOP
                }

                //结尾在最后一个才计算底部 并且缩进层级相同
                if (currentDropIndex == range.last && indentLevel + 1 != dataList.getOrNull(
                        currentDropIndex + 1
                    ).getIndent()
                ) {
                    outAnchorInfo.anchor = outAnchorInfo.anchor + ViewDropAnchor.BOTTOM
                }

                val block = data.block
                val dataType = block.type

                //单个块时判断是否允许拖入内部
                if (range.length == 1 &&  (dataType == BlockType.Page || (dataType
                        .isToggleParentType() && !block.isToggleOpen) || (block.subNodes.isNullOrEmpty() && dataType == BlockType.QuoteText) || dataType == BlockType.ColorBgText)) {

                    //所在的表格容器
                    val parent = data.parent
                    // The table is the direct parent, or the grandparent when the parent is an
                    // extension row.
                    val parentContainer = parent?.takeIf { it.block.type.isTable() }
                        ?: parent?.parent?.takeIf { parent.isBlockExtType && it.block.type?.let { type -> type.isTable() } == true }
                    //拖拽源是否来自该表格
                    val isSourceParentContainer = parentContainer != null && dragInfo.sourceBlock.parentId == parentContainer.block.uuid

                    //表格内是否可按子项层级拖拽
                    val isSubitemTableEnable = isSourceParentContainer && getSubitemDragTableVo(dragInfo.sourceBlock,data) != null

                    // Rows from the same table may take a centre drop only when subitem
                    // re-parenting applies. Here the dragged range's end is inclusive.
                    if ((!isSourceParentContainer || isSubitemTableEnable)
                        && (!sameParent || currentDropIndex < dragInfo.dragRangeStart || currentDropIndex > dragInfo.dragRangeEnd)
                    ) {
                        outAnchorInfo.anchor = outAnchorInfo.anchor + ViewDropAnchor.CENTER
                    }

                }

                //模板块有内容的 不让拖到模板块底部
                if (dataType == BlockType.TEMPLATE && block.isToggleOpen && !data.isBlockExtType && block.subNodes?.isNotEmpty() == true
                ) {
                    outAnchorInfo.anchor = outAnchorInfo.anchor - ViewDropAnchor.BOTTOM
                }
            }
        }
    }

    /**
     * A null receiver or a missing root extension parent gives 0.
     */
    private fun BlockResponse?.getIndent() :Int {
        return this?.rootExtParent?.block?.getIndent()?:0
    }

    /**
     * Returns the table view only if several conditions all hold. The target's extension type must
     * be in the listed set, and its root extension parent must yield a collection table. Source
     * and target must differ, both must be subitem rows of that table, and the relation decision
     * for a centre drop must ask to write the parent. Otherwise it returns null.
     */
    private fun getSubitemDragTableVo(source: BlockDTO,targetItem: BlockResponse):TableVO?{

        //判断拖拽的目标所在的表格类型
        if (listOf(100003, 100009, 100016).contains(targetItem.blockExtType)){
            //判断表格属于ss表格
            val tableVo = targetItem.rootExtParent!!.block.getCollectionViewTableVo() ?: return null
            // Missing ids become empty strings, so two missing ids compare equal and the pair is
            // refused.
            val sourceId = source.uuid ?: ""
            val targetId = targetItem.block.uuid ?: ""
            if (sourceId != targetId && tableVo.subitemsInfo.allRows.any { it.uuid == sourceId } && tableVo.subitemsInfo.allRows.any { it.uuid == targetId }){
                val parentDecision = resolveSubitemDragRelationDecision(
                    mode = tableVo.subitemsInfo.mode,
                    isNestedSubRowsEnabled = tableVo.currentViewSubItemStyle == SubItemStyle.Nested,
                    displayDirection = tableVo.subitemsInfo.displayDirection,
                    position = SubitemDragDropPosition.CENTER,
                    targetTaskId = targetId,
                    targetParentTaskId = tableVo.subitemsInfo.getDisplayParent(targetId)?.uuid,
                )
                if (parentDecision.shouldWriteParent){
                    return tableVo
                }
            }
        }
        return null
    }

    /**
     * Indent is the entry count of indentInfoList minus one: three entries give 2, a null list
     * gives 0, and an empty list gives -1.
     */
    internal fun BlockDTO?.getIndent() :Int {
        return this?.indentInfoList?.size?.minus(1)?:0
    }

    /**
     * Shared result buffer with slot 0 = min indent and slot 1 = max indent; each call overwrites
     * it.
     */
    private val tmpIndentRangeArray = IntArray(2)

    /**
     * The maximum is the indent of the chosen block. The minimum equals it except for bottom
     * drops, where it may drop to shallower levels. Both are then shifted down once per template
     * ancestor.
     */
    private fun getDropItemIndentRange(
        dropAnchor: ViewDropAnchor, dropItem: BlockResponse, dropBlock: BlockDTO?
    ): IntArray {
        tmpIndentRangeArray[0] = 0
        tmpIndentRangeArray[1] = 0


        //需要拖拽子节点时以条目自身的块为准
        val targetBlock = (if (dropItem.shouldDragSubNodes()) {
            dropItem.block
        } else {
            dropBlock
        })

        var indent = targetBlock.getIndent()

        tmpIndentRangeArray[1] = indent

        //头部只允许等于父层级
        if (dropAnchor != ViewDropAnchor.BOTTOM) {
            tmpIndentRangeArray[0] = indent
        } else {
            // This extension type pins both bounds to the same level.
            if(dropItem.blockExtType == 100018) {
                tmpIndentRangeArray[0] = indent
                tmpIndentRangeArray[1] = indent
            }else {
                // An open, empty template takes the drop one level deeper, inside itself.
                if (dropItem.block.type == BlockType.TEMPLATE && (dropItem.block.subNodes.isNullOrEmpty())&& dropItem.block.isToggleOpen){
                    //模板块的处理
                    val mIndent = indent+1
                    tmpIndentRangeArray[0] = mIndent
                    tmpIndentRangeArray[1] = mIndent
                }else {
                    // Each step up is allowed while the row is the last child of a non-template
                    // parent. Example: indent 3, the last child of its parent, which is the last
                    // child of its own parent, whose parent is not last, gives min 1 and max 3.
                    var item: BlockResponse? = dropItem
                    while (item != null && indent > 0) {
                        //最后一个子节点相同且父节点不为模板
                        if (item.parent?.block?.subNodes?.lastOrNull() == item.block.uuid && item.parent?.block?.type != BlockType.TEMPLATE) {
                            item = item.parent
                            indent--
                        } else {
                            break
                        }
                    }
                    tmpIndentRangeArray[0] = indent
                }
            }
        }

        //由于模板块的存在，需要处理一次返回数据
        var offset = 0
        var item:BlockResponse? = dropItem.parent
        while (item!=null && indent>0){
            if (item.block.type == BlockType.TEMPLATE){
                offset--
            }
            item = item.parent
        }
        tmpIndentRangeArray[0] = tmpIndentRangeArray[0]+offset
        tmpIndentRangeArray[1] = tmpIndentRangeArray[1]+offset

        return tmpIndentRangeArray
    }


    /**
     * 接收拖拽到dropAnchorInfo位置的数据 进行业务逻辑处理
     */
    private fun onDrop(event: DragEvent): Boolean {

        val dragInfo = (event.localState as? BlockDragInfo)
        val source = dragInfo?.sourceBlock

        val target = dropBlock
        val anchor = dropAnchor

        val targetBlockResponse = dropTargetHolder?.itemData
        val targetType = targetBlockResponse?.parent?.block?.type
        //占用 有拖拽需求的 底部占位块 不允许拖走 可以拖拽到下面
        val hasOccupy = target !=null && target.isPlaceholder && targetType != BlockType.ToggleList && targetType != BlockType.ToggleTitle


        if (source == null || target == null || hasOccupy || anchor == ViewDropAnchor.NONE || targetBlockResponse == null) {
            return false
        }

        // Table subitem re-parenting is tried first; when it applies, no tracking event is sent
        // and no block move happens.
        if (dropSubitemHierarchy(source, target, targetBlockResponse, anchor)) {
            return true
        }

        // Analytics event tagged with the source block type.
        val pro = JSONObject()
        pro.put("block_name",source.type?.value.toString())
        DataTrackerUtils.trackEvent("page_moveblock",pro)

        val finalIndentLevel = curIndent

        //拖拽到自身底部
        val isMoveInParent = anchor == ViewDropAnchor.BOTTOM && TextUtils.equals(source.uuid, target.uuid)

        if (isMoveInParent && target.getIndent() == finalIndentLevel) {
            //拖拽到自身底部 并且缩进没有发生变化 不生效
            return false
        }

        //检测移动状况
        checkMovePath(source.uuid ?: "", target.uuid ?: "",!isMoveInParent)
            .subscribe(BlockItemContainerDragListenerDropByAnchorDispatcher(anchor,this,source,target,targetBlockResponse,finalIndentLevel))


        return true
    }

    /**
     * Only centre, top and bottom map to subitem positions; side anchors return false so the
     * ordinary move runs. The decision is re-evaluated with the real position. It returns true
     * once the async save is started, not when it completes.
     */
    private fun dropSubitemHierarchy(source: BlockDTO, target: BlockDTO, targetItem: BlockResponse, anchor: ViewDropAnchor): Boolean {

        val tableVo = getSubitemDragTableVo(source, targetItem)?:return false

        val position = when(anchor){
            ViewDropAnchor.CENTER -> SubitemDragDropPosition.CENTER
            ViewDropAnchor.TOP -> SubitemDragDropPosition.BEFORE
            ViewDropAnchor.BOTTOM -> SubitemDragDropPosition.AFTER
            else -> return false
        }

        val parentDecision = resolveSubitemDragRelationDecision(
            mode = tableVo.subitemsInfo.mode,
            isNestedSubRowsEnabled = tableVo.currentViewSubItemStyle == SubItemStyle.Nested,
            displayDirection = tableVo.subitemsInfo.displayDirection,
            position = position,
            targetTaskId = target.uuid ?: "",
            targetParentTaskId = tableVo.subitemsInfo.getDisplayParent(target.uuid)?.uuid,
        )

        if (!parentDecision.shouldWriteParent){
            return false
        }

        val parentProperty = tableVo.subitemsInfo.parentPropertyId ?: return false
        val tableViewId = tableVo.tableBlock.uuid ?: ""
        // The target's move parent is used, or the table block's id if that is blank.
        val parentTaskId = target.moveParentId.orEmpty().ifBlank { tableVo.tableBlock.uuid ?: "" }
        // A before-drop inserts before the target; centre and after drops insert after it.
        val insertBeforeId = target.uuid.takeIf { position == SubitemDragDropPosition.BEFORE }
        val insertAfterId = target.uuid.takeIf { position != SubitemDragDropPosition.BEFORE }


        // Relations are loaded and submitted on the IO scheduler, and errors are shown through the
        // UI error handler.
        SubitemRelationRepository.load(tableViewId)
            .flatMap(
                BlockItemContainerDragListenerSubitemMoveSubmitter(
                    parentProperty, position, target, source, parentTaskId, insertBeforeId, insertAfterId
                )
            )
            .subscribeOn(Schedulers.io())
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .subscribe(BlockItemContainerDragListenerSubitemDropGuideCompleter)

        return true
    }


    /**
     * 检查拖拽的路径是否 有同步块 和被同步块命中
     *
     * 同步的块， 非页面导航条目下， 不允许出现同步块， 或者同步容器
     */
    private fun checkMovePath(sourceUuid:String,targetUuid:String,checkSelfTarget:Boolean): Observable<Unit>{
        // Each emission of the repository box is mapped through a path checker that is given this
        // listener and both ids.
        return BlockRepository.getBox()
            .map(BlockItemContainerDragListenerMovePathChecker(targetUuid, checkSelfTarget, this, sourceUuid))
    }


    /**
     * 检测指定的块下 有同步块情况
     */
    internal fun checkSyncContainer(box: Box<BlockDTO>, targetPaths:List<BlockDTO>, sourceUuid:String){

        val hasSync = targetPaths.filter {
                !it.isNavPage
            }
            .indexOfFirst { block -> block.type == BlockType.SYNC_CONTAINER || block.type == BlockType.SYNC_REFERENCE } >= 0

        val hasSourceRef = BlockFindChidrenForEditorDbFunction(sourceUuid, includeSelf = true).apply(box)
            .indexOfFirst { block -> block.type == BlockType.SYNC_CONTAINER || block.type == BlockType.SYNC_REFERENCE } >= 0

        if (hasSync && hasSourceRef) {
            throw RuntimeException(getApplicationContext().getString(com.next.space.cflow.resources.R.string.synchronized_block_cannot_be_moved_into_synchronized_block))
        }
    }

    /**
     * 内部拖动
     * @param src 被拖拽的源
     * @param target 接收拖拽源的块
     */
    internal fun dropInner(src: BlockDTO, target: BlockDTO) {
        //移动到目标的子内容
        BlockRepository.moveBlock(
            src.uuid ?: "",
            target.uuid ?: "",
            null,
            null,
        )
            .subscribeOn(Schedulers.io())
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .subscribe(BlockItemContainerDragListenerInnerDropGuideCompleter)
    }

    /**
     * 上下移动重排指定缩进
     */
    internal fun dropTopOrBottom(src: BlockDTO, target: BlockDTO, targetResponse: BlockResponse, anchor: ViewDropAnchor, willLocationIndent: Int) {

        // The mover gets the wanted indent; after each emission, the group writer is given the
        // target row and the source.
        BlockRepository.getBox()
            .flatMap(BlockItemContainerDragListenerTopOrBottomMover(willLocationIndent, this, target, src, anchor))
            .doOnNext(BlockItemContainerDragListenerDropGroupValueWriter(targetResponse, src))
            .subscribeOn(Schedulers.io())
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .subscribe(BlockItemContainerDragListenerTopOrBottomDropGuideCompleter)

    }

    /**
     * 左右拖动切换分栏
     */
    internal fun dropSide(src: BlockDTO, target: BlockDTO, anchor: ViewDropAnchor) {
        // In the nested or non-column case, LEFT passes the target's id as the first sibling
        // argument and RIGHT as the second, with isColumn set.
        BlockRepository.getBox()
            .flatMap { box->
                if (createNestedColumn || adapter !is ColumnBlockAdapter) {
                    BlockRepository.moveBlock(
                        src.uuid!!,
                        target.uuid!!,
                        if (anchor == ViewDropAnchor.LEFT) target.uuid else null,
                        if (anchor == ViewDropAnchor.RIGHT) target.uuid else null,
                        isColumn = true,
                        createNestedColumn = createNestedColumn
                    )
                } else {
                    BlockRepository.moveBlock(
                        src.uuid!!,
                        (adapter as ColumnBlockAdapter).columnBlock.parentId!!,
                        if (anchor == ViewDropAnchor.LEFT) (adapter as ColumnBlockAdapter).columnBlock.uuid else null,
                        if (anchor == ViewDropAnchor.RIGHT) (adapter as ColumnBlockAdapter).columnBlock.uuid else null,
                        isColumn = true
                    )
                }
            }
            .subscribeOn(Schedulers.io())
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .subscribe(BlockItemContainerDragListenerSideDropGuideCompleter)

    }

    /**
     * When the drop failed and the drag came from this list, the dragged rows are selected again
     * from the snapshot indices. Extension rows that may only be dragged individually are
     * reselected only when they are individually selectable. The target is cleared either way.
     */
    private fun onDragEnd(event: DragEvent) {
        if (!event.result) {
            val blockId = event.localState as? BlockDragInfo
            if (blockId != null && adapter.listParentId == blockId.listParentId) {
                //拖拽未生效 恢复选中
                val dragItems = (blockId.dragRangeStart..blockId.dragRangeEnd).mapNotNull {
                    dataList.getOrNull(it)
                }
                val firstItem = dragItems.firstOrNull()
                //只能单独拖拽的表格元素，需可单独选中时才恢复选中
                if (firstItem == null || !firstItem.isBlockExtType || !firstItem.shouldDragIndividual() || firstItem.isIndividualSelectable()) {
                    adapter.selection.add(dragItems)
                }
            }
        }
        clearDropTarget()
    }

    /**
     * Only the holder and anchor are reset; setting the anchor to NONE is what hides the
     * indicator, and dropBlock is reassigned on the next move.
     */
    private fun clearDropTarget() {
        dropTargetHolder = null
        dropAnchor = ViewDropAnchor.NONE
        recyclerView.invalidate()
    }

    /**
     * Draws over the children after each invalidate, reading the outer listener's drop state,
     * which makes it an inner class.
     */
    private inner class DropIndicatorDrawer :RecyclerView.ItemDecoration(){

        //分组背景范围
        private val groupBounds = Rect()
        private val tmpBounds = Rect()
        private val tmpIndentInfo = IndentInfo()

        override fun onDrawOver(
            canvas: Canvas, parent: RecyclerView, state: RecyclerView.State
        ) {
            //根据当前位置不同，进行不同的绘制
            when (dropAnchor.takeIf {
                it != ViewDropAnchor.NONE
            }) {
                ViewDropAnchor.CENTER -> drawMoveInner(canvas)

                ViewDropAnchor.TOP, ViewDropAnchor.BOTTOM -> drawLineIndicator(canvas,dropAnchor)

                ViewDropAnchor.LEFT,ViewDropAnchor.RIGHT -> drawSideLine(canvas,dropAnchor)

                else -> {

                }
            }
        }

        /**
         * Fills and then strokes one rounded rectangle around the target row's indent group, inset
         * to the row's own indent level by adjustBlockBounds.
         */
        private fun drawMoveInner(canvas: Canvas){
            if (dropTargetHolder == null) {
                return
            }
            val dropItem = dataList.getOrNull(dropTargetHolder!!.bindingAdapterPosition)

            if (dropItem != null){
                //移动place 指定容器
                paint.color = mAlignmentGroupColor
                paint.style = Paint.Style.FILL
                dropTargetHolder!!.itemView.getHitRect(tmpRect)
                adjustBlockBounds(dropItem.getIndent(), tmpRect, dropTargetHolder!!)
                canvas.drawRoundRect(
                    tmpRect.left.toFloat(), tmpRect.top.toFloat(), tmpRect.right.toFloat(), tmpRect.bottom.toFloat(), mAlignmentGroupRadius, mAlignmentGroupRadius, paint
                )
                paint.color = mBaseLineColor
                paint.style = Paint.Style.STROKE
                paint.strokeWidth = mAlignmentGroupStrokeWidth
                canvas.drawRoundRect(
                    tmpRect.left.toFloat(), tmpRect.top.toFloat(), tmpRect.right.toFloat(), tmpRect.bottom.toFloat(), mAlignmentGroupRadius, mAlignmentGroupRadius, paint
                )
            }
        }

        /**
         * Draws a vertical line at the left or right edge of the union of visible rows in
         * absDropRange. When none of them are visible, the bounds stay empty and the line has zero
         * length at x = 0.
         */
        private fun drawSideLine(canvas: Canvas,dropAnchor:ViewDropAnchor){
            var lineX = 0

            //需要确定是左还是右的位置
            tmpBounds.setEmpty()

            if (createNestedColumn || !isColumnMode) {

            val children = recyclerView.children
                children.forEach { view ->
                    val vh = recyclerView.getChildViewHolder(view)
                    if (vh is BaseEditorBlockViewHolder) {
                        if (absDropRange.first <= vh.absoluteAdapterPosition && vh.absoluteAdapterPosition <= absDropRange.last) {
                            vh.indentGroupView.getBoundsInAncestor(recyclerView, tmpRect)
                            tmpBounds.union(tmpRect)
                        }
                    }
                }
                lineX = if (dropAnchor == ViewDropAnchor.RIGHT) {
                    tmpBounds.right
                } else {
                    //向左
                    tmpBounds.left
                }
            } else {
                tmpBounds.top = 0
                tmpBounds.bottom = recyclerView.height
                //创建边界point
                val point = getContentXRange()
                lineX =
                    if (dropAnchor == ViewDropAnchor.RIGHT) {
                        point.y
                    } else {
                        point.x
                    }
            }
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = mStrokeWidth
            paint.color = mBaseLineColor
            canvas.drawLine(
                lineX.toFloat(), tmpBounds.top.toFloat(), lineX.toFloat(), tmpBounds.bottom.toFloat(), paint
            )
        }


        /**
         * The line sits 2dp below the row's top or bottom edge. It starts at max(row left, margin)
         * + minIndent × step. Faint segments mark each level from minIndent up to curIndent, and a
         * solid line then runs to the row's right edge minus the margin. Example: margin 16, min
         * 0, cur 2, step 26 puts segments at 16 and 42 and starts the solid line at 68.
         */
        private fun drawLineIndicator(canvas: Canvas, dropAnchor: ViewDropAnchor) {

            if (dropTargetHolder == null) {
                return
            }

            val dropItem = dataList.getOrNull(dropTargetHolder!!.bindingAdapterPosition)
            dropItem ?: return

            //当前缩进
            val dropItemIndent = curIndent
            //从最小缩进开始
            var indent = minIndent

            val lineY =
                (if (dropAnchor == ViewDropAnchor.TOP) dropTargetHolder!!.itemView.top else (dropTargetHolder!!.itemView.bottom)) + 2.getDp()
            var startX = dropTargetHolder!!.itemView.left.toFloat().coerceAtLeast(mBlockMargin)+ (indentLineLength * indent)

            paint.style = Paint.Style.FILL
            paint.strokeWidth = mStrokeWidth


            // The group background covers the target row and the visible rows above it up to the
            // first row at or above curIndent − 1 (that row included). Children are scanned
            // bottom-up, and the scan stops at any holder that is not a block holder.
            if (dropItemIndent > indent) {
                //计算双缩进之间的部分
                groupBounds.setEmpty()

                //从最底部向上遍历，找到目标块后合并缩进不低于当前缩进的块
                var found = false
                for (index in recyclerView.childCount - 1 downTo 0) {
                    val holder = recyclerView.getChildAt(index)
                    val vh = recyclerView.getChildViewHolder(holder) as? BaseEditorBlockViewHolder ?: break
                    val block = dataList.getOrNull(vh.bindingAdapterPosition)
                    if (block?.block === dropItem.block) {
                        found = true
                    }
                    if (block == null || !found) {
                        continue
                    }
                    vh.itemView.getHitRect(tmpRect)
                    vh.calBlockContentBoundsInParent(tmpRect)
                    adjustBlockBounds(dropItemIndent - 1, tmpRect, vh)
                    groupBounds.union(tmpRect)
                    // The row at the parent level closes the group; it is already included.
                    if (block.getIndent() <= dropItemIndent - 1) {
                        break
                    }
                }

                if (!groupBounds.isEmpty){
                    paint.color = mAlignmentGroupColor
                    canvas.drawRoundRect(
                        groupBounds.left.toFloat(),
                        groupBounds.top.toFloat(),
                        groupBounds.right.toFloat(),
                        groupBounds.bottom.toFloat(),
                        mAlignmentGroupRadius,
                        mAlignmentGroupRadius,
                        paint
                    )
                }
            }


            //绘制当前缩进之前的对齐线
            while (indent < dropItemIndent) {
                paint.color = mAlignmentLineColor
                canvas.drawLine(
                    startX, lineY.toFloat(), startX + mAlignmentLineLength, lineY.toFloat(), paint
                )
                startX = startX + indentLineLength
                indent++
            }

            paint.color = mBaseLineColor

            canvas.drawLine(
                startX, lineY.toFloat(), dropTargetHolder!!.itemView.right - mBlockMargin, lineY.toFloat(), paint
            )
        }

        /**
         * Bounds are the union of the holders' indent groups in the parent view's coordinates,
         * inset by the padding and margins accumulated up to targetIndent. The first holder must
         * be a block holder with a View parent, or the bounds are emptied.
         */
        private fun adjustBlockBounds(targetIndent:Int,bounds: Rect, vararg dropItem: RecyclerView.ViewHolder) {

            val view = dropItem.first().itemView.parent as? View
            val holder = dropItem.first()
            if (holder !is BaseEditorBlockViewHolder || view == null) {
                bounds.setEmpty()
                return
            }
            //初始化可视边界
            bounds.setEmpty()
            dropItem.forEach {
                tmpBounds.setEmpty()
                if (it is BaseEditorBlockViewHolder){
                    it.indentGroupView?.getBoundsInAncestor(view, tmpBounds)
                }
                bounds.union(tmpBounds)
            }

            // accumulateIndentInfo writes into the shared tmpIndentInfo, so left, top and right
            // are applied before a second call can overwrite it.
            val indentInfo = dataList.getOrNull(holder.bindingAdapterPosition)?.block?.accumulateIndentInfo(tmpIndentInfo,targetIndent)

            if (indentInfo !=null){
                bounds.left = bounds.left + indentInfo.parentPaddingStart
                bounds.top = bounds.top + indentInfo.parentPaddingTop + indentInfo.groupTopMargin
                bounds.right = bounds.right - indentInfo.parentPaddingEnd

                //多个holder时按最后一个计算底部缩进
                val indentEndInfo = if (dropItem.size>1) {
                    dataList.getOrNull(dropItem.last().bindingAdapterPosition)?.block?.accumulateIndentInfo(tmpIndentInfo,targetIndent)
                } else {
                    indentInfo
                }

                bounds.bottom = bounds.bottom - (if (indentEndInfo != null) indentEndInfo.parentPaddingBottom + indentEndInfo.groupBottomMargin else 0)
            }
        }

    }


}
