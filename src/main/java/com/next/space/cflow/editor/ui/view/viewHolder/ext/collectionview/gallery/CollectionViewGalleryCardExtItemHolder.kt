/*
 * Renders one row of a collection gallery view inside a block list: several cards side by side in
 * a horizontal LinearLayout, or one card per row, plus an optional add-row footer. onBindItem
 * reads the row's galleryRowData, attaches one reusable ItemViewState per slot and binds its
 * title, cover, property cells and subitem label. Cover loading remembers the last URL, type and
 * aspect per slot so that rebinding does not reload the image. The inner GalleryRowContainer
 * receives block drag events, picks a drop target and anchor, draws the indicator and calls
 * onDrop, which submits a move and, in grouped views, a group property write. spanCount is shared
 * state: onBindItem sets it and the container reads it to choose between left/right and top/bottom
 * anchors.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.gallery

import android.view.Gravity
import com.next.space.block.request.OperationDTO
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.getDisplayTitle
import android.project.com.editor_provider.model.notResolvedCount
import android.project.com.editor_provider.model.isIllegal
import android.project.com.editor_provider.model.toInlineRefPageSegment
import android.project.com.editor_provider.span.UnderlineSpaceSpan
import android.project.com.editor_provider.toSpannableString
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.DragEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.buildSpannedString
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.jakewharton.rxbinding4.view.clicks
import com.jakewharton.rxbinding4.view.longClicks
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.subitem.shouldWriteSortOnlyGroupProperty
import com.next.space.block.model.table.BoardCoverType
import com.next.space.block.model.table.CollectionViewDTO
import com.next.space.block.model.table.OrientationType
import com.next.space.block.model.table.ScaleType
import com.next.space.block.model.table.SubItemStyle
import com.next.space.cflow.arch.activity.associateLifecycleOwner
import com.next.space.cflow.arch.recycleview.delaySuppressLayout
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.utils.hasIcon
import com.next.space.cflow.arch.widget.ViewDropAnchor
import com.next.space.cflow.arch.widget.findDropChild
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.arch.widget.setDrawable
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.concatOpResult
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.comment.span.CommentCountSpan
import com.next.space.cflow.editor.block.galleryRowData
import com.next.space.cflow.editor.block.group
import com.next.space.cflow.editor.databinding.LayoutGalerryCardBinding
import com.next.space.cflow.editor.databinding.LayoutGalerryFooterBinding
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.editor.ui.gesture.BlockDragInfo
import com.next.space.cflow.editor.ui.gesture.moveParentId
import com.next.space.cflow.editor.ui.gesture.isBlockDrag
import com.next.space.cflow.editor.ui.spanParse.DefaultSpanClickProcessor
import com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.BaseCollectionViewExtItemHolder
import com.next.space.cflow.editor.ui.widget.spans.insertBlockSpan
import com.next.space.cflow.editor.ui.widget.spans.inlinePageSpanUnderline
import com.next.space.cflow.editor.ui.widget.spans.toIconSpannable
import com.next.space.cflow.editor.utils.toObservable
import com.next.space.cflow.editor.utils.update
import com.next.space.cflow.table.bean.CollectionCoverInfo
import com.next.space.cflow.table.bean.GalleryCollectionViewItem
import com.next.space.cflow.table.repo.TableRepository
import com.next.space.cflow.table.repo.contentCoverList
import com.next.space.cflow.table.repo.simpleGetPropertyValue
import com.next.space.cflow.table.ui.base.getCurrentCoverInfo
import com.next.space.cflow.table.ui.gallarylayout.GalleryCellAdapter
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.speed.collections.toMutableListOrCast
import com.zenrorel.utils.dp
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import skin.support.content.res.SkinCompatResources

/**
 * The holder's rootViewGroup hosts a GalleryRowContainer; card and footer views are inflated
 * lazily and re-attached on each bind rather than recreated.
 */
