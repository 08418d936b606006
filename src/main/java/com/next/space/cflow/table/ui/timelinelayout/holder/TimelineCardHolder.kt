/*
 * Binds one timeline row item into a card ViewHolder. onBindItem feeds the layout manager's
 * time-unit scale and the item's start and end times into the timeline card, then draws the icon
 * and title, the subitem label chosen by the table's subitem style, and a list of property cells.
 * The holder also acts as a TimeLineLayoutManager.TimeLineItem, so the layout manager reads the
 * bound item's times through startTime and endTime. Until onBindItem has run, both of these report
 * the current clock. Taps on the card or on a parent label post OpenPageEvent through RxBus.
 */
package com.next.space.cflow.table.ui.timelinelayout.holder

import android.project.com.editor_provider.model.OpenPageEvent
import android.project.com.editor_provider.model.getDisplayTitle
import android.project.com.editor_provider.model.notResolvedCount
import android.project.com.editor_provider.model.isIllegal
import android.project.com.editor_provider.model.subitemToggleState
import android.project.com.editor_provider.model.toTitle
import android.project.com.editor_provider.span.UnderlineSpaceSpan
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.ViewGroup
import androidx.core.view.updatePadding
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding4.view.clicks
import com.next.space.block.model.table.SubItemStyle
import com.next.space.cflow.arch.recycleview.delaySuppressLayout
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.widget.disable
import com.next.space.cflow.arch.widget.enable
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.arch.widget.setDrawable
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.comment.span.CommentCountSpan
import com.next.space.cflow.editor.databinding.LayoutCollectionViewTimelineCardBinding
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.bean.TimeLineCollectionViewRowItem
import com.next.space.cflow.table.ui.base.ICollectionViewContext
import com.next.space.cflow.table.ui.listlayout.CollectionViewListCellAdapter
import com.next.space.cflow.table.ui.timelinelayout.layoutmanager.TimeCoordinateLayoutManagerProxy
import com.next.space.cflow.table.ui.timelinelayout.layoutmanager.TimeLineLayoutManager
import com.zenrorel.application.applicationContext
import com.zenrorel.bus.RxBus
import com.zenrorel.utils.getDp
import skin.support.content.res.SkinCompatResources

/**
 * binding defaults to a card inflated from parent's inflater without attaching it, so parent is
 * needed only for that inflation.
 */
