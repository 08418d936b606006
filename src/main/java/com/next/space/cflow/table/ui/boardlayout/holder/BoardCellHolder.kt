/*
 * Renders one card of a board layout and handles drag-and-drop onto it. onBind takes a column and
 * item pair and skips anything that is not a record with a uuid. For a record it fills the title,
 * the cover, the property list adapter, the subitem labels and the click handlers. Cover url, type
 * and aspect are kept in fields, so loadCoverImage restarts an image load only when one of them
 * changes; for page-content covers, a delayed preview refresh runs loadCover again with the
 * refreshed block. Drop handling reads rowItem and editable, which onBind sets, so canDropOver and
 * onDrop act only after a bind that got that far.
 */
package com.next.space.cflow.table.ui.boardlayout.holder

import android.annotation.SuppressLint
import android.graphics.RectF
import android.project.com.editor_provider.model.getDisplayTitle
import android.project.com.editor_provider.model.isIllegal
import android.project.com.editor_provider.model.notResolvedCount
import android.project.com.editor_provider.model.toInlineRefPageSegment
import android.project.com.editor_provider.span.UnderlineSpaceSpan
import android.project.com.editor_provider.toSpannableString
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.view.DragEvent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.jakewharton.rxbinding4.view.clicks
import com.jakewharton.rxbinding4.view.longClicks
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.OpenSubItem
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
import com.next.space.cflow.arch.widget.disableInteract
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.arch.widget.setDrawable
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.concatOpResult
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.comment.span.CommentCountSpan
import com.next.space.cflow.editor.databinding.LayoutBoardCellBinding
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.editor.ui.gesture.BlockDragInfo
import com.next.space.cflow.editor.ui.gesture.RecycleViewDragListenerHelper
import com.next.space.cflow.editor.ui.gesture.moveParentId
import com.next.space.cflow.editor.ui.spanParse.DefaultSpanClickProcessor
import com.next.space.cflow.editor.ui.widget.spans.insertBlockSpan
import com.next.space.cflow.editor.ui.widget.spans.inlinePageSpanUnderline
import com.next.space.cflow.editor.ui.widget.spans.toIconSpannable
import com.next.space.cflow.editor.utils.update
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.bean.BoardColumn
import com.next.space.cflow.table.bean.BoardColumnItem
import com.next.space.cflow.table.bean.CollectionCoverInfo
import com.next.space.cflow.table.repo.TableRepository
import com.next.space.cflow.table.repo.contentCoverList
import com.next.space.cflow.table.repo.simpleGetPropertyValue
import com.next.space.cflow.table.ui.base.BaseCollectionViewHolder
import com.next.space.cflow.table.ui.base.ICollectionViewContext
import com.next.space.cflow.table.ui.base.getCurrentCoverInfo
import com.next.space.cflow.table.ui.boardlayout.BoardCellAdapter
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
 * desc   : 任务看板布局的cell视图holder
 */
