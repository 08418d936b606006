/*
 * Turns each GuidePageEntity into one carousel page by inflating the item layout and filling its
 * title, description and image.
 */
package com.next.space.cflow.user.ui.activity

import android.view.LayoutInflater
import android.view.ViewGroup
import com.next.space.cflow.user.databinding.UserAdapterItemGuidePageBinding
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

class GuidePageAdapter: XXFRecyclerAdapter<UserAdapterItemGuidePageBinding, GuidePageEntity>() {
    override fun onCreateBinding(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        viewType: Int
    ): UserAdapterItemGuidePageBinding {
        // Passing false leaves attaching the item view to the RecyclerView.
        return UserAdapterItemGuidePageBinding.inflate(inflater, viewGroup, false)
    }

    override fun onBindHolder(
        holder: XXFViewHolder<UserAdapterItemGuidePageBinding, GuidePageEntity>?,
        item: GuidePageEntity?,
        index: Int
    ) {
        // A missing holder or item returns early, leaving the view with whatever it showed before.
        val itemBinding = holder?.binding ?: return
        val data = item ?: return
        itemBinding.title.text = data.title
        itemBinding.desc.text = data.desc
        itemBinding.image.setImageResource(data.picture)

    }
}
