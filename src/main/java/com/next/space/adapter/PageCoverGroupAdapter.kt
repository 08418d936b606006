/*
 * Shows groups of cover images. Each row holds a nested RecyclerView laid out as a four-column
 * grid with 8dp spacing and backed by its own PageCoverItemAdapter. A row view builds its nested
 * adapter once and reuses it across recycling, and every bind hands it the current group's list. A
 * click on a cover in any group is forwarded to selectListener. DiffUtil identifies groups by
 * groupName and compares their contents with full equality.
 */
package com.next.space.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager

import com.next.space.block.model.OssFileDTO
import com.next.space.databinding.AdapterBlockGroupItem1Binding
import com.next.space.model.PageCoverGroupDto
import com.zenrorel.utils.DensityUtil
import com.zenrorel.view.recyclerview.adapter.EdgeSpringEffectViewHolder
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerListAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder
import com.zenrorel.view.recyclerview.itemdecorations.GridItemDecoration

class PageCoverGroupAdapter(selectListener: ((dto: OssFileDTO) -> Unit)? = null) :
    XXFRecyclerListAdapter<AdapterBlockGroupItem1Binding, PageCoverGroupDto>(object :
        DiffUtil.ItemCallback<PageCoverGroupDto>() {
        override fun areItemsTheSame(oldItem: PageCoverGroupDto, newItem: PageCoverGroupDto): Boolean {
            return oldItem.groupName == newItem.groupName
        }

        override fun areContentsTheSame(oldItem: PageCoverGroupDto, newItem: PageCoverGroupDto): Boolean {
            return oldItem == newItem
        }
    }) {


    // The nested click handler reads this through this@PageCoverGroupAdapter when a click happens,
    // so reassigning it also affects nested adapters created earlier.
    var selectListener : ((dto : OssFileDTO) -> Unit)? = selectListener

    override fun onBindHolder(
        holder: XXFViewHolder<AdapterBlockGroupItem1Binding, PageCoverGroupDto>?,
        item: PageCoverGroupDto?,
        index: Int
    ) {
        holder?.binding?.let {
            // Turning off nested scrolling keeps the inner grid from scrolling on its own inside
            // the outer list.
            it.recyclerView.setNestedScrollingEnabled(false);
            // Setup runs only the first time a row view is bound. Recycled rows keep their layout
            // manager, decoration and adapter and only receive new data, so the item decoration is
            // not added again and the spacing does not pile up.
            if (it.recyclerView.adapter == null) {
                it.recyclerView.layoutManager = GridLayoutManager(it.recyclerView.context,4)
                // 8f is converted from dp to pixels before it is passed to the decoration.
                it.recyclerView.addItemDecoration(GridItemDecoration(DensityUtil.dip2px(8f),true))
                it.recyclerView.adapter =
                    PageCoverItemAdapter().apply {
                        // The dto of the clicked cover is asserted non-null and passed straight to
                        // the group adapter's listener.
                        setOnItemClickListener { adapter, viewHolder, view, position, dto
                            ->
                            this@PageCoverGroupAdapter.selectListener?.invoke(dto!!)
                        }
                    }
            }
            (it.recyclerView.adapter as PageCoverItemAdapter).bindData(true, item!!.list)
        }

    }

    override fun onCreateBinding(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        viewType: Int
    ): AdapterBlockGroupItem1Binding = AdapterBlockGroupItem1Binding.inflate(inflater, viewGroup, false)

    override fun onCreateItemHolder(
        v: AdapterBlockGroupItem1Binding,
        viewGroup: ViewGroup?,
        viewType: Int
    ): XXFViewHolder<AdapterBlockGroupItem1Binding, PageCoverGroupDto> {
        return EdgeSpringEffectViewHolder(this,v,true)
    }
}