class CollectionViewGalleryCardExtItemHolder(adapter: BlockAdapter, parent: ViewGroup) :
    BaseCollectionViewExtItemHolder(adapter, parent) {
    /**
     * Row layout that also acts as the drop zone for dragged blocks: ACTION_DRAG_LOCATION updates
     * dropTargetView and dropAnchor, dispatchDraw paints from those two fields, and ACTION_DROP
     * forwards them to the holder's onDrop. Both fields are reset on exit and on end, so no
     * indicator is left behind.
     */
    private inner class GalleryRowContainer(context: Context) : LinearLayout(context) {

        private val dropGap = 20.dp//拖动元素时，anchor判定范围
        /**
         * Distance the drop line is pushed outside the target's top or bottom edge, so it sits in
         * the gap between stacked rows rather than over the card.
         */
        private val verticalIndicatorLineOffset = 5f.dp
        /**
         * Same push for left and right edges; 8dp falls inside the 18dp right margin that
         * addItemView leaves between cards.
         */
        private val horizonIndicatorLineOffset = 8f.dp
        /**
         * Set together with dropTargetView; NONE means nothing is drawn.
         */
        private var dropAnchor: ViewDropAnchor = ViewDropAnchor.NONE
        private var dropTargetView: View? = null

        /**
         * Scratch rectangle shared by onDragMove's hit test and the draw methods;
         * getDrawIndicatorBounds overwrites it before each draw, so values left by the hit test
         * never reach the canvas.
         */
        private val tmpRectF = RectF()

        //anchors
        private var enableAnchors = arrayOf(ViewDropAnchor.NONE)

        /**
         * More than one card per row means siblings sit side by side, so anchors run left/right;
         * with one card per row, rows stack and anchors run top/bottom.
         */
        private fun isHorizonMode(): Boolean {
            return spanCount > 1
        }


        /**
         * Colors are resolved through SkinCompatResources on first use and then kept for the life
         * of this view.
         */
        private val mBaseLineColor by lazy {
            SkinCompatResources.getColor(
                XXF.application, com.next.space.cflow.resources.R.color.main_color_B1
            )
        }

        private val mStrokeWidth by lazy {
            2.dp.toFloat()
        }

        /**
         * One Paint serves lines, fills and borders; each draw method sets style, color and width
         * before drawing.
         */
        private val paint = Paint().apply {
            isAntiAlias = true
        }

        private val mFillColor by lazy {
            SkinCompatResources.getColor(
                XXF.application, com.next.space.cflow.resources.R.color.main_color_B1_006
            )
        }

        private val mRadius by lazy { 2f.dp }
        private val mRectStrokeWidth by lazy { 1f.dp }


        /**
         * Accepting only block drags at ACTION_DRAG_STARTED decides whether this view takes part
         * in the rest of the drag, and the anchor set chosen there follows spanCount at drag
         * start. Every other action ends with invalidate so dispatchDraw shows the current target.
         */
        override fun onDragEvent(event: DragEvent): Boolean {
            when (event.action) {
                DragEvent.ACTION_DRAG_STARTED -> {
                    val acceptDrag = event.isBlockDrag()
                    if (acceptDrag) {
                        enableAnchors = if (isHorizonMode()) {
                            arrayOf(
                                ViewDropAnchor.LEFT,
                                ViewDropAnchor.CENTER,
                                ViewDropAnchor.RIGHT
                            )
                        } else {
                            arrayOf(
                                ViewDropAnchor.TOP,
                                ViewDropAnchor.CENTER,
                                ViewDropAnchor.BOTTOM
                            )
                        }
                    }
                    // Returning false here means the container gets no location or drop events for
                    // this drag.
                    return acceptDrag
                }

                DragEvent.ACTION_DRAG_ENTERED -> {}
                DragEvent.ACTION_DRAG_LOCATION -> onDragMove(event)
                // A drop acts only when onDragMove has left a target; the local state is cast with
                // as?, so anything other than a BlockDragInfo reaches onDrop as null.
                DragEvent.ACTION_DROP -> {
                    dropTargetView?.let {
                        this@CollectionViewGalleryCardExtItemHolder.onDrop(
                            it, dropAnchor, event.localState as? BlockDragInfo
                        )
                    }

                }

                // Leaving the row or ending the drag wipes the target so no indicator lingers.
                DragEvent.ACTION_DRAG_EXITED -> clearDropTarget()
                DragEvent.ACTION_DRAG_ENDED -> clearDropTarget()
            }
            invalidate()
            return true
        }

        /**
         * Hit-tests the pointer against the children: the lambda declares which anchors each child
         * offers, and findDropChild returns a child, an anchor and a distance. The footer offers
         * none, so it can never be a target.
         */
        private fun onDragMove(event: DragEvent) {
            val baseView = getChildAt(0)
            val result =
                this.findDropChild(event.x.toInt(), event.y.toInt(), enableAnchors) { child, outAnchorInfo ->
                    if (child != itemFooterBinding.root) {
                        // In side-by-side mode only the first card gets LEFT and every card gets
                        // RIGHT, so the gap between two cards has one anchor: the right edge of
                        // the card on its left.
                        if (isHorizonMode()) {
                            if (child == baseView) {
                                outAnchorInfo.anchor += ViewDropAnchor.LEFT
                            }
                            outAnchorInfo.anchor += ViewDropAnchor.RIGHT
                        } else {
                            // In stacked mode TOP is offered only when the row above is not
                            // another gallery card row, since that row's BOTTOM already covers the
                            // gap. Example: rows at layout positions 4 and 5 are both card rows,
                            // so row 5 offers only BOTTOM and CENTER.
                            val hasPreView =
                                adapter.recyclerView?.findViewHolderForLayoutPosition(
                                    layoutPosition - 1
                                ) is CollectionViewGalleryCardExtItemHolder
                            if (!hasPreView) {
                                outAnchorInfo.anchor += ViewDropAnchor.TOP
                            }
                            outAnchorInfo.anchor += ViewDropAnchor.BOTTOM

                        }

                        tmpRectF.set(
                            child.x,
                            child.y,
                            child.x + child.width,
                            child.y + child.height
                        )
                        // CENTER, which means dropping onto a card, is offered only while the
                        // pointer is inside that card and the dragged block's parentId differs
                        // from the uuid of itemData's parent block.
                        val inSelf = itemData?.parent?.block?.uuid == (event.localState as BlockDragInfo).sourceBlock.parentId
                        if (tmpRectF.contains(event.x, event.y) && !inSelf) {
                            outAnchorInfo.anchor += ViewDropAnchor.CENTER
                        }
                    }
                }

            val (targetView, dropAnchor, distance) = result
            // A result counts only when a child was found, it offered an anchor, and the reported
            // distance is within dropGap (20dp); otherwise the target is cleared so no out-of-date
            // line is drawn.
            if (targetView == null || dropAnchor == ViewDropAnchor.NONE || distance > dropGap) {
                clearDropTarget()
                return
            } else {
                this.dropTargetView = targetView
                this.dropAnchor = dropAnchor
            }
        }

        private fun clearDropTarget() {
            dropTargetView = null
            dropAnchor = ViewDropAnchor.NONE
            invalidate()
        }

        /**
         * Children draw first, so the indicator is painted over the cards.
         */
        override fun dispatchDraw(canvas: Canvas) {
            super.dispatchDraw(canvas)
            if (dropAnchor == ViewDropAnchor.NONE) {
                return
            }
            if (dropAnchor == ViewDropAnchor.CENTER) {
                drawDropInnerIndicator(canvas)
            } else {
                drawDropLineIndicator(canvas)
            }
        }

        /**
         * Lines are drawn from the target's bounds, each moved outward by the offset for its side;
         * for example, a BOTTOM anchor on a card whose bottom is at y=300 draws a line across the
         * card's width at y=300+5dp.
         */
        private fun drawDropLineIndicator(canvas: Canvas) {
            if (getDrawIndicatorBounds(tmpRectF)) {
                paint.style = Paint.Style.STROKE
                paint.strokeWidth = mStrokeWidth
                paint.color = mBaseLineColor
                when (dropAnchor) {
                    ViewDropAnchor.TOP -> {
                        tmpRectF.top -= verticalIndicatorLineOffset
                        canvas.drawLine(
                            tmpRectF.left,
                            tmpRectF.top,
                            tmpRectF.right,
                            tmpRectF.top,
                            paint
                        )
                    }

                    ViewDropAnchor.BOTTOM -> {
                        tmpRectF.bottom += verticalIndicatorLineOffset
                        canvas.drawLine(
                            tmpRectF.left,
                            tmpRectF.bottom,
                            tmpRectF.right,
                            tmpRectF.bottom,
                            paint
                        )
                    }

                    ViewDropAnchor.LEFT -> {
                        tmpRectF.left -= horizonIndicatorLineOffset
                        canvas.drawLine(
                            tmpRectF.left,
                            tmpRectF.top,
                            tmpRectF.left,
                            tmpRectF.bottom,
                            paint
                        )
                    }

                    ViewDropAnchor.RIGHT -> {
                        tmpRectF.right += horizonIndicatorLineOffset
                        canvas.drawLine(
                            tmpRectF.right,
                            tmpRectF.top,
                            tmpRectF.right,
                            tmpRectF.bottom,
                            paint
                        )
                    }

                    else -> {}
                }

            }


        }

        /**
         * CENTER is shown as a tinted fill with a thin border over the whole target card; the fill
         * goes first so the stroke stays on top.
         */
        private fun drawDropInnerIndicator(canvas: Canvas) {
            if (!getDrawIndicatorBounds(tmpRectF)) {
                return
            }

            paint.color = mFillColor
            paint.style = Paint.Style.FILL
            canvas.drawRoundRect(tmpRectF, mRadius, mRadius, paint)

            paint.color = mBaseLineColor
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = mRectStrokeWidth
            canvas.drawRoundRect(tmpRectF, mRadius, mRadius, paint)
        }

        /**
         * Writes the target's bounds in container coordinates (x and y include translation) into
         * outInset; returns false when there is no target or it has zero size, in which case
         * nothing is drawn.
         */
        private fun getDrawIndicatorBounds(outInset: RectF): Boolean {
            outInset.setEmpty()
            val realDropView = dropTargetView ?: return false
            outInset.set(
                realDropView.x,
                realDropView.y,
                realDropView.x + realDropView.width,
                realDropView.y + realDropView.height
            )
            return !outInset.isEmpty
        }
    }

    /**
     * Per-slot state reused across binds: the slot's own inflated card, the cover URL, type and
     * aspect last applied by loadCoverImage, and the subscription for the delayed content preview.
     */
    inner class ItemViewState {
        val binding = LayoutGalerryCardBinding.inflate(container.layoutInflater, container, false)
        val updateDisposable by lazy { AtomicReference<Disposable>() }
        /**
         * These three are compared in loadCoverImage; only a change in one of them reloads the
         * image.
         */
        var coverUrl: String? = null
        var coverType: BoardCoverType? = null
        var coverAspect: ScaleType? = null
    }

    private val container: GalleryRowContainer
    /**
     * Cards per row from the last bind; GalleryRowContainer.isHorizonMode reads it during drags.
     */
    private var spanCount = 1

    /**
     * At most three card slots, each inflated on first use, so narrow rows never inflate the later
     * cards.
     */
    private val itemViewState1 by lazy { ItemViewState() }
    private val itemViewState2 by lazy { ItemViewState() }
    private val itemViewState3 by lazy { ItemViewState() }

    /**
     * A single footer view that can move between slots; onBindItem clears whatever sits in its
     * slot before attaching it.
     */
    private val itemFooterBinding by lazy {
        LayoutGalerryFooterBinding.inflate(container.layoutInflater, container, false)
    }

    /**
     * Maps a slot index to its state; any index past 2 throws, so a row may carry at most three
     * cards.
     */
    private fun getItem(index: Int): ItemViewState {
        return when (index) {
            0 -> itemViewState1
            1 -> itemViewState2
            2 -> itemViewState3
            else -> throw IndexOutOfBoundsException(
                "index超出范围： $index"
            )
        }
    }

    /**
     * The container spans the root's width (-1 is MATCH_PARENT) with 4dp side margins.
     * clipChildren is turned off on the root so the container can paint outside its own bounds;
     * the first card's LEFT line sits 8dp left of the card, while the margin is only 4dp.
     */
    init {
        container = GalleryRowContainer(parent.context)
        container.orientation = LinearLayout.HORIZONTAL
        container.isBaselineAligned = false
        rootViewGroup.clipChildren = false
        rootViewGroup.addView(
            container,
            -1,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val containerLayoutParams = (container.layoutParams as ViewGroup.MarginLayoutParams)
        containerLayoutParams.leftMargin = 4.dp
        containerLayoutParams.rightMargin = containerLayoutParams.leftMargin
        container.layoutParams = containerLayoutParams
    }


    /**
     * Walks each slot up to spanCount: a real row gets its card attached and bound, a FOOTER entry
     * gets the shared footer, and a missing entry leaves the slot empty. Example: spanCount 3 with
     * items [A, FOOTER] on a row that showed A, B, C: slot 0 keeps A, slot 1 removes B and C and
     * adds the footer, slot 2 has no item, and removeTailView(2) finds nothing left to remove.
     */
    override fun onBindItem(blockResponse: BlockResponse) {
        super.onBindItem(blockResponse)
        val galleryRowData = blockResponse.galleryRowData ?: return
        spanCount = galleryRowData.spanCount
        // weightSum stays at spanCount even when fewer views are attached, so a short last row
        // keeps its cards the same width as in full rows instead of stretching them.
        container.weightSum = galleryRowData.spanCount.toFloat()
        val items = galleryRowData.items
        repeat(galleryRowData.spanCount) {
            val item = items.getOrNull(it)
            if (item?.rowBlock?.uuid.isNullOrEmpty()) {
                if (item == GalleryCollectionViewItem.FOOTER) {
                    // Detaches everything from this slot onward when the slot holds something
                    // else, so the footer is never inserted in front of an old card.
                    if (container.getChildAt(it) != itemFooterBinding.root) {
                        removeTailView(it)
                    }
                    val footerView = itemFooterBinding.root
                    addItemView(footerView, it, galleryRowData.spanCount)
                    bindFooter()
                }
            } else {
                val itemView = getItem(it)
                val itemBindingView =itemView.binding.root
                // A detached card is inserted at its slot index; if the footer sat there, it is
                // pushed one slot right and then dropped by the final removeTailView.
                addItemView(itemBindingView, it, galleryRowData.spanCount)
                bindItem(itemView, item!!)
            }
        }
        // Removes children past the item count, such as cards left over from a wider previous row.
        removeTailView(items.size)
    }

    /**
     * Each view gets weight 1 and width 0, so the row splits into equal shares of weightSum. Cards
     * leave an 18dp right gap in every slot but the last. The footer instead reserves the gaps of
     * the empty slots after it; for example, a footer at index 0 of a 3-span row gets (3-0-1)*18 =
     * 36dp.
     */
    private fun addItemView(view: View, index: Int, spanCount: Int) {
        if (view.parent == null) {
            container.addView(view, index)
        }
        val params = view.layoutParams as LinearLayout.LayoutParams
        params.weight = 1f
        params.width = 0
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        if (view == itemFooterBinding.root) {
            params.rightMargin =
                (spanCount - index - 1) * 18.dp
        } else {
            params.rightMargin =
                if (index < spanCount - 1) 18.dp else 0
        }
        view.layoutParams = params
    }

    /**
     * Removes from the end down to index, inclusive, so the remaining indices stay valid while
     * removing; an index at or past childCount removes nothing.
     */
    private fun removeTailView(index: Int) {
        for (i in container.childCount - 1 downTo index) {
            container.removeViewAt(i)
        }
    }

    /**
     * Binds one card. Illegal rows show only an icon and a greyed, underlined title. Normal rows
     * get a cover, an optional title with a comment badge, property cells, and a subitem label
     * chosen by the view's subitem style. Click and long-click handlers are attached on each bind.
     */
    private fun bindItem(viewState: ItemViewState, item: GalleryCollectionViewItem) {
        if (item.rowBlock.uuid.isNullOrEmpty()) {
            return
        }
        val itemView = viewState.binding

        val sb = SpannableStringBuilder()

        // A long press hands the item and its binding to the drag starter.
        itemView.root.longClicks().subscribe(CollectionViewGalleryCardExtItemHolderLongClickDragStarter(item, itemView))
        // isIllegal rows get the default look: no cover and no property cells, only the title.
        if (item.rowBlock.isIllegal) {
            itemView.coverContainer.makeGone()
            itemView.title.makeVisible()
            //使用默认样式
            sb.append(item.rowBlock.toIconSpannable(itemView.title, 20.dp))
            val pageTitle = SpannableStringBuilder(item.rowBlock.getDisplayTitle()).apply {
                setSpan(UnderlineSpaceSpan(), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                setSpan(
                    ForegroundColorSpan(
                        SkinCompatResources.getColor(
                            context, com.next.space.cflow.resources.R.color.text_color_5
                        )
                    ), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
            sb.append(pageTitle)
            itemView.recyclerView.makeGone()
            itemView.title.text = sb
        } else {
            val tableVo = collectionViewTableVo!!
            val collectionView = tableVo.collectionView


            // The cover is drawn at once from the current block. For PAGE_CONTENT covers the
            // preview info is refreshed 100ms later, and the cover is drawn again from the
            // returned block on the main thread. Other cover types use an empty stream, so nothing
            // runs again.
            loadCover(viewState, collectionView, item.rowBlock)

            val loadContentObs =
                if (collectionView.format?.galleryCoverType == BoardCoverType.PAGE_CONTENT) BlockRepository.updateDocsPreviewInfo(
                    item.rowBlock
                ).delaySubscription(100, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                else Observable.empty()
            val loadContent =
                loadContentObs.subscribe { rowBlock -> loadCover(viewState, collectionView, rowBlock) }
            // Kept in this slot's AtomicReference through update, so the pending preview is tied
            // to the slot rather than to the holder.
            viewState.updateDisposable.update(loadContent)

            //1.title
            itemView.title.visibility = if (item.showTitle) View.VISIBLE else View.GONE
            // The title is built into sb: an optional icon, then either the segment text or the
            // default page name in the secondary color, then a comment badge.
            if (item.showTitle) {
                val titleText: CharSequence =
                    item.rowBlock.data?.segments?.toSpannableString(item.rowBlock.uuid, itemView.title, null) ?: ""
                val isDefaultTitle = titleText.isEmpty()
                // An icon is added when the block has one or the title has text; an untitled block
                // without an icon shows only the default name.
                if (item.rowBlock.hasIcon() || !isDefaultTitle) {
                    sb.append(item.rowBlock.toIconSpannable(itemView.title, 20.dp))
                }
                if (isDefaultTitle) {
                    sb.append(
                        SpannableStringBuilder().append(
                            applicationContext.getString(com.next.space.cflow.resources.R.string.editor_str_page_default_name),
                            ForegroundColorSpan(
                                SkinCompatResources.getColor(
                                    context, com.next.space.cflow.resources.R.color.text_color_5
                                )
                            ),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                    )
                } else {
                    sb.append(titleText)
                }
                // Unresolved comments become one extra character drawn by CommentCountSpan, capped
                // at "9+": 3 shows "3", 12 shows "9+", and zero adds nothing.
                val unResolvedCount = item.rowBlock.notResolvedCount
                if (unResolvedCount > 0) {
                    val icon = SpannableString("‣")
                    val countText = if (unResolvedCount > 9) "9+" else "$unResolvedCount"
                    icon.setSpan(
                        CommentCountSpan(
                            8.dp, countText
                        ), 0, icon.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    sb.append(icon)
                }

                itemView.title.text = sb
            }

            itemView.recyclerView.makeVisible()
            // A new GalleryCellAdapter is built on each bind from the row's visible properties and
            // schemas; delaySuppressLayout is then applied to the list.
            itemView.recyclerView.adapter = GalleryCellAdapter(
                CollectionViewContext(tableVo), item.rowBlock, item.visibleProperties, item.schemas
            )
            itemView.recyclerView.delaySuppressLayout()

            // Both subitem labels are reset first because the card view is reused, and the
            // previous row may have shown either one with a click listener.
            itemView.subitemParentLabel.makeGone()
            itemView.subitemParentLabel.setOnClickListener(null)
            itemView.subitemParentLabel.isClickable = false
            itemView.subitemLabel.makeGone()
            val subitems = tableVo.subitemsInfo.getSubitems(item.rowBlock.uuid)
            when (tableVo.currentViewSubItemStyle) {
                // Card style lists each subitem as an inline page link with empty text; tapping
                // one goes to DefaultSpanClickProcessor with that subitem's uuid.
                SubItemStyle.Card -> {
                    if (subitems.isNotEmpty()) {
                        itemView.subitemLabel.makeVisible()
                        itemView.subitemLabel.setDrawable(null)
                        itemView.subitemLabel.setTextColor(
                            context.getColor(
                                com.next.space.cflow.resources.R.color.text_color_1
                            )
                        )
                        itemView.subitemLabel.setSpanText(
                            buildSpannedString {
                                subitems.forEachIndexed { index, segmentDTO ->
                                    val inlinePageSegment = segmentDTO.toInlineRefPageSegment(
                                    ).apply { text = "" }
                                    this@buildSpannedString.insertBlockSpan(
                                        itemView.subitemLabel,
                                        segmentDTO = inlinePageSegment,
                                        underlineConfig = inlinePageSpanUnderline,
                                        onClick = {
                                            DefaultSpanClickProcessor.onSpanClick(
                                                itemView.subitemLabel,
                                                segmentDTO.uuid!!,
                                                inlinePageSegment,
                                                it
                                            )
                                        },
                                        blockId = segmentDTO.parentId
                                    )
                                    // Links are separated by single spaces, with no trailing space
                                    // after the last one.
                                    if (index != (subitems.size - 1)) {
                                        append(" ")
                                    }
                                }
                            }
                        )
                    }
                }

                // FlattenList applies only to rows that are themselves subitems; it shows the
                // display title of their parent, with a click that opens it.
                SubItemStyle.FlattenList -> {
                    if (tableVo.subitemsInfo.isSubitem(item.rowBlock.uuid)) {
                        itemView.subitemParentLabel.makeVisible()
                        val parent = tableVo.subitemsInfo.getDisplayParent(item.rowBlock.uuid)
                        itemView.subitemParentLabel.text = parent?.getDisplayTitle()
                        itemView.subitemParentLabel.clicks()
                            .subscribe(CollectionViewGalleryCardExtItemHolderParentPageClick(parent))
                    }
                }

                // ParentOnly shows just the subitem count after a right-arrow icon, in a dimmer
                // color than Card style.
                SubItemStyle.ParentOnly -> {
                    if (subitems.isNotEmpty()) {
                        itemView.subitemLabel.makeVisible()
                        itemView.subitemLabel.setDrawable(com.next.space.kmm_resources.R.drawable.ic_move_right)
                        itemView.subitemLabel.setTextColor(
                            context.getColor(
                                com.next.space.cflow.resources.R.color.text_color_4
                            )
                        )
                        itemView.subitemLabel.setSpanText(subitems.size.toString())
                    }
                }
                else -> {}
            }

        }


        // A 5dp bottom padding is added only when both the title and the property list are
        // visible; any other mix ends flush. Illegal rows always get 0 because their list is
        // hidden.
        itemView.root.setPadding(
            itemView.root.paddingLeft,
            itemView.root.paddingTop,
            itemView.root.paddingRight,
            if (itemView.title.visibility == View.VISIBLE && itemView.recyclerView.visibility == View.VISIBLE) 5.dp else 0//根据item属性调整padding
        )

        // A throttled card click goes to the card click handler with this item.
        itemView.root.clicksThrottle()
            .subscribe(CollectionViewGalleryCardExtItemHolderCardClick(item))

    }

    /**
     * loadCoverImage runs first because it stores the new cover URL and type in viewState, which
     * the checks below read. A PAGE_CONTENT cover without an image URL renders the page's content
     * blocks instead; in every other case contentCover is hidden and the image view is shown.
     */
    private fun loadCover(viewState: ItemViewState, collectionView: CollectionViewDTO, block: BlockDTO) {
        val binding = viewState.binding
        loadCoverImage(viewState, collectionView, block)
        if (viewState.coverType == BoardCoverType.PAGE_CONTENT) {
            //1.如果封面url为空，拿content渲染cover
            if (viewState.coverUrl.isNullOrEmpty()) {
                loadCoverContent(binding, block)
                binding.contentCover.makeVisible()
            } else {
                binding.contentCover.makeGone()
            }
        } else {
            binding.contentCover.makeGone()
        }
        //cover is only shown while contentCover is hidden
        binding.cover.isVisible = !binding.contentCover.isVisible
        // A missing orientation counts as horizontal. The "H," ratio sets height from width, so a
        // 325dp-wide cover is 175dp tall when horizontal and 490dp tall when vertical.
        val imageDir = collectionView.format?.galleryImageDir ?: OrientationType.HORIZONTAL
        binding.coverContainer.updateLayoutParams<ConstraintLayout.LayoutParams> {
            this.dimensionRatio =
                if (imageDir == OrientationType.HORIZONTAL) "H,325:175" else "H,325:490"
        }

    }

    /**
     * Skips all work when the URL, cover type and aspect equal the values last applied to this
     * slot, so rebinding the same row does not restart Glide. Otherwise it records the new values,
     * hides the container for NONE, and loads through a Glide request tied to the holder's
     * Activity or Fragment; when the owner is neither, it stops after recording.
     */
    private fun loadCoverImage(viewState: ItemViewState, collectionView: CollectionViewDTO, block: BlockDTO) {
        val binding = viewState.binding
        val coverInfo = collectionView.getCurrentCoverInfo(block)
        val coverUrl = coverInfo?.url
        val coverType = collectionView.format?.galleryCoverType
        val coverAspect = collectionView.format?.galleryCoverAspect
        if (viewState.coverUrl != coverUrl || viewState.coverType != coverType || viewState.coverAspect != coverAspect) {
            viewState.coverUrl = coverUrl
            viewState.coverType = coverType
            viewState.coverAspect = coverAspect
            if (coverType == BoardCoverType.NONE) {
                binding.coverContainer.makeGone()
                return
            }
            binding.coverContainer.makeVisible()
            val lifecycleOwner = parent.associateLifecycleOwner
            val glideRequest = when {
                lifecycleOwner is FragmentActivity -> {
                    Glide.with(lifecycleOwner)
                }
                lifecycleOwner is Fragment -> {
                    Glide.with(lifecycleOwner)
                }

                else -> return
            }
            // An empty URL still goes through Glide, with a null model, so the previous image is
            // cleared from the reused view; the video play icon is hidden.
            if (coverUrl.isNullOrEmpty()) {
                glideRequest.load(null as String?)
                    .into(binding.cover)
                binding.setVideoPreview(coverInfo, this, block, false)
            } else {
                // CONTAIN fits the whole image; any other aspect, including null, crops to fill.
                binding.cover.scaleType =
                    if (coverAspect == ScaleType.CONTAIN) ImageView.ScaleType.FIT_CENTER else ImageView.ScaleType.CENTER_CROP
                glideRequest.load(coverUrl)
                    .listener(CollectionViewGalleryCardExtItemHolderCoverImageListener(coverInfo, binding, this, block))
                    .into(binding.cover)
            }

        }
    }

    /**
     * show=false only hides the play icon. show=true makes it visible and, only when the cover
     * info carries a SegmentDTO, attaches a throttled click that previews that resource.
     */
    internal fun LayoutGalerryCardBinding.setVideoPreview(
        info: CollectionCoverInfo?,
        holder: CollectionViewGalleryCardExtItemHolder,
        dto: BlockDTO,
        show: Boolean
    ) {
        if (!show) {
            icVideoPlay.makeGone()
            return
        }
        icVideoPlay.makeVisible()
        val resource = info?.obj as? SegmentDTO ?: return
        icVideoPlay.clicksThrottle()
            .subscribe(CollectionViewGalleryCardExtItemHolderVideoPreviewClick(holder, dto, info, resource))
    }

    /**
     * Renders the block's content cover list through a nested BlockAdapter in card-preview mode;
     * nothing happens when the block has no such list. The adapter and the layout listener are
     * attached once per card view and reused on later binds.
     */
    private fun loadCoverContent(binding: LayoutGalerryCardBinding, block: BlockDTO) {
        val contentList = block.contentCoverList ?: return
        var adapter = binding.contentCover.adapter as? BlockAdapter
        if (null == adapter) {
            adapter = BlockAdapter(
                pageId = this.adapter.pageId,
                lifecycleOwner = parent.associateLifecycleOwner!!,
                isCardPreview = true
            )
            binding.contentCover.adapter = adapter
            // Keeps the pivot at the top center whenever the preview resizes, so any scale set on
            // it shrinks toward the top edge.
            binding.contentCover.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
                v.pivotX = (right - left) / 2f
                v.pivotY = 0f
            }
        }

        adapter.bindData(true, contentList)
    }

    //--------------footer ------------
    private fun bindFooter() {
        // Nothing is wired when the table info is missing. A tap creates a row in the table of
        // tableVo.currentBlock. When this row's group has a non-empty value, the new row's group
        // property is written in the same op result so the row appears under that group; otherwise
        // an empty op list is appended. The created block then goes to the footer page opener on
        // the main thread.
        val tableVo = collectionViewTableVo ?: return
        itemFooterBinding.root.clicksThrottle().subscribe {
            val group = data?.group
            val groupProperty = group?.group
            TableRepository.createTableRow(tableVo.currentBlock.uuid!!, concatOpResult = {
                val value = group?.group?.value
                val obs = if (group == null || value.isNullOrEmpty()) {
                    listOf<OperationDTO>().toObservable()
                } else {
                    // updateGroupValue starts from null because the new row has no value yet.
                    val list = group.groupValueCal.updateGroupValue(null, "", group.group.value ?: "").toMutableListOrCast()
                    TableRepository.uploadPropertyRecords(
                        it.t as BlockDTO, (groupProperty!!.property ?: "") to list
                    )
                }
                obs.toOpListResult(it.t)
            }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CollectionViewGalleryCardExtItemHolderFooterPageOpener)
        }
    }

    /**
     * Finds the card under the drop from its child index, which matches its index in
     * galleryRowData.items because onBindItem attaches views by slot. Returns without effect when
     * there is no item, no drag info, or the block is dropped on itself.
     */
    private fun onDrop(targetView: View, anchor: ViewDropAnchor, dragInfo: BlockDragInfo?) {
        val group = data?.group
        val groupProperty = group?.group
        val galleryRowData = data?.galleryRowData ?: return
        val tablePageItem = galleryRowData.items.getOrNull(container.indexOfChild(targetView))
        if (tablePageItem == null) {
            return
        }
        val openSubItem = collectionViewTableVo?.tableBlock?.data?.format?.openSubItem
        if (dragInfo == null || dragInfo.sourceBlock.uuid == tablePageItem.rowBlock.uuid) {
            return
        }
        // CENTER passes the dragged block and the target row's uuid to moveBlock with no neighbour
        // ids, then returns; this case writes no group property.
        if (anchor == ViewDropAnchor.CENTER) {
            BlockRepository.moveBlock(
                dragInfo.sourceBlock.uuid ?: "", tablePageItem.rowBlock.uuid ?: "", null, null
            ).subscribeOn(Schedulers.io()).compose(UIErrorTransformer(XXF.errorHandler, Gravity.CENTER, ErrorNoFilter))
                .subscribe()
            return
        }
        with(BlockRepository) {
            when {
                // The anchor decides which argument of moveBlockOp receives the target id: TOP or
                // LEFT pass it as the third, BOTTOM or RIGHT as the fourth, both under the
                // target's moveParentId.
                anchor == ViewDropAnchor.TOP || anchor == ViewDropAnchor.LEFT -> BlockRepository.moveBlockOp(
                    dragInfo.sourceBlock.uuid ?: "",
                    tablePageItem.rowBlock.moveParentId,
                    tablePageItem.rowBlock.uuid ?: "",
                    null
                )

                anchor == ViewDropAnchor.BOTTOM || anchor == ViewDropAnchor.RIGHT -> BlockRepository.moveBlockOp(
                    dragInfo.sourceBlock.uuid ?: "",
                    tablePageItem.rowBlock.moveParentId,
                    null,
                    tablePageItem.rowBlock.uuid ?: ""
                )

                else -> return
            }.subscribeOn(Schedulers.io()).concatOpResult {
                // The group property is written only in a grouped view with a non-empty group
                // value, and only when shouldWriteSortOnlyGroupProperty allows it for this
                // property and openSubItem. The dragged block's current value is fed to
                // updateGroupValue.
                val value = group?.group?.value
                val obs = if (group == null || value.isNullOrEmpty() || !shouldWriteSortOnlyGroupProperty(
                        groupProperty?.property,
                        openSubItem
                    )
                ) {
                    listOf<OperationDTO>().toObservable()
                } else {
                    val list =
                        group.groupValueCal.updateGroupValue(dragInfo.sourceBlock.simpleGetPropertyValue(group.group.property), "", group.group.value ?: "")
                            .toMutableListOrCast()
                    TableRepository.uploadPropertyRecords(
                        dragInfo.sourceBlock, (groupProperty!!.property ?: "") to list
                    )
                }
                // The move op and any property ops are then submitted as one transaction in the
                // target row's space, and errors go to the UI error handler.
                obs.toOpListResult()
            }.submitAsTrans(tablePageItem.rowBlock.spaceId ?: "")
                .subscribeOn(Schedulers.io()).compose(UIErrorTransformer(XXF.errorHandler, Gravity.CENTER, ErrorNoFilter))
                .subscribe()
        }
    }
}
