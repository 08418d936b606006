/*
 * Holds one activity row, passing the adapter and binding to XXFViewHolder, and keeps the last
 * Glide thumbnail target so the adapter can clear it on rebind.
 */
package com.next.space.cflow.user.ui.adapter

import com.bumptech.glide.request.target.ViewTarget
import com.next.space.block.model.user.activity.ActivityDetailDTO
import com.next.space.cflow.user.databinding.UserItemActivityEventBinding
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

class ActivityEventHolder(adapter: XXFRecyclerAdapter<UserItemActivityEventBinding,ActivityDetailDTO>,binding: UserItemActivityEventBinding) :
    com.zenrorel.view.recyclerview.adapter.XXFViewHolder<UserItemActivityEventBinding, ActivityDetailDTO>(adapter, binding,true) {

    /**
     * This stays null until the adapter's first thumbnail load for this holder.
     */
    var glideTarget: ViewTarget<*, *>? = null

}
