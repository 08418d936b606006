/*
 * Handles drag-and-drop inside a side drawer RecyclerView, for drags flagged as side-block drags.
 * On each move it picks the child and anchor (top, bottom or center) nearest the pointer and works
 * out an indent range. It stores the target block, holder, anchor and chosen indent in shared
 * fields, which the inner item decoration reads to draw a highlight box or an indent-aware
 * insertion line. On drop, predicates on the source and target root groups choose between
 * reordering favorite roots, reordering shared roots, or a path check followed by an
 * anchor-specific move. attach() must run first so that the listener and decoration are
 * registered.
 */
package com.next.space.cflow.editor.ui.gesture

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.project.com.editor_provider.model.IndentInfo
import android.project.com.editor_provider.model.accumulateIndentInfo
import android.project.com.editor_provider.model.isEmptyBlock
import android.project.com.editor_provider.model.isPlaceholder
import android.text.TextUtils
import android.view.DragEvent
import android.view.Gravity
import android.view.View
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.SpaceViewDTO
import com.next.space.block.model.enums.RootSubNodeGroup
import com.next.space.cflow.arch.utils.isNavPage
import com.next.space.cflow.arch.utils.isRefTable
import com.next.space.cflow.arch.utils.isTable
import com.next.space.cflow.arch.widget.ViewDropAnchor
import com.next.space.cflow.arch.widget.ViewDropAnchorInfo
import com.next.space.cflow.arch.widget.findDropChild
import com.next.space.cflow.arch.widget.getBoundsInAncestor
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.bean.PageCompleteEvent
import com.next.space.cflow.editor.common.BlockFindChidrenForEditorDbFunction
import com.next.space.cflow.editor.ui.adapter.SideDrawerListAdapter
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.tracker.DataTrackerUtils
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.bus.RxBus
import com.zenrorel.utils.getDp
import io.objectbox.Box
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiPredicate
import io.reactivex.rxjava3.schedulers.Schedulers
import org.json.JSONObject
import skin.support.content.res.SkinCompatResources
import com.next.space.cflow.arch.utils.rootSubNodeGroup

/**
 * Holds the drag state across events. dataList is snapshotted at drag start, and row positions
 * from bindingAdapterPosition are looked up in that snapshot rather than in the live adapter data.
 */
