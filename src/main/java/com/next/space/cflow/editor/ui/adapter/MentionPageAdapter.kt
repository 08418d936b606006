/*
 * Shows pages offered for mention as numbered rows, each with an icon and a title parsed from the
 * page's text segments. Items are matched by uuid and compared by BlockDTO equality, so a list
 * update rebinds only the rows whose data changed. An empty parsed title is replaced by a default
 * page name, and the title gets an underline span over its full length.
 */
package com.next.space.cflow.editor.ui.adapter

import android.project.com.editor_provider.EditorProvider
import android.project.com.editor_provider.span.UnderlineSpaceSpan
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.editor.databinding.AdapterItemMentionPageBinding
import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerListAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

class MentionPageAdapter :
    XXFRecyclerListAdapter<AdapterItemMentionPageBinding, BlockDTO>(
        object : DiffUtil.ItemCallback<BlockDTO>() {
            override fun areItemsTheSame(oldItem: BlockDTO, newItem: BlockDTO): Boolean {
                // The same uuid means the same page, so the row can be moved instead of being
                // recreated.
                return oldItem.uuid == newItem.uuid
            }

            override fun areContentsTheSame(oldItem: BlockDTO, newItem: BlockDTO): Boolean {
                // Relies on BlockDTO equality, so any changed field triggers a rebind.
                return oldItem == newItem
            }
        }
    ) {

    override fun onCreateBinding(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        viewType: Int
    ): AdapterItemMentionPageBinding? {
        return AdapterItemMentionPageBinding.inflate(inflater, viewGroup, false)
    }

    override fun onBindHolder(
        holder: XXFViewHolder<AdapterItemMentionPageBinding, BlockDTO>?,
        item: BlockDTO?,
        index: Int
    ) {
        if (item == null || holder == null) return
        holder.binding?.run {
            blockIcon.setIcon(item)
            val name = EditorProvider.getInstance().parseSpanData(
                item.uuid,
                item.data?.segments,
                tvTitle,
                null
            )
            // A page whose segments parse to empty text is shown under the default page name.
            if (name.isEmpty()) {
                name.append(applicationContext.getString(R.string.editor_str_page_default_name))
            }
            // getUnderLineText adds the span to name itself and returns it, so the next assignment
            // shows the same underlined builder.
            tvTitle.text = getUnderLineText(name)
            tvTitle.text = name
            // Numbering starts at 1, so the row at index 0 shows "1".
            tvNumber.text = (index + 1).toString()
        }
    }

    private fun getUnderLineText(title: SpannableStringBuilder?): SpannableStringBuilder {
        if (title == null) {
            // A null title yields a new empty builder with no span.
            return SpannableStringBuilder("")
        }
        return title.apply {
            // SPAN_INCLUSIVE_INCLUSIVE lets the underline extend over text inserted later at
            // either end of the title.
            setSpan(
                UnderlineSpaceSpan(),
                0,
                length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
        }
    }
}
