/*
 * Shows a RecyclerView list of AI instruction entries in two layouts. Entries whose type equals
 * AIType.LINE.value get a separator-line layout. All others get a row with an optional icon, a
 * name, a sub-instruction arrow and a "new" tag. getItemViewType picks the type and
 * onCreateBinding inflates the matching binding. onBindHolder fills only ItemAiInstructionBinding
 * rows, so line rows stay as inflated.
 */
package com.next.space.cflow.editor.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.next.space.cflow.arch.skin.DrawableInSkin
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.common.SpConfig
import com.next.space.cflow.editor.bean.AIType
import com.next.space.cflow.editor.bean.AiInstructionEntry
import com.next.space.cflow.editor.databinding.ItemAiInstructionBinding
import com.next.space.cflow.editor.databinding.ItemAiInstructionLineBinding
import com.next.space.cflow.resources.R
import com.zenrorel.utils.dp
import com.zenrorel.utils.getDp
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

class AIInstructionAdapter : XXFRecyclerAdapter<ViewBinding, AiInstructionEntry>() {

    companion object {
        const val DEFAULT = 0
        const val LINE = 1
        const val OTHER = 2
    }

    override fun onCreateBinding(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        viewType: Int
    ): ViewBinding {
        if (viewType == LINE) {
            return ItemAiInstructionLineBinding.inflate(inflater, viewGroup, false)
        }
        return ItemAiInstructionBinding.inflate(inflater, viewGroup, false)
    }

    override fun getItemViewType(position: Int): Int {
        val data = getItem(position)
        // A missing item falls back to the ordinary row layout.
        return if (data != null) {
            if (data.type == AIType.LINE.value)
                LINE
            else
                DEFAULT
        } else
            DEFAULT
    }

    override fun onBindHolder(
        holder: XXFViewHolder<ViewBinding, AiInstructionEntry>,
        item: AiInstructionEntry?,
        index: Int
    ) {
        val binding = holder.binding
        if (binding != null && binding is ItemAiInstructionBinding) {
            item?.let {
                // A resource id above zero shows the icon. Otherwise the icon is hidden and the
                // name gets a 12dp left padding instead. Both branches set visibility and padding
                // because recycled holders keep the previous row's state.
                if (it.imageRes > 0) {
                    binding.imIcon.visibility = View.VISIBLE
                    binding.tvName.setPadding(0, 0, 0, 0)
                    binding.imIcon.setBackgroundResource(it.imageRes)
                } else {
                    binding.tvName.setPadding(12.dp, 0, 0, 0)
                    binding.imIcon.visibility = View.GONE
                }
                binding.tvName.text = it.name
                if (it.isSubInstruction) {
                    // Sub-instructions get a right arrow after the name. setBounds is required
                    // because setCompoundDrawables draws with the drawable's own bounds, which are
                    // empty until set.
                    val drawable = DrawableInSkin(
                        R.drawable.ic_fill_page_right,
                        context!!
                    )
                    drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                    binding.tvName.setCompoundDrawables(null, null, drawable, null)
                } else {
                    // Clears any arrow left on a recycled row.
                    binding.tvName.setCompoundDrawables(null, null, null, null)
                }
            }

            // The tag shows only when both the entry's params mark it as a collection and the
            // SpConfig flag is on. A null item or null params hides it.
            if ((item?.params?.isCollection == true) && SpConfig.aiIsShowNewTag) {
                binding.tagNew.makeVisible()
            } else {
                binding.tagNew.makeGone()
            }
        }
    }
}