class DrawerSideItemDragListener(
    val recyclerView: RecyclerView,
    val adapter: SideDrawerListAdapter
) : View.OnDragListener {
    /**
     * Shared by every drawing routine; color, style and stroke width are set again before each
     * draw because the previous draw leaves them changed.
     */
    private val paint = Paint().apply { this.isAntiAlias = true }
    private val mBaseLineColor by lazy {
        SkinCompatResources.getColor(
            XXF.application,
            com.next.space.cflow.resources.R.color.main_color_B1
        )
    }
    /**
     * Base color at alpha 76 of 255, about 30 percent opacity, used for the short per-level
     * segments of the insertion line.
     */
    private val mAlignmentLineColor by lazy {
        ColorUtils.setAlphaComponent(
            mBaseLineColor,
            76
        )
    }
    private val mBlockMargin by lazy {
        applicationContext.resources.getDimension(com.next.space.cflow.editor.R.dimen.editor_block_line_margin_left)
    }
    private val mAlignmentGroupColor by lazy {
        SkinCompatResources.getColor(XXF.application, com.next.space.cflow.resources.R.color.main_color_B1_006)
    }
    private val mAlignmentGroupRadius by lazy { getDp(2f) }
    private val mAlignmentGroupStrokeWidth by lazy { getDp(1f) }
    private val mStrokeWidth by lazy { getDp(2).toFloat() }
    private val mAlignmentLineLength by lazy { getDp(18) }
    private val mAlignmentLineMargin by lazy { getDp(2) }
    /**
     * Width of one indent step: a segment plus its gap. It converts horizontal pointer offsets
     * into indent levels and spaces the drawn segments. It is computed eagerly, so it forces both
     * lazy values at construction.
     */
    private val indentLineLength = mAlignmentLineLength + mAlignmentLineMargin
    private val blockDropItemDecoration = DropIndicatorDrawer()
    /**
     * Starts as ALL_ANCHORS and is narrowed to CENTER, TOP and BOTTOM by the first side-block
     * drag; nothing resets it afterwards.
     */
    private var enableDropAnchors = ViewDropAnchor.ALL_ANCHORS
    private var dropBlock: BlockDTO? = null
    private var dropTargetHolder: RecyclerView.ViewHolder? = null
    /**
     * Snapshot of adapter.data taken at drag start; canDropOver, updateDropInfo, the drop handlers
     * and the decoration all index into it.
     */
    internal var dataList : List<BlockDTO> = emptyList()
    private var dropAnchor: ViewDropAnchor = ViewDropAnchor.NONE
    /**
     * minIndent..maxIndent is the range of indents allowed for the current target, and curIndent
     * is the value chosen inside it; the line indicator reads all three.
     */
    private var minIndent: Int = 0
    private var maxIndent: Int = 0
    private var curIndent: Int = 0
    /**
     * Scratch rect shared by canDropOver, updateDropInfo and the decoration, so each call
     * overwrites what the previous one left.
     */
    private val tmpRect = Rect()
    /**
     * Largest distance, in pixels, between the pointer and a row that still counts as a drop
     * target, both for the vertical band test and for the distance returned by findDropChild.
     */
    private val dropGap = getDp(20)

    fun attach() {
        recyclerView.setOnDragListener(this)
        recyclerView.addItemDecoration(blockDropItemDecoration)
    }

    /**
     * Returning false from DRAG_STARTED means this view takes no part in the rest of that drag.
     * Every other action returns true, except DROP, which reports whether the move was accepted.
     */
    override fun onDrag(v: View, event: DragEvent): Boolean {
        when (event.action) {
            DragEvent.ACTION_DRAG_STARTED -> {
                return onDragStart(event)
            }

            DragEvent.ACTION_DRAG_ENTERED -> {
            }

            DragEvent.ACTION_DRAG_LOCATION -> {
                onDragMove(event)
            }

            DragEvent.ACTION_DRAG_ENDED -> {
                onDragEnd(event)
            }

            // Clearing sets dropAnchor to NONE, so a drop after leaving the list is rejected by
            // the anchor check in onDrop.
            DragEvent.ACTION_DRAG_EXITED -> {
                clearDropTarget()
            }

            DragEvent.ACTION_DROP -> {
                return onDrop(event)
            }

            else -> {
            }
        }
        return true
    }

    /**
     * Accepts the drag only when the event is a side-block drag; only then does it post
     * PageCompleteEvent, take the data snapshot and narrow the anchors.
     */
    private fun onDragStart(event: DragEvent): Boolean {
        val isSideBlockDrag = event.isSideBlockDrag()
        if (isSideBlockDrag){
            RxBus.postEvent(PageCompleteEvent(true))
            dataList = adapter.data
            enableDropAnchors = arrayOf(ViewDropAnchor.CENTER, ViewDropAnchor.TOP, ViewDropAnchor.BOTTOM)
        }
        return isSideBlockDrag
    }

    /**
     * A missing or inverted drag range, or one starting below 0, returns early without redrawing,
     * so the previous indicator stays on screen.
     */
    private fun onDragMove(event: DragEvent) {
        val dragInfo = event.localState as? DrawerSideItemDragStarter.DragInfo
        if (dragInfo == null || dragInfo.dragRangeStart > dragInfo.dragRangeEnd || dragInfo.dragRangeStart < 0) {
            return
        }

        // When no valid target is found, all three target fields are cleared before the redraw, so
        // the decoration draws nothing.
        if (!updateDropInfo(dragInfo, event)) {
            dropBlock = null
            dropTargetHolder = null
            dropAnchor = ViewDropAnchor.NONE
        }

        recyclerView.invalidate()
    }
    /**
     * findDropChild runs canDropOver on each candidate child to fill in its allowed anchors, then
     * returns the chosen child, its anchor and the pointer distance. The target is committed only
     * if every later check passes.
     */
    private fun updateDropInfo(dragInfo: DrawerSideItemDragStarter.DragInfo, event: DragEvent): Boolean {
        val (dropChild, anchor, distance) = recyclerView.findDropChild(
            event.x.toInt(),
            event.y.toInt(),
            enableDropAnchors
        ) { child, outAnchorInfo ->
            recyclerView.getChildViewHolder(child)?.let {
                canDropOver(dragInfo, it, event, outAnchorInfo)
            }
        }

        // Rejects the candidate when no anchor applied, when the pointer is farther than dropGap,
        // or when no child was found.
        if (anchor == ViewDropAnchor.NONE || distance > dropGap || dropChild == null) {
            return false
        }

        val holder = recyclerView.getChildViewHolder(dropChild) ?: return false

        // A negative position means the holder has no adapter position at the moment, for example
        // while a layout is pending.
        val itemPos = holder.bindingAdapterPosition
        if (itemPos < 0) {
            return false
        }

        val dropBlock = dataList[itemPos]

        // drop item indent range
        val indentRange = getDropItemIndentRange(anchor, itemPos, dropBlock)
        // The returned array is reused on every call, so both values are copied out at once.
        minIndent = indentRange[0]
        maxIndent = indentRange[1]

        // default indent is max indent
        curIndent = maxIndent

        // For bottom drops the indent follows the pointer. Example: item indent 3, range 1..3,
        // pointer 30 px left of the content start with a 20 px step gives 3 - 1.5 = 1.5.
        // Truncation makes that 1, and the clamp keeps it at 1. Moving right can never go deeper
        // than maxIndent, which is the item's own indent.
        if (anchor.hasAnchor(ViewDropAnchor.BOTTOM)) {
            getContentBounds(holder, tmpRect)

            val dropItemIndent = getIndent(dropBlock)

            // indent follows the horizontal drag position, counted from the drop item's indent
            val indentLevel =
                (dropItemIndent + (event.x - dragInfo.shadowTouchOffset.x - tmpRect.left) / indentLineLength).toInt()
                    .coerceIn(minIndent, maxIndent)

            // do not apply a drop that leaves the dragged item where it is
            if (indentLevel == dropItemIndent) {
                // ui - tail
                if (itemPos + 1 == dragInfo.dragRangeStart) {
                    return false
                }

                // ui - self/tail
                if (itemPos == dragInfo.dragRangeEnd) {
                    return false
                }
            }

            curIndent = indentLevel
        }

        // The target fields change only here, after all checks, so a rejected candidate never
        // leaves a half-updated state.
        this.dropBlock = dropBlock
        this.dropTargetHolder = holder
        this.dropAnchor = anchor
        return true
    }
    /**
     * Child bounds in RecyclerView coordinates, shrunk by the item view's padding so that only the
     * content area is measured.
     */
    private fun getContentBounds(holder: RecyclerView.ViewHolder, outBounds: Rect) {
        holder.itemView.getBoundsInAncestor(recyclerView, outBounds)

        outBounds.left += holder.itemView.paddingLeft
        outBounds.top += holder.itemView.paddingTop
        outBounds.right -= holder.itemView.paddingRight
        outBounds.bottom -= holder.itemView.paddingBottom
    }
    /**
     * Fills outAnchorInfo for one candidate row. anchorView is set only when the pointer is near
     * the row. The anchors are then added one by one: TOP, BOTTOM and CENTER each have their own
     * rule, and any early return leaves the anchor at NONE.
     */
    private fun canDropOver(
        dragInfo: DrawerSideItemDragStarter.DragInfo,
        viewHolder: RecyclerView.ViewHolder,
        event: DragEvent,
        outAnchorInfo: ViewDropAnchorInfo
    ) {
        val child = viewHolder.itemView
        getContentBounds(viewHolder, tmpRect)

        // Example: content spanning 100..140 with a dropGap of 20 px accepts pointer y values from
        // 80 to 160.
        if (event.y + dropGap < tmpRect.top || event.y - dropGap > tmpRect.bottom) {
            return
        }

        outAnchorInfo.anchorView = child
        outAnchorInfo.anchor = ViewDropAnchor.NONE

        val itemPos = viewHolder.bindingAdapterPosition

        // do not drop into self
        if (itemPos == dragInfo.dragRangeStart && dragInfo.dragRangeStart == dragInfo.dragRangeEnd) {
            return
        }

        // do not drop into any children
        if (itemPos >= dragInfo.dragRangeStart && itemPos < dragInfo.dragRangeEnd) {
            return
        }

        val itemAnchor = dataList.getOrNull(itemPos) ?: return

        // can not drop over placeholder
        if (itemAnchor.isEmptyBlock || itemAnchor.isPlaceholder) {
            return
        }

        val dropItemIndent = getIndent(itemAnchor)

        // check drag top
        if (itemPos == 0 || dropItemIndent - 1 == getIndent(dataList.getOrNull(itemPos - 1))) {
            outAnchorInfo.anchor = outAnchorInfo.anchor + ViewDropAnchor.TOP
        }

        // check drag bottom
        if (dropItemIndent + 1 != getIndent(dataList.getOrNull(itemPos + 1))) {
            outAnchorInfo.anchor = outAnchorInfo.anchor + ViewDropAnchor.BOTTOM
        }

        // not drag over self / children
        if (itemPos < dragInfo.dragRangeStart || itemPos > dragInfo.dragRangeEnd) {
            // a folder can not be dropped into a table
            if (dragInfo.sourceBlock.type != BlockType.Folder || !itemAnchor.type.isTable()) {
                outAnchorInfo.anchor = outAnchorInfo.anchor + ViewDropAnchor.CENTER
            }
        }
    }

    /**
     * Indent level of the given block, 0 when unknown
     */
    internal fun getIndent(block: BlockDTO?): Int {
        return block?._localIndent ?: 0
    }

    /**
     * Reused result buffer for getDropItemIndentRange; callers must read it before the next call.
     */
    private val tmpIndentRangeArray = IntArray(2)
    /**
     * The upper bound is always the drop item's own indent. Only an exact BOTTOM anchor lowers the
     * lower bound. Example: indents [0,1,2,3,1,0] with a drop below position 3 walk 3→1→0, which
     * gives the range 0..3. With [0,1,2,2], a drop below position 2 stops at once, which gives
     * 2..2.
     */
    private fun getDropItemIndentRange(
        dropAnchor: ViewDropAnchor,
        dropPos: Int,
        dropBlock: BlockDTO?
    ): IntArray {
        var indentStart = 0
        val indentEnd = getIndent(dropBlock)

        if (dropAnchor == ViewDropAnchor.BOTTOM) {
            indentStart = indentEnd
            // follow the decreasing indents below the drop item to find the shallowest reachable level
            for (i in dropPos until (dataList.size - 1)) {
                // The walk continues only while each next row is strictly shallower, so any equal
                // or deeper row ends the chain.
                if (getIndent(dataList[i]) <= getIndent(dataList[i + 1])){
                    break
                }
                indentStart = getIndent(dataList[i + 1])
            }
            // Keeps the lower bound at 0 or above even if stored indents are negative.
            indentStart = indentStart.coerceAtLeast(0)
        } else {
            indentStart = indentEnd
        }

        tmpIndentRangeArray[0] = indentStart
        tmpIndentRangeArray[1] = indentEnd
        return tmpIndentRangeArray
    }

    private fun onDragEnd(event: DragEvent) {
        clearDropTarget()
    }

    /**
     * Reads the target, anchor and curIndent left by the last move event; nothing is recomputed
     * from the drop coordinates. The tracking event fires before the group check, so rejected
     * moves are still tracked.
     */
    private fun onDrop(event: DragEvent): Boolean {
        val dragInfo = event.localState as? DrawerSideItemDragStarter.DragInfo
        val source = dragInfo?.sourceBlock
        val target = dropBlock
        val anchor = dropAnchor

        if (source == null || target == null || target.isPlaceholder || anchor == ViewDropAnchor.NONE) {
            return false
        }
        var json = JSONObject()
        json.put("block_name", source.type?.value.toString())
        DataTrackerUtils.trackEvent("page_moveblock",json)

        // The group rules are applied first; any move they reject ends the drop with false.
        if (!GroupMovePredicate().test(source to target, anchor == ViewDropAnchor.CENTER)){
            return false
        }

        // Favorite root reorders load the current space view id, build the new favorite order
        // through the sort builder, and submit it as one transaction instead of moving a block.
        if (FavoriteRootMovePredicate().test(source to target, anchor == ViewDropAnchor.CENTER)){
            UserProvider.instance
                .selectWorkspace
                .flatMap(DrawerSideItemDragListenerSpaceViewIdLoader)
                .flatMap(DrawerSideItemDragListenerFavoriteSortBuilder(target, source, this, anchor))
                .let(BlockRepository::submitAsCurrentSpaceTransArgs)
                .compose(UIErrorTransformer(XXF.errorHandler, Gravity.CENTER, ErrorNoFilter))
                .subscribe()
            return true
        }

        // The same pattern for shared roots, except the new shared order is built inline below.
        // Favorite and shared groups never match at once, so at most one of these branches runs.
        if (SharedRootMovePredicate().test(source to target, anchor == ViewDropAnchor.CENTER)){
            UserProvider.instance
                .selectWorkspace
                .flatMap(DrawerSideItemDragListenerSpaceViewLoader)
                .flatMap { spaceView: SpaceViewDTO ->
                    val sharedList = spaceView.sharePages?.toMutableSet() ?: mutableSetOf()

                    fun sharedRemove(source: BlockDTO?) {
                        source?.let {
                            sharedList.remove(it.uuid)
                        }
                    }

                    // collect current all shared nodes, ignore placeholder

                    for (e in dataList) {
                        if (e.rootSubNodeGroup == RootSubNodeGroup.SHARED && !e.isGroupPlaceHolder() && e.isRootSubNode()) {
                            sharedList.add(e.uuid ?: "")
                        }
                    }
                    // The source is removed first so that it can be inserted again at its new spot
                    // without a duplicate.
                    sharedRemove(source)
                    val newShared = sharedList.toMutableList()

                    if (target.isGroupPlaceHolder()) {
                        newShared.add(0, source.uuid?:"")
                    } else {
                        // Example: order [a,b,c] with source a removed gives [b,c]. A BOTTOM drop
                        // on c inserts at 2, giving [b,c,a]; a TOP drop on c inserts at 1, giving
                        // [b,a,c]. A target missing from the list gets the source appended.
                        val idx = newShared.indexOf(target.uuid ?: "")

                        if (idx >= 0) {
                            val to = if (anchor == ViewDropAnchor.TOP) {
                                idx
                            } else {
                                idx + 1
                            }
                            newShared.add(to, source.uuid ?: "")
                        } else {
                            newShared.add(source.uuid ?: "")
                        }
                    }
                    // submit move
                    BlockSubmit.changeSharedSort(spaceView.uuid?:"", newShared).toOpListResult()
                }
                .let(BlockRepository::submitAsCurrentSpaceTransArgs)
                .compose(UIErrorTransformer(XXF.errorHandler, Gravity.CENTER, ErrorNoFilter))
                .subscribe()
            return true
        }

        // Passed on as the self-target check flag. It is false only for a BOTTOM drop of a block
        // onto itself, which can change nothing but its indent.
        var happenSync = false

        val willLocationIndent = curIndent
        if (anchor != ViewDropAnchor.BOTTOM || !TextUtils.equals(source.uuid, target.uuid)) {
            happenSync = true
        }
        else {
            val cur = getIndent(target)

            if (cur == willLocationIndent) {
                // dropped below itself at the same indent: nothing to move
                return false
            }
        }

        // The checker runs against the block box, and the dispatcher performs the move chosen by
        // the anchor, using the indent chosen during the drag.
        checkMovePath(source.uuid ?: "", target.uuid ?: "", happenSync)
            .subscribe(DrawerSideItemDragListenerDropByAnchorDispatcher(anchor, this, source, target, willLocationIndent))
        return true
    }
    private fun checkMovePath(
        sourceUuid: String,
        targetUuid: String,
        checkSelfTarget: Boolean
    ): Observable<Unit> {
        return BlockRepository
            .getBox()
            .map(DrawerSideItemDragListenerMovePathChecker(targetUuid, checkSelfTarget, sourceUuid))
    }
    /**
     * Throws with a localized message when the target path, not counting nav pages, has a sync
     * container or sync reference, and the source subtree, source included, has one as well.
     */
    private fun checkSyncContainer(
        box: Box<BlockDTO>,
        targetPaths: List<BlockDTO>,
        sourceUuid: String
    ) {

        val indexOfTarget =
            targetPaths.filter { !it.isNavPage }
                .indexOfFirst { it.type == BlockType.SYNC_CONTAINER || it.type == BlockType.SYNC_REFERENCE }

        val inTempContainer = indexOfTarget >= 0

        val indexOfSource = BlockFindChidrenForEditorDbFunction(
            sourceUuid,
            includeSelf = true
        ).apply(box).indexOfFirst { it.type == BlockType.SYNC_CONTAINER || it.type == BlockType.SYNC_REFERENCE }

        val containLayerContainer = indexOfSource >= 0

        // a synchronized block can not be moved into another synchronized block
        if (inTempContainer && containLayerContainer) {
            throw RuntimeException(applicationContext.getString(
                com.next.space.cflow.resources.R.string.synchronized_block_cannot_be_moved_into_synchronized_block))
        }
    }
    /**
     * Moves the source into the target on the io scheduler. Errors are shown through the UI error
     * transformer, and success goes to the inner-drop completer.
     */
    internal fun dropInner(source: BlockDTO, target: BlockDTO){
        BlockRepository
            .moveBlock(source.uuid ?: "", target.uuid ?: "", null, null)
            .subscribeOn(Schedulers.io())
            .compose(UIErrorTransformer(XXF.errorHandler, Gravity.CENTER, ErrorNoFilter))
            .subscribe(DrawerSideItemDragListenerInnerDropGuideCompleter)
    }
    /**
     * Drop above or below a row. A group placeholder target moves the source in front of that
     * group's first node and passes the placeholder's group along. Other placeholders are ignored,
     * and every other case goes to the top-or-bottom mover.
     */
    internal fun dropTopOrBottom(source: BlockDTO, target: BlockDTO,anchor:ViewDropAnchor,willLocationIndent:Int) {
        if (target.isGroupPlaceHolder()) {
            val first = dataList.findGroupFirstNode(target.rootSubNodeGroup)

            // Nothing happens when the group has no node in the list, or when the source is
            // already its first node.
            if (null != first && first.uuid != source.uuid) {
                BlockRepository
                    .moveBlock(
                        source.uuid ?: "",
                        source.spaceId ?: "",
                        first.uuid ?: "",
                        null,
                        group = target.rootSubNodeGroup
                    )
                    .subscribeOn(Schedulers.io())
                    .compose(UIErrorTransformer(XXF.errorHandler, Gravity.CENTER, ErrorNoFilter))
                    .subscribe(DrawerSideItemDragListenerGroupDropGuideCompleter)
            }
            return
        } else if (target.isPlaceholder || target.isGroupPlaceHolder()) {
            return
        } else {
            // Repeats the no-op guard from onDrop: the same block at an unchanged indent.
            if (TextUtils.equals(source.uuid, target.uuid) && getIndent(target) == willLocationIndent) {
                return
            }
            BlockRepository
                .getBox()
                .flatMap(DrawerSideItemDragListenerTopOrBottomMover(source, target, willLocationIndent, this, anchor))
                .subscribeOn(Schedulers.io())
                .compose(UIErrorTransformer(XXF.errorHandler, Gravity.CENTER, ErrorNoFilter))
                .subscribe(DrawerSideItemDragListenerTopOrBottomDropGuideCompleter)
        }
    }
    /**
     * Only the holder and anchor are cleared; dropBlock and the indents stay until the next move,
     * and the redraw removes the indicator.
     */
    private fun clearDropTarget() {
        dropTargetHolder = null
        dropAnchor = ViewDropAnchor.NONE
        recyclerView.invalidate()
    }

    /**
     * Draws over the list children from the outer listener's fields, so whatever the last move
     * event left is what appears on screen.
     */
    private inner class DropIndicatorDrawer : RecyclerView.ItemDecoration() {
        private val groupBounds = Rect()
        private val tmpBounds = Rect()

        override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            val anchor = dropAnchor.takeIf { it != ViewDropAnchor.NONE } ?: return

            when (anchor) {
                ViewDropAnchor.CENTER -> drawMoveInner(canvas)

                ViewDropAnchor.TOP, ViewDropAnchor.BOTTOM -> drawLineIndicator(canvas, anchor)

                else -> {}
            }
        }

        /**
         * Highlights the target row's content, cut down for its own indent, with a translucent
         * filled rounded box and a base-color outline. adjustBlockBounds clears and rebuilds
         * tmpRect, so the result is its content bounds.
         */
        private fun drawMoveInner(canvas: Canvas) {
            val target = dropTargetHolder ?: return

            val dropBlock = dataList.getOrNull(target.bindingAdapterPosition) ?: return

            paint.color = mAlignmentGroupColor
            paint.style = Paint.Style.FILL

            target.itemView.getHitRect(tmpRect)

            val indent = getIndent(dropBlock)

            adjustBlockBounds(indent, tmpRect, target)

            canvas.drawRoundRect(
                tmpRect.left.toFloat(),
                tmpRect.top.toFloat(),
                tmpRect.right.toFloat(),
                tmpRect.bottom.toFloat(),
                mAlignmentGroupRadius,
                mAlignmentGroupRadius,
                paint
            )

            //draw edge
            paint.color = mBaseLineColor
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = mAlignmentGroupStrokeWidth

            canvas.drawRoundRect(
                tmpRect.left.toFloat(),
                tmpRect.top.toFloat(),
                tmpRect.right.toFloat(),
                tmpRect.bottom.toFloat(),
                mAlignmentGroupRadius,
                mAlignmentGroupRadius,
                paint
            )
        }

        /**
         * Draws the insertion line at the target's top or bottom edge, 2dp lower. A deeper indent
         * than minIndent first gets a brace behind it, then faded segments for the levels from
         * minIndent up to the chosen indent, then a solid line to the right edge less the margin.
         */
        private fun drawLineIndicator(canvas: Canvas, anchor: ViewDropAnchor) {
            val target = dropTargetHolder ?: return
            val dropBlock = dataList.getOrNull(target.bindingAdapterPosition) ?: return

            val indent = curIndent
            val minIndent = minIndent
            // The line never starts left of the block margin.
            var start = target.itemView.left.toFloat().coerceAtLeast(mBlockMargin)
            val y = (if (anchor == ViewDropAnchor.TOP) target.itemView.top else target.itemView.bottom).toFloat() + getDp(2)

            paint.style = Paint.Style.FILL
            paint.strokeWidth = mStrokeWidth

            // brace
            if (indent > minIndent) {
                groupBounds.setEmpty()
                var matchSelf = false

                // Walks the visible children from the last one upward. Nothing is collected until
                // the target row is reached; from then on each row's bounds at indent-1 are added,
                // and the walk stops at the first row no deeper than indent-1. Example: rows A(0),
                // B(1), C(2), a drop below C at indent 2: the brace covers C and its parent B.
                for (i in recyclerView.childCount - 1 downTo 0) {
                    // measure brace
                    var endFound = true

                    recyclerView.getChildViewHolder(recyclerView.getChildAt(i))?.let { tempHolder ->
                        val tempDropBlock = dataList.getOrNull(tempHolder.bindingAdapterPosition)
                        if (tempDropBlock === dropBlock) {
                            matchSelf = true
                        }

                        endFound = if (tempDropBlock != null && matchSelf) {
                            getContentBounds(tempHolder, tmpRect)

                            adjustBlockBounds(indent - 1, tmpRect, tempHolder)

                            groupBounds.union(tmpRect)

                            // reach the end of the section
                            getIndent(tempDropBlock) <= indent - 1
                        } else {
                            false
                        }
                    }

                    // stop at the end of the section or at a child without view holder
                    if (endFound) {
                        break
                    }
                }

                if (!groupBounds.isEmpty) {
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

            // Example: minIndent 0 and indent 2 give two faded segments one step apart, and the
            // solid line starts two steps in.
            start += indentLineLength * minIndent
            for (i in minIndent until indent) {
                paint.color = mAlignmentLineColor

                canvas.drawLine(start, y, start + mAlignmentLineLength, y, paint)

                start += indentLineLength
            }

            paint.color = mBaseLineColor
            canvas.drawLine(start, y, target.itemView.right - mBlockMargin, y, paint)
        }

        private val tmpIndentInfo = IndentInfo()
        /**
         * Combines the content bounds of the given holders, then shrinks them by paddings and
         * group margins taken from accumulateIndentInfo at the given indent. Left, top and right
         * come from the first holder, bottom from the last one. The rect is left empty when the
         * item has no View parent, and left as the raw content area when its block is not in
         * dataList.
         */
        private fun adjustBlockBounds(targetIndent: Int, bounds: Rect, vararg holders: RecyclerView.ViewHolder) {val parent = holders.first().itemView.parent

            if (parent !is View) {
                bounds.setEmpty()
                return
            }

            bounds.setEmpty()

            // calculate content bounds
            holders.forEach {
                tmpBounds.setEmpty()

                getContentBounds(it, tmpBounds)

                bounds.union(tmpBounds)

            }

            val firstChildItem = dataList.getOrNull(holders.first().bindingAdapterPosition) ?: return

            val firstChildLayoutInfo = firstChildItem.accumulateIndentInfo(tmpIndentInfo, targetIndent)

            bounds.left += firstChildLayoutInfo.parentPaddingStart
            bounds.top += firstChildLayoutInfo.parentPaddingTop + firstChildLayoutInfo.groupTopMargin

            val lastChildLayoutInfo = if (holders.size <= 1) {
                firstChildLayoutInfo
            } else {
                dataList.getOrNull(holders.last().bindingAdapterPosition)?.accumulateIndentInfo(
                    tmpIndentInfo,
                    targetIndent
                )
            }

            bounds.right -= firstChildLayoutInfo.parentPaddingEnd
            bounds.bottom -= (lastChildLayoutInfo?.parentPaddingBottom ?: 0) + (lastChildLayoutInfo?.groupBottomMargin ?: 0)
        }
    }

    /**
     * True only when both blocks are in the favorite group, the source is a root node, the target
     * is a root node or the group placeholder, and the drop is not into the target.
     */
    private class FavoriteRootMovePredicate : BiPredicate<Pair<BlockDTO,BlockDTO>,Boolean>{
        override fun test(
            t: Pair<BlockDTO, BlockDTO>,
            insertTargetInner: Boolean
        ): Boolean {
            return t.first.rootSubNodeGroup == RootSubNodeGroup.FAVORITE && t.second.rootSubNodeGroup == RootSubNodeGroup.FAVORITE
                    && t.first.isRootSubNode() && (t.second.isRootSubNode() || t.second.isGroupPlaceHolder())
                    && !insertTargetInner
        }
    }

    /**
     * The full matrix of allowed moves, keyed on the source group and then the target group;
     * insertTargetInner is true for a CENTER drop. Any group that is not listed rejects the move.
     */
    private class GroupMovePredicate : BiPredicate<Pair<BlockDTO,BlockDTO>,Boolean>{
        override fun test(
            t: Pair<BlockDTO, BlockDTO>,
            insertTargetInner: Boolean
        ): Boolean {

            // Dropping a ref table into a folder is always refused.
            if (insertTargetInner){
                if (t.first.type.isRefTable() && t.second.type == BlockType.Folder){
                    return false
                }
            }
            when(t.first.rootSubNodeGroup){
                // Within favorites, a root source may only go beside a root or the placeholder. A
                // non-root source may go into anything, or beside a row that is not a root.
                RootSubNodeGroup.FAVORITE->{
                    return when(t.second.rootSubNodeGroup){
                        RootSubNodeGroup.FAVORITE->if (t.first.isRootSubNode()){
                            (
                                    t.second.isRootSubNode() ||
                                            t.second.isGroupPlaceHolder())
                                    && !insertTargetInner
                        }else{
                            (insertTargetInner || !t.second.isRootSubNode())
                        }
                        // Out of favorites, only non-root sources may move, and only into a block
                        // or beside a row that is not a root.
                        RootSubNodeGroup.SPACE, RootSubNodeGroup.SHARED, RootSubNodeGroup.PRIVATE->return !t.first.isRootSubNode() && (insertTargetInner || !t.second.isRootSubNode())
                        else->false
                    }
                }
                // Space and private sources may move anywhere within space and private.
                RootSubNodeGroup.SPACE, RootSubNodeGroup.PRIVATE->{
                    return when(t.second.rootSubNodeGroup){
                        RootSubNodeGroup.FAVORITE-> (insertTargetInner || !t.second.isRootSubNode())
                        RootSubNodeGroup.SPACE->true
                        // Into shared they may go anywhere except beside a shared root.
                        RootSubNodeGroup.SHARED->
                            !(!insertTargetInner && t.second.isRootSubNode())
                        RootSubNodeGroup.PRIVATE->true
                        else->false
                    }
                }
                // A shared source may never go to the space group.
                RootSubNodeGroup.SHARED->{
                    return when(t.second.rootSubNodeGroup){
                        RootSubNodeGroup.FAVORITE->!t.first.isRootSubNode() && (insertTargetInner || !t.second.isRootSubNode())
                        RootSubNodeGroup.SPACE->false
                        RootSubNodeGroup.SHARED-> {
                            // Inside shared, a root source must land on a root or the placeholder,
                            // with CENTER allowed too; non-root sources are unrestricted.
                            if (t.first.isRootSubNode()) (t.second.isRootSubNode() || t.second.isGroupPlaceHolder())
                            else true
                        }
                        // Only shared roots may move to private.
                        RootSubNodeGroup.PRIVATE-> t.first.isRootSubNode()
                        else->false
                    }
                }
                else->return false
            }
        }

    }
    /**
     * Mirrors the favorite predicate for the shared group. onDrop checks it only after
     * GroupMovePredicate has passed.
     */
    private class SharedRootMovePredicate : BiPredicate<Pair<BlockDTO,BlockDTO>,Boolean>{
        override fun test(
            t: Pair<BlockDTO, BlockDTO>,
            insertTargetInner: Boolean
        ): Boolean {
            return t.first.rootSubNodeGroup == RootSubNodeGroup.SHARED && t.second.rootSubNodeGroup == RootSubNodeGroup.SHARED
                    && t.first.isRootSubNode() && (t.second.isRootSubNode() || t.second.isGroupPlaceHolder())
                    && !insertTargetInner
        }
    }
}