class TimelineCardHolder(
    private val timeUnitInfoProvider: TimeCoordinateLayoutManagerProxy.TimeUnitInfoProvider,
    parent: ViewGroup,
    private val binding: LayoutCollectionViewTimelineCardBinding =
        LayoutCollectionViewTimelineCardBinding.inflate(parent.layoutInflater, parent, false)
) : RecyclerView.ViewHolder(binding.root), TimeLineLayoutManager.TimeLineItem {

    /**
     * With no bound item, startTime and endTime each read the clock separately, giving an empty or
     * near-empty span.
     */
    override val startTime: Long
        get() = item?.startTime ?: System.currentTimeMillis()

    override val endTime: Long
        get() = item?.endTime ?: System.currentTimeMillis()

    /**
     * Replaced on every bind and read by startTime and endTime; null until the first bind.
     */
    var item: TimeLineCollectionViewRowItem? = null

    /**
     * Each call rewrites every part of the card, so a recycled holder shows nothing from its
     * previous row.
     */
    fun onBindItem(
        collectionViewContext: ICollectionViewContext,
        item: TimeLineCollectionViewRowItem
    ) {
        this.item = item
        // The card takes the provider's current unit time and width on every bind, so a changed
        // scale reaches cards when rows rebind.
        binding.timelineCard.setUnitTime(timeUnitInfoProvider.getUnitTimeInMills())
        binding.timelineCard.setUnitWidth(timeUnitInfoProvider.getUnitTimeWidthInPx())
        binding.timelineCard.setTimeStart(item.startTime)
        binding.timelineCard.setTimeEnd(item.endTime)
        // Precondition: collectionViewContext.tableVo must be non-null here and for the subitem
        // label below, or the !! throws.
        binding.timelineCard.setBlockColor(
            collectionViewContext.tableVo!!, item.rowBlock
        )
        // A tap anywhere on the card, throttled by clicksThrottle, opens the row's page.
        binding.root.clicksThrottle().subscribe {
            RxBus.postEvent(OpenPageEvent(item.rowBlock))
        }
        val context = binding.root.context
        with(binding) {
            // Illegal rows get a disabled icon, a display title that is underlined and tinted
            // text_color_5 along its full length, and no property cell list.
            if (item.rowBlock.isIllegal) {
                blockIcon.disable()
                blockIcon.setIcon(item.rowBlock)
                title.text = SpannableStringBuilder(item.rowBlock.getDisplayTitle()).apply {
                    setSpan(
                        UnderlineSpaceSpan(),
                        0,
                        length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    setSpan(
                        ForegroundColorSpan(
                            SkinCompatResources.getColor(
                                context,
                                R.color.text_color_5
                            )
                        ),
                        0,
                        length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
                recyclerView.makeGone()
            } else {
                blockIcon.enable()
                blockIcon.setIcon(item.rowBlock)
                recyclerView.makeVisible()
                // The title is built from the block's segments; a null data or segments value is
                // passed straight to toTitle.
                val segments = item.rowBlock.data?.segments
                val rowTitle = segments.toTitle()
                val notResolvedCount = item.rowBlock.notResolvedCount
                // An empty title falls back to the default page name, tinted text_color_5 so it
                // reads as a placeholder.
                if (rowTitle.isEmpty()) {
                    title.text = SpannableStringBuilder(applicationContext.getString(R.string.editor_str_page_default_name)).apply {
                        setSpan(
                            ForegroundColorSpan(
                                SkinCompatResources.getColor(
                                    context,
                                    R.color.text_color_5
                                )
                            ),
                            0,
                            length,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                        // The unresolved-comment badge is one placeholder character carrying
                        // CommentCountSpan; counts up to 9 print as digits and larger ones as
                        // "9+", so 3 shows "3" and 12 shows "9+".
                        if (notResolvedCount > 0) {
                            val line = SpannableString("‣").apply {
                                setSpan(
                                    CommentCountSpan(
                                        8.getDp(),
                                        notResolvedCount.takeIf { it <= 9 }?.toString()
                                            ?: "9+"
                                    ), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                            }
                            append(line)
                        }
                    }
                } else {
                    title.text =
                        SpannableStringBuilder(rowTitle).apply {
                            // Same badge as in the default-name branch; no color span is set on a
                            // real title.
                            if (notResolvedCount > 0) {
                                val line = SpannableString("‣").apply {
                                    setSpan(
                                        CommentCountSpan(
                                            8.getDp(),
                                            notResolvedCount.takeIf { it <= 9 }?.toString()
                                                ?: "9+"
                                        ), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                    )
                                }
                                append(line)
                            }
                        }
                }

            }
            // columnSize is the same table value; its subitemsInfo and currentViewSubItemStyle
            // decide which subitem label branch runs.
            val columnSize = collectionViewContext.tableVo!!
            // Indents the title 12dp per subitem level, so level 2 gives 24dp of left padding;
            // right padding is kept.
            titleContainer.updatePadding(
                left = 12.getDp() * item.subLevel, right = titleContainer.paddingRight
            )
            // The listener and clickability are reset first so a listener from this holder's
            // previous row does not carry over to a row whose branch sets none.
            subitemLabel.setOnClickListener(null)
            subitemLabel.isClickable = false
            val subItemCount = columnSize.subitemsInfo.getSubitems(item.rowBlock.uuid).size
            // Nested always shows the label: arrow down when the row is expanded, right when
            // collapsed; with subitems it shows the count at full opacity, otherwise empty text at
            // 30% alpha and no click.
            if (columnSize.currentViewSubItemStyle == SubItemStyle.Nested) {
                subitemLabel.makeVisible()
                subitemLabel.setDrawable(
                    if (item.rowBlock.subitemToggleState) R.drawable.ic_page_toggle_down
                    else R.drawable.ic_page_toggle_right
                )
                subitemLabel.text = subItemCount.takeIf { it > 0 }?.toString() ?: ""
                subitemLabel.alpha = if (subItemCount > 0) 1f else .3f
                if (subItemCount > 0) {
                    subitemLabel.setOnClickListener {
                        // Flips the block's local toggle state and submits it to the repository as
                        // a local extension update.
                        item.rowBlock.subitemToggleState = !item.rowBlock.subitemToggleState
                        BlockRepository.submitAsCurrentSpaceTransArgs(
                            BlockSubmit.updateLocalExtension(item.rowBlock)
                        ).subscribe()
                    }
                }
            } else if (subItemCount > 0 && columnSize.currentViewSubItemStyle == SubItemStyle.ParentOnly) {
                // ParentOnly shows the subitem count beside a move-right icon, only for rows that
                // have subitems.
                subitemLabel.makeVisible()
                subitemLabel.setDrawable(com.next.space.kmm_resources.R.drawable.ic_move_right)
                subitemLabel.text = subItemCount.toString()
            } else if (columnSize.subitemsInfo.isSubitem(item.rowBlock.uuid) && columnSize.currentViewSubItemStyle == SubItemStyle.FlattenList) {
                // FlattenList labels subitem rows with a move-up icon and the display parent's
                // title; a tap opens that parent, and nothing happens when it is null.
                subitemLabel.makeVisible()
                subitemLabel.setDrawable(com.next.space.kmm_resources.R.drawable.ic_move_up)
                val parent = columnSize.subitemsInfo.getDisplayParent(item.rowBlock.uuid)
                subitemLabel.text = parent?.getDisplayTitle()
                subitemLabel.clicks().subscribe {
                    if (parent != null) {
                        RxBus.postEvent(OpenPageEvent(parent))
                    }
                }
            } else {
                // Every other style and row combination hides the label.
                subitemLabel.makeGone()
            }
            // A new cell adapter is built on every bind from the row's block, its visible
            // properties and schemas.
            recyclerView.adapter = CollectionViewListCellAdapter(
                collectionViewContext,
                item.rowBlock,
                item.visibleProperties,
                item.schemas
            )
            recyclerView.delaySuppressLayout()
        }
    }
}
