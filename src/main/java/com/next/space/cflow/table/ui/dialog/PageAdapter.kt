/*
 * Binds search and selection rows, each a page paired with its path of ancestor blocks: the title
 * shows the page as a span and the path line lists the other blocks. With selectionStyle set, rows
 * get extra vertical padding.
 */
package com.next.space.cflow.table.ui.dialog

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.editor.databinding.AdapterItemChoosePageBinding
import com.next.space.cflow.editor.utils.toPageSpan
import com.zenrorel.utils.getDp
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

class PageAdapter(
    private val selectionStyle: Boolean = false,
) : XXFRecyclerAdapter<AdapterItemChoosePageBinding, Pair<BlockDTO, List<BlockDTO>>>() {

    override fun onBindHolder(
        holder: XXFViewHolder<AdapterItemChoosePageBinding?, Pair<BlockDTO, List<BlockDTO>>?>?,
        item: Pair<BlockDTO, List<BlockDTO>>?,
        position: Int
    ) {
        // A missing holder, item or binding leaves the row as it is.
        if (holder == null || item == null) return
        val viewBinding = holder.binding ?: return
        if (selectionStyle) {
            viewBinding.root.setPadding(0, getDp(4), 0, getDp(4))
        }
        val itemParent = item.first
        val path = item.second
        // The span is placed over a single "‣" character, so the page's title is drawn by
        // toPageSpan rather than by the text; the trailing space follows it unstyled.
        val sb = SpannableStringBuilder()
            .append(
                "‣",
                itemParent.toPageSpan(viewBinding.title, choosePageSpanConfig),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            .append(" ")
        viewBinding.title.text = sb
        // The page itself is removed from its path by uuid, so a path holding only the page hides
        // the path line.
        val pathList = path.filterNot { it.uuid == itemParent.uuid }
        viewBinding.path.isVisible = pathList.isNotEmpty()
        if (pathList.isNotEmpty()) {
            viewBinding.path.updateTitlePath(pathList)
        }
    }

    override fun onCreateBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        viewType: Int
    ): AdapterItemChoosePageBinding {
        return AdapterItemChoosePageBinding.inflate(inflater, parent, false)
    }

}