@SuppressLint("CheckResult")
class BoardCellHolder(
    val parent: ViewGroup,
    val binding: LayoutBoardCellBinding = LayoutBoardCellBinding.inflate(
        parent.layoutInflater,
        parent,
        false
    )
) : BaseCollectionViewHolder<Pair<BoardColumn, BoardColumnItem>>(binding.root),
    RecycleViewDragListenerHelper.RecycleViewDraggableViewHolder {

    companion object {
        private const val TAG = "BoardColumnHeaderHolder"
    }

    /**
     * Set by onBind only for records with a non-empty uuid; while it is still null, canDropOver
     * returns NONE and onDrop returns false.
     */
    private var rowItem: BoardColumnItem.Record? = null

    /**
     * Copied from the view context on each successful bind; when false, canDropOver rejects every
     * drop.
     */
    private var editable = false

    /**
     * Created on first use by loadCoverContent, which also attaches it to contentCover. The
     * lifecycle owner is force-unwrapped here, so the parent must have one by then.
     */
    private val pageBlockAdapter by lazy {
        BlockAdapter("", parent.associateLifecycleOwner!!, true).apply {
            binding.contentCover.adapter = this
            // Keeping pivotX centred and pivotY at the top means any scale applied to the preview
            // shrinks it toward the top middle; for a 300px wide view the pivot is (150, 0).
            binding.contentCover.addOnLayoutChangeListener { v, left, top, right, bottom, _, _, _, _ ->
                v.pivotX = (right - left) / 2f
                v.pivotY = 0f
            }
        }
    }

    /**
     * Holds the subscription for the delayed page preview refresh; each bind passes its new
     * subscription through update.
     */
    private val updateDisposable by lazy { AtomicReference<Disposable>() }

    /**
     * Last cover values applied by loadCoverImage, compared with the new ones so that an unchanged
     * cover is not loaded again on rebind.
     */
    private var coverUrl: String? = null
    private var coverType: BoardCoverType? = null
    private var coverAspect: ScaleType? = null
    /**
     * Read from the table block format on bind and passed to shouldWriteSortOnlyGroupProperty when
     * a drop decides which group values to write.
     */
    private var openSubItem: OpenSubItem? = null

    /**
     * Negative, so the top of the drop indicator is drawn 2dp outside the card edge.
     */
    private val drawIndicatorVerticalInset = -2f.dp

    override fun onBind(collectionViewContext: ICollectionViewContext, item: Pair<BoardColumn, BoardColumnItem>) {
        val block = item.second
        // Only record items are bound; for any other item type the views keep whatever an earlier
        // bind left in them.
        if (block !is BoardColumnItem.Record) {
            return
        }
        val uuid = block.block.uuid
        // A null or empty uuid also skips the whole bind, including the click handlers and the
        // editable and rowItem updates.
        if (!uuid.isNullOrEmpty()) {
            editable = collectionViewContext.editable
            rowItem = block
            // tableVo is force-unwrapped, so a context without a table value throws here.
            val tableVo = collectionViewContext.tableVo!!
            openSubItem = tableVo.tableBlock.data?.format?.openSubItem
            val context = binding.root.context
            val isIllegal = block.block.isIllegal
            var content: CharSequence? = null
            // Illegal blocks get only a greyed, underlined title with the icon always in front;
            // the cover and the property list are hidden and the subitem labels are not touched.
            if (isIllegal) {
                binding.coverContainer.makeGone()
                binding.titleContainer.makeVisible()
                content = SpannableStringBuilder().apply {
                    append(block.block.toIconSpannable(binding.title, 20.dp))
                    append(
                        SpannableStringBuilder(block.block.getDisplayTitle()).apply {
                            setSpan(UnderlineSpaceSpan(), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                            setSpan(
                                ForegroundColorSpan(SkinCompatResources.getColor(context, R.color.text_color_5)),
                                0,
                                length,
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                        }
                    )
                }
                binding.title.setText(content)
                binding.recyclerView.makeGone()
            } else {
                val collectionView = tableVo.collectionView
                // loadCover runs first because it stores coverType, which the next line reads to
                // decide whether a preview refresh is needed.
                loadCover(collectionView, block.block)
                //如果属于page类型，那么额外加载blockData
                val previewUpdate = if (coverType == BoardCoverType.PAGE_CONTENT) {
                    // The refresh is delayed by 100 ms and delivered on the main thread; its
                    // result goes back into loadCover, where an unchanged cover url makes
                    // loadCoverImage return early, so only the content preview is redrawn.
                    BlockRepository.updateDocsPreviewInfo(block.block)
                        .delaySubscription(100, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread(), false)
                } else {
                    // Other cover types emit nothing, but the empty stream is still subscribed and
                    // handed to update like a real refresh.
                    Observable.empty<BlockDTO>()
                }
                updateDisposable.update(previewUpdate.subscribe {
                    this@BoardCellHolder.loadCover(collectionView, it)
                })
                if (tableVo.showTitle) {
                    binding.titleContainer.makeVisible()
                    // Segments become a span string tied to this block's uuid; missing data or
                    // segments fall back to an empty string.
                    val titleContent = block.block.data?.segments?.toSpannableString(block.block.uuid, binding.title, null)
                        ?: ""
                    val isEmptyTitle = titleContent.isEmpty()
                    content = SpannableStringBuilder().apply {
                        // The icon is added for a block with an icon or a non-empty title, so an
                        // untitled block without an icon shows only the default name.
                        if (block.block.hasIcon() || !isEmptyTitle) {
                            append(block.block.toIconSpannable(binding.title, 20.dp))
                        }
                        if (isEmptyTitle) {
                            append(
                                SpannableStringBuilder().append(
                                    applicationContext.getString(R.string.editor_str_page_default_name),
                                    ForegroundColorSpan(SkinCompatResources.getColor(context, R.color.text_color_5)),
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                                )
                            )
                        } else {
                            append(titleContent)
                        }
                        //评论数量
                        val unResolvedCount = block.block.notResolvedCount
                        // The comment badge is a single placeholder character carrying
                        // CommentCountSpan; counts above nine read 9+, so 12 shows 9+ and 3 shows
                        // 3.
                        if (unResolvedCount > 0) {
                            append(SpannableString("‣").apply {
                                setSpan(
                                    CommentCountSpan(
                                        8.dp,
                                        if (unResolvedCount > 9) "9+" else "$unResolvedCount"
                                    ),
                                    0,
                                    length,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                            })
                        }
                    }
                    binding.title.setText(content)
                    binding.title.disableInteract()
                } else binding.titleContainer.makeGone()
                binding.recyclerView.makeVisible()
                // A new BoardCellAdapter is built on every bind for this block, so the list never
                // shows a previous record's data.
                binding.recyclerView.adapter = BoardCellAdapter(collectionViewContext, block.block)
                binding.recyclerView.delaySuppressLayout()
                //父级关系
                binding.subitemParentLabel.apply {
                    // Both subitem labels are reset first because the holder is reused for other
                    // records; each subitem style below turns on only the label it needs.
                    makeGone()
                    setOnClickListener(null)
                    isClickable = false
                }
                binding.subitemLabel.makeGone()
                // Children of this block in the subitem info; an empty list leaves the subitem
                // label hidden in both styles that use it.
                val owner = tableVo.subitemsInfo.getSubitems(block.block.uuid)
                when (tableVo.currentViewSubItemStyle) {
                    SubItemStyle.ParentOnly -> {
                        if (owner.isNotEmpty()) {
                            binding.subitemLabel.makeVisible()
                            binding.subitemLabel.setDrawable(com.next.space.kmm_resources.R.drawable.ic_move_right)
                            binding.subitemLabel.setTextColor(context.getColor(R.color.text_color_4))
                            // ParentOnly shows just the child count next to the move-right icon,
                            // for example 3 for three children.
                            binding.subitemLabel.setSpanText(owner.size.toString())
                        }
                    }

                    SubItemStyle.FlattenList -> {
                        // FlattenList labels only blocks that are themselves subitems, showing the
                        // display parent's title; a null parent leaves the label text null.
                        if (tableVo.subitemsInfo.isSubitem(block.block.uuid)) {
                            binding.subitemParentLabel.makeVisible()
                            val parent = tableVo.subitemsInfo.getDisplayParent(block.block.uuid)
                            binding.subitemParentLabel.text = parent?.getDisplayTitle()
                            binding.subitemParentLabel.clicks()
                                .subscribe(ParentLabelClickConsumer(parent))
                        }
                    }

                    SubItemStyle.Card -> {
                        if (owner.isNotEmpty()) {
                            binding.subitemLabel.makeVisible()
                            binding.subitemLabel.setDrawable(null)
                            binding.subitemLabel.setTextColor(context.getColor(R.color.text_color_1))
                            val sp = SpannableStringBuilder()
                            // Card lists every child as an inline page reference whose own text is
                            // blanked, with single spaces between them and none after the last, so
                            // three children give two spaces.
                            owner.forEachIndexed { index, dto ->
                                val segment = dto.toInlineRefPageSegment().apply {
                                    text = ""
                                }
                                sp.insertBlockSpan(
                                    textView = binding.subitemLabel,
                                    segmentDTO = segment,
                                    underlineConfig = inlinePageSpanUnderline,
                                    blockId = dto.parentId,
                                    onClick = {
                                        DefaultSpanClickProcessor.onSpanClick(
                                            binding.subitemLabel,
                                            dto.uuid!!,
                                            segment,
                                            it
                                        )
                                    }
                                )
                                if (index != owner.size - 1) {
                                    sp.append(" ")
                                }
                            }
                            // SpannedString copies the builder into an immutable text before it
                            // reaches the label.
                            binding.subitemLabel.setSpanText(SpannedString(sp))
                        }
                    }

                    else -> {}
                }
            }
            // Tap and long press are subscribed for every bound record, legal or not; taps go
            // through the throttled click stream.
            binding.root.clicksThrottle()
                .subscribe(CardClickConsumer(block))
            binding.root.longClicks()
                .subscribe(CardLongClickConsumer(block, this@BoardCellHolder))
            // The bottom padding is shown whenever something sits under the cover: the illegal
            // title, a title, or at least one visible property or schema entry.
            if (isIllegal || tableVo.showTitle || tableVo.currentViewVisiblePropertyAndSchemaList.isNotEmpty()) {
                binding.bottomPadding.makeVisible()
            } else {
                binding.bottomPadding.makeGone()
            }
        }
    }

    /**
     * Decides which of the two cover views is shown. loadCoverImage runs first because the check
     * below reads the coverType and coverUrl it stores.
     */
    private fun loadCover(collectionView: CollectionViewDTO, block: BlockDTO) {
        loadCoverImage(collectionView, block)
        if (coverType == BoardCoverType.PAGE_CONTENT && coverUrl.isNullOrEmpty()) {
            //有封面，就不加载内容预览图了
            binding.cover.makeGone()
            // The content preview is used only for page-content covers without an image url; in
            // every other case it is hidden.
            loadCoverContent(block)
        } else {
            binding.contentCover.makeGone()
        }
        //只显示其中一张
        val showCover = binding.cover.visibility == View.VISIBLE || binding.contentCover.visibility == View.VISIBLE
        binding.coverContainer.visibility = if (showCover) View.VISIBLE else View.GONE
        if (showCover) {
            //设置封面缩放比例
            val orientation = collectionView.format?.boardImageDir
            binding.coverContainer.updateLayoutParams<ConstraintLayout.LayoutParams> {
                // The h prefix makes height follow width. Horizontal uses 1.8:1, so a 360px wide
                // container is 200px tall; any other orientation uses 0.66:1, so a 66px wide
                // container is 100px tall.
                dimensionRatio = if (orientation == OrientationType.HORIZONTAL) "h,1.8:1" else "h,0.66:1"
            }
        }
    }

    private fun loadCoverImage(collectionView: CollectionViewDTO, block: BlockDTO) {
        val cover = collectionView.getCurrentCoverInfo(block)
        val newCoverType = collectionView.format?.boardCoverType
        val newCoverUrl = cover?.url
        val newCoverAspect = collectionView.format?.boardCoverAspect
        // Returning early when url, type and aspect all match keeps the current image and the play
        // icon exactly as they are.
        if (coverUrl == newCoverUrl && coverType == newCoverType && coverAspect == newCoverAspect) {
            return
        }
        coverType = newCoverType
        coverUrl = newCoverUrl
        coverAspect = newCoverAspect
        // Without an image url, both the cover view and the play icon are hidden.
        if (coverUrl.isNullOrEmpty()) {
            binding.cover.makeGone()
            setVideoPreview(cover, block, false)
            return
        }
        binding.cover.makeVisible()
        // CONTAIN fits the whole image inside the view; every other aspect, null included, crops
        // to fill it.
        binding.cover.scaleType = if (coverAspect == ScaleType.CONTAIN) {
            ImageView.ScaleType.FIT_CENTER
        } else {
            ImageView.ScaleType.CENTER_CROP
        }
        // Glide requests are tied to the fragment or activity that owns the parent; any other
        // owner, or none, throws.
        when (val owner = parent.associateLifecycleOwner) {
            is Fragment -> Glide.with(owner)
            is FragmentActivity -> Glide.with(owner)
            else -> throw RuntimeException(applicationContext.getString(R.string.boardcellholder_kt_str_0))
        }
            .load(coverUrl)
            .listener(CoverLoadListener(cover, this, block))
            .into(binding.cover)
    }

    /**
     * Called by CoverLoadListener once the cover image of loadCoverImage has loaded or failed.
     */
    internal fun loadCoverImageSetVideoPreview(cover: CollectionCoverInfo?, block: BlockDTO, show: Boolean) {
        // Lets the load listener toggle the play icon while setVideoPreview stays private.
        setVideoPreview(cover, block, show)
    }

    private fun setVideoPreview(cover: CollectionCoverInfo?, block: BlockDTO, show: Boolean) {
        // A hidden icon needs no click handler, so nothing is subscribed in this case.
        if (!show) {
            binding.icVideoPlay.makeGone()
            return
        }
        binding.icVideoPlay.makeVisible()
        // The icon stays visible even when the cover object is not a segment; a click handler is
        // attached only when it is one.
        val segment = cover?.obj as? SegmentDTO ?: return
        binding.icVideoPlay.clicksThrottle()
            .subscribe(
                VideoPreviewClickConsumer(
                    this,
                    block,
                    cover,
                    segment
                )
            )
    }

    private fun loadCoverContent(block: BlockDTO) {
        val coverList = block.contentCoverList
        // A null or empty cover list hides the preview and skips binding the adapter.
        binding.contentCover.isVisible = coverList != null && coverList.isNotEmpty()
        if (!coverList.isNullOrEmpty()) {
            pageBlockAdapter.bindData(true, coverList)
        }
    }

    /**
     * Anchors are combined. TOP is always allowed, CENTER only when the dragged block has a
     * different parent, and BOTTOM only on the last item. A same-section drag over a middle card
     * yields TOP alone; a drag from another parent over the last card yields all three.
     */
    override fun canDropOver(event: DragEvent): ViewDropAnchor {
        if (!editable) {
            return ViewDropAnchor.NONE
        }
        val item = rowItem ?: return ViewDropAnchor.NONE
        // Drags whose local state is not BlockDragInfo count as not the same section, so they also
        // get CENTER.
        val dragInfo = event.localState as? BlockDragInfo
        val sameSection = dragInfo?.sourceBlock?.let { it.parentId == item.block.parentId } ?: false
        var result = ViewDropAnchor.TOP
        if (!sameSection) {
            result += ViewDropAnchor.CENTER
        }
        if (item.isLast) {
            result += ViewDropAnchor.BOTTOM
        }
        return result
    }

    override fun getDrawIndicatorInset(outInset: RectF, anchor: ViewDropAnchor) {
        when (anchor) {
            ViewDropAnchor.TOP -> {
                // Only the top edge moves, by the negative inset, so the line is drawn just above
                // the card.
                outInset.set(0f, drawIndicatorVerticalInset, 0f, 0f)
            }

            ViewDropAnchor.BOTTOM -> {
                outInset.set(0f, drawIndicatorVerticalInset, 0f, 0f)
            }
        }
    }

    override fun onDrop(event: DragEvent, anchor: ViewDropAnchor): Boolean {
        // Drops without block drag info, drops made before any bind, and drops of a block onto
        // itself are refused.
        val sourceDragInfo = event.localState as? BlockDragInfo ?: return false
        val item = rowItem ?: return false
        if (sourceDragInfo.sourceBlock.uuid == item.block.uuid) {
            return false
        }
        when (anchor) {
            ViewDropAnchor.TOP, ViewDropAnchor.BOTTOM -> {
                val dragTargetColumn =
                    item.group.group.property ?: return false
                // Each entry pairs a property id with the segments to write. updateGroupValue
                // computes them from the dragged block's current value and the target group's
                // value, and a missing group value is passed as an empty string.
                val opList = arrayListOf<Pair<String, MutableList<SegmentDTO>>>()
                // With nested grouping, the dragged block also takes the outer group's value. That
                // write happens only when the outer group's property differs from the target column's
                // property.
                item.parentGroup?.let { parent ->
                    if (parent.group.property != dragTargetColumn) {
                        if (shouldWriteSortOnlyGroupProperty(parent.group.property, openSubItem)) {
                            opList += parent.groupValueCal.updateGroupValue(
                                sourceDragInfo.sourceBlock.simpleGetPropertyValue(parent.group.property),
                                "",
                                parent.group.value ?: ""
                            ).toMutableListOrCast().run {
                                (parent.group.property ?: "") to this
                            }
                        }
                    }
                }
                // The target column's value is written only when shouldWriteSortOnlyGroupProperty
                // allows it for this property and the table's openSubItem setting.
                if (shouldWriteSortOnlyGroupProperty(dragTargetColumn, openSubItem)) {
                    opList += item.group.groupValueCal.updateGroupValue(
                        sourceDragInfo.sourceBlock.simpleGetPropertyValue(item.group.group.property),
                        "",
                        item.group.group.value ?: ""
                    ).toMutableListOrCast().run {
                        (dragTargetColumn) to this
                    }
                }
                //移动Block
                with(BlockRepository) {
                    // The move and the property uploads are concatenated and submitted as one
                    // transaction in the target block's space. TOP passes the target uuid as the
                    // third move argument and BOTTOM as the fourth, with moveParentId as the new
                    // parent. Errors are shown through the centred UI error transformer.
                    concatOpResult(
                        BlockRepository
                            .moveBlockOp(
                                sourceDragInfo.sourceBlock.uuid ?: "",
                                item.block.moveParentId,
                                (if (anchor == ViewDropAnchor.TOP) item.block.uuid ?: "" else null),
                                (if (anchor == ViewDropAnchor.BOTTOM) item.block.uuid ?: "" else null)
                            )
                            .subscribeOn(Schedulers.io()),
                        TableRepository.uploadPropertyRecords(sourceDragInfo.sourceBlock, *opList.toTypedArray())
                            .toOpListResult()
                    )
                        //生成OT
                        .submitAsTrans(item.block.spaceId ?: "")
                }
                    .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                    .subscribe()
            }

            ViewDropAnchor.CENTER -> {
                // CENTER moves the dragged block under the target card itself, passing its uuid
                // where the other branch passes moveParentId. It gives no sibling position and
                // writes no group values.
                BlockRepository.moveBlock(
                    sourceDragInfo.sourceBlock.uuid ?: "",
                    item.block.uuid ?: "",
                    null,
                    null
                )
                    .subscribeOn(Schedulers.io())
                    .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                    .subscribe()
            }
        }
        // The drop is reported as handled at once; the move and its errors are handled later by
        // the asynchronous subscription.
        return true
    }
}
