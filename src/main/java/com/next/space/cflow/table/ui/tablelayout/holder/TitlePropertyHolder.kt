/*
 * Binds the title cell of a table row. It builds one spannable text from the row block's icon, its
 * title and a badge for unresolved comments, with the title greyed out for an illegal block and
 * otherwise drawn from its rich segments. It also applies the table's wrap setting to the cell's
 * size and padding. A tap selects the cell through the table's selection decoration, and a tap on
 * an already selected cell opens the row's page over the event bus. The collection view id saved
 * at bind lets clicks and focus requests find the matching decoration.
 */
package com.next.space.cflow.table.ui.tablelayout.holder

import android.annotation.SuppressLint
import android.project.com.editor_provider.model.OpenPageEvent
import android.project.com.editor_provider.model.getDisplayTitle
import android.project.com.editor_provider.model.isIllegal
import android.project.com.editor_provider.model.notResolvedCount
import android.project.com.editor_provider.toSpannableString
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.jakewharton.rxbinding4.view.clicks
import com.next.space.cflow.arch.activity.associateFragment
import com.next.space.cflow.arch.utils.hasIcon
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.comment.span.CommentCountSpan
import com.next.space.cflow.editor.databinding.LayoutTableItemTitleBinding
import com.next.space.cflow.editor.ui.common.FloatPanelManager
import com.next.space.cflow.editor.ui.spanParse.DefaultSpanClickProcessor
import com.next.space.cflow.editor.ui.widget.spans.toIconSpannable
import com.next.space.cflow.editor.utils.BlockFocusUtils
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.bean.TableLayoutItem
import com.next.space.cflow.table.ui.base.ICollectionViewContext
import com.next.space.cflow.table.ui.base.isReadOnly
import com.next.space.cflow.table.ui.tablelayout.TableCellSelectDecor
import com.next.space.cflow.table.ui.tablelayout.TableMenuListener
import com.next.space.cflow.table.ui.tablelayout.TableViewHolder
import com.zenrorel.bus.RxBus
import com.zenrorel.utils.dp

import skin.support.content.res.SkinCompatResources

class TitlePropertyHolder(
    val parent: ViewGroup,
    val binding: LayoutTableItemTitleBinding = LayoutTableItemTitleBinding.inflate(
        parent.layoutInflater, parent, false
    )
) : TableViewHolder(binding.root) {

    /**
     * Uuid of the collection view from the last bind; while it is null, onRequestFocus falls back
     * to the base class.
     */
    private var viewId: String? = null
    /**
     * Passed along when this cell is selected; true only when the context is editable and the
     * column schema is not read-only, and recomputed on each bind.
     */
    private var editable: Boolean = true
    override fun onBind(collectionViewContext: ICollectionViewContext, item: TableLayoutItem) {
        val builder = SpannableStringBuilder()
        val viewId =
            collectionViewContext.tableVo!!.collectionView.uuid
        val value = viewId
        this.viewId = value
        run {
            editable =
                collectionViewContext.editable && !item.schema.isReadOnly()
        }

        // An icon is prepended when the row block has sub nodes or an icon of its own, sized at
        // 20dp.
        if (!item.rowBlock.subNodes.isNullOrEmpty() || item.rowBlock.hasIcon()) {
            //设置icon
            builder.append(
                item.rowBlock.toIconSpannable(
                    binding.tv,
                    20.dp
                )
            )
        }
        builder.append(
            if (item.rowBlock.isIllegal) {
                SpannableStringBuilder().append(
                    item.rowBlock.getDisplayTitle(),
                    ForegroundColorSpan(
                        SkinCompatResources.getColor(binding.root.context, R.color.text_color_5)
                    ),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            } else {
                // Segments become spans tied to the block uuid and handled by the default click
                // processor; a block with no data or no segments gets an empty title.
                item.rowBlock.data?.segments?.toSpannableString(
                    item.rowBlock.uuid,
                    binding.tv,
                    DefaultSpanClickProcessor
                ) ?: ""
            }
        )

        val commentCount = item.rowBlock.notResolvedCount
        if (commentCount > 0) {
            val commentSpan = SpannableString("‣")
            // Counts above nine are capped, so 12 unresolved comments show as 9+ and 3 show as 3.
            val countStr = if (commentCount > 9) "9+" else "$commentCount"
            commentSpan.setSpan(
                CommentCountSpan(8.dp, countStr),
                0,
                commentSpan.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            builder.append(commentSpan)
            // A zero width space follows the badge, so the badge span is not the last character of
            // the text.
            builder.append("\u200b")
        }

        binding.tv.text = builder
        val wrap = collectionViewContext.tableVo!!.tableWrap
        // Without wrap the cell has no size limit and no vertical padding; with wrap it takes the
        // shared vertical padding of the cell holders.
        binding.root.setEnableNoLimitSize(!wrap)
        val padding = if (!wrap) 0 else AbsTableLayoutCellHolder.PADDING_VERTICAL
        binding.root.setPadding(0, padding, 0, padding)
        binding.tv.isClickable = false
        // The handler reads the viewId field at click time, while item is the one captured by this
        // bind.
        binding.root.clicks().subscribe {
            hidTableMenuView()
            val select = TableCellSelectDecor.get(parent as RecyclerView, this.viewId ?: "")
            // The first tap on a cell selects it and a second tap opens its page; when no
            // decoration is found, the tap opens the page straight away.
            if (select != null && !select.isSelected(item.rowBlock.uuid, item.propertyId)) {
                select.select(item.rowBlock.uuid, item.propertyId, editable)
            } else {
                val openPageEvent = OpenPageEvent(item.rowBlock)
                RxBus.postEvent(openPageEvent)
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun hidTableMenuView() {
        (parent.associateFragment as? TableMenuListener)?.apply {
            tableMenuView?.let { columnFloatMenuView -> FloatPanelManager.dismissPanel(columnFloatMenuView) }
        }
    }

    /**
     * A focus request becomes a cell selection using its uuid and sub id, returning true once a
     * decoration exists; otherwise the base class handles it.
     */
    override fun onRequestFocus(focusInfo: BlockFocusUtils.FocusInfo): Boolean {
        viewId?.let {
            val select = TableCellSelectDecor.get(parent as RecyclerView, it)
            if (select != null) {
                select.select(focusInfo.uuid, focusInfo.subId, editable)
                return true
            }
        }
        return super.onRequestFocus(focusInfo)
    }


}
