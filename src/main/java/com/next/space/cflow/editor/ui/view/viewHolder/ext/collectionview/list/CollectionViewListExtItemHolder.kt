/*
 * Binds one row of a collection view, shown in list layout, inside the block editor. It reads the
 * row and its nesting depth from the block response, draws the icon and title, and adds a sub-item
 * toggle or label based on the table's sub-item style. When the row has visible properties, it
 * also fills a nested list of property cells. Clicks on the row, the label and the toggle either
 * post page-open events on RxBus or submit a change to the row's local toggle state.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.list

import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.OpenPageEvent
import android.project.com.editor_provider.model.getDisplayTitle
import android.project.com.editor_provider.model.notResolvedCount
import android.project.com.editor_provider.model.subitemToggleState
import android.project.com.editor_provider.model.isIllegal
import android.project.com.editor_provider.model.toTitle
import android.project.com.editor_provider.span.UnderlineSpaceSpan
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import com.jakewharton.rxbinding4.view.clicks
import com.next.space.block.model.BlockDTO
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
import com.next.space.cflow.editor.databinding.LayoutCollectionViewListItemBinding
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.BaseCollectionViewExtItemHolder
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.bean.BaseCollectionViewRowItem
import com.next.space.cflow.table.ui.listlayout.CollectionViewListCellAdapter
import com.zenrorel.application.applicationContext
import com.zenrorel.bus.RxBus
import com.zenrorel.utils.getDp
import skin.support.content.res.SkinCompatResources

class CollectionViewListExtItemHolder(
    adapter: BlockAdapter,
    parent: ViewGroup
) : BaseCollectionViewExtItemHolder(adapter, parent) {
    /**
     * Inflated straight into the base holder's root group, so every view below is reached through
     * this binding rather than through findViewById.
     */
    val binding =  LayoutCollectionViewListItemBinding.inflate(parent.layoutInflater, rootViewGroup, true)

    override fun onBindItem(blockResponse: BlockResponse) {
        super.onBindItem(blockResponse)
        // The cast is unchecked: blockExtData must be a Pair of sub-item depth and row item, or
        // binding throws ClassCastException.
        val (subItemIndex, rowItem) = blockResponse.blockExtData as Pair<Int, BaseCollectionViewRowItem>
        val rowBlock = rowItem.rowBlock
        // A row without a uuid returns before any view is touched, so the recycled views keep
        // whatever the previous bind left in them.
        if(rowBlock.uuid.isNullOrEmpty()){
            return
        }
        if(rowBlock.uuid.isNullOrEmpty()){
            return
        }

        // Each bind subscribes a throttled click on the whole row that asks for the row's page to
        // be opened through RxBus.
        binding.root.clicksThrottle().subscribe {
            // 绑定点击事件
            val pageOpenEvent = OpenPageEvent(rowItem.rowBlock)
            RxBus.postEvent(pageOpenEvent)
        }

        // Illegal rows get a disabled icon, a greyed underlined title and no property cells,
        // whatever visibleProperties holds.
        if(rowItem.rowBlock.isIllegal){
            binding.blockIcon.disable()
            binding.blockIcon.setIcon(rowItem.rowBlock)

            binding.title.text = SpannableStringBuilder(rowItem.rowBlock.getDisplayTitle()).apply {
                setSpan(UnderlineSpaceSpan(), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                setSpan(ForegroundColorSpan(SkinCompatResources.getColor(context, R.color.text_color_5)),0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            binding.recyclerView.makeGone()
        }else{
            binding.blockIcon.enable()
            binding.blockIcon.setIcon(rowItem.rowBlock)


            // The title comes from the text segments, and a null data or segment list goes through
            // toTitle as well; an empty result falls back to the default page name below.
            val name = rowItem.rowBlock.data?.segments.toTitle()

            val notResolvedCount = rowItem.rowBlock.notResolvedCount
            // Caps the comment count text, so 5 unresolved comments show "5" and 12 show "9+".
            val maxV = 9

            if(name.isEmpty()){
                // An empty name gets the default name drawn in the same grey as illegal rows, so
                // untitled pages look muted.
                binding.title.text = SpannableStringBuilder(applicationContext.getString(R.string.editor_str_page_default_name)).apply {
                    setSpan(UnderlineSpaceSpan(), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    setSpan(ForegroundColorSpan(SkinCompatResources.getColor(context, R.color.text_color_5)),0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

                    if(notResolvedCount>0){
                        val commentContent = if(notResolvedCount<=maxV) notResolvedCount.toString() else "${maxV}+"
                        val commentSpan = CommentCountSpan(getDp(8),commentContent)
                        SpannableString("\u2023").apply {
                            setSpan(commentSpan,0,length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            append(this)
                        }
                    }
                }
            }else{
                // A real name gets only the underline span and keeps the title view's own text
                // color.
                binding.title.text = SpannableStringBuilder(name).apply {
                    setSpan(UnderlineSpaceSpan(), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

                    if(notResolvedCount>0){
                        val commentContent = if(notResolvedCount<=maxV) notResolvedCount.toString() else "${maxV}+"
                        val commentSpan = CommentCountSpan(getDp(8),commentContent)
                        SpannableString("\u2023").apply {
                            setSpan(commentSpan,0,length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            append(this)
                        }
                    }
                }
            }
        }

        // The table view model must already be set on this holder, or binding fails here with a
        // NullPointerException.
        val table = collectionViewTableVo!!
        val nested = table.currentViewSubItemStyle == SubItemStyle.Nested
        // The indent grows with depth, so at subItemIndex 2 the toggle gets a left margin of 2 ×
        // getDp(16) pixels; depth 0 gets none.
        setSubItemToggleAndIndent(rowItem.rowBlock,nested, subItemIndex * getDp(16),rowBlock.subitemToggleState,table.subitemsInfo.getSubitems(rowBlock.uuid).isNotEmpty())

        // Clears the label's listener and clickability first, because a recycled holder may still
        // carry the parent-open click from an earlier FlattenList row.
        binding.subitemLabel.setOnClickListener(null)
        binding.subitemLabel.isClickable = false

        val subitemCount = table.subitemsInfo.getSubitems(rowBlock.uuid).size
        // ParentOnly shows a right arrow and the child count, for example "3". FlattenList rows
        // that are sub-items show an up arrow and their parent's title. Every other case hides the
        // label.
        if(subitemCount>0&&table.currentViewSubItemStyle== SubItemStyle.ParentOnly){
            binding.subitemLabel.makeVisible()
            binding.subitemLabel.setDrawable(com.next.space.kmm_resources.R.drawable.ic_move_right)
            binding.subitemLabel.text = subitemCount.toString()
        }else if(table.subitemsInfo.isSubitem(rowBlock.uuid)&&table.currentViewSubItemStyle== SubItemStyle.FlattenList){
            binding.subitemLabel.makeVisible()
            binding.subitemLabel.setDrawable(com.next.space.kmm_resources.R.drawable.ic_move_up)

            val displayParent = table.subitemsInfo.getDisplayParent(rowBlock.uuid )
            binding.subitemLabel.text = displayParent?.getDisplayTitle()
            // If no display parent is found, the label text is null and the click posts nothing.
            binding.subitemLabel.clicks().subscribe { displayParent?.let{
                val pageOpenEvent = OpenPageEvent(it)
                RxBus.postEvent(pageOpenEvent)
            } }
        }else{
            binding.subitemLabel.makeGone()
        }

        val visibleProperties = rowItem.visibleProperties
        // A new cell adapter is built on each bind, from the table context, the row block, its
        // visible properties and its schemas.
        if (!visibleProperties.isNullOrEmpty() && !rowItem.rowBlock.isIllegal) {
            binding.recyclerView.makeVisible()
            val viewContext = CollectionViewContext(table)
            binding.recyclerView.adapter = CollectionViewListCellAdapter(viewContext,rowItem.rowBlock,rowItem.visibleProperties,rowItem.schemas)
            binding.recyclerView.delaySuppressLayout()
        }else{
            binding.recyclerView.makeGone()
        }
    }

    /**
     * Shows the expand or collapse toggle only when hasTag is true, which the caller sets only for
     * the Nested style. The toggle is indented by subItemInsetLeft and its icon follows isopen.
     */
    private fun setSubItemToggleAndIndent(
        rowBlock: BlockDTO,hasTag: Boolean, subItemInsetLeft: Int,isopen: Boolean,hasSubItem:Boolean
    ) {
        binding.toggleSubitem.visibility = if(hasTag) View.VISIBLE else  View.GONE

        if (hasTag) {
            // Assumes the toggle sits in a parent whose params are MarginLayoutParams. Setting the
            // params again makes the new margin take effect.
            val lp = binding.toggleSubitem.layoutParams as ViewGroup.MarginLayoutParams
            lp.leftMargin = subItemInsetLeft
            binding.toggleSubitem.layoutParams = lp

            binding.toggleSubitem.apply {
                setImageResource(if (isopen) {
                    R.drawable.ic_page_toggle_down  // 展开状态图标
                } else {
                    R.drawable.ic_page_toggle_right // 折叠状态图标
                })

                // Rows with no sub-items keep the toggle visible but fade it to 30% opacity.
                alpha = if(hasSubItem) 1f else .3f

                // The click flips the flag on the row block and submits it as a local extension
                // update in the current space. The submission is fire-and-forget, with no result
                // handling.
                setOnClickListener {
                    // 切换状态
                    rowBlock.subitemToggleState = !rowBlock.subitemToggleState

                    // 提交更新
                    BlockRepository.submitAsCurrentSpaceTransArgs(
                        BlockSubmit.updateLocalExtension(rowBlock)
                    ).subscribe()
                }
            }
        }
    }

}
