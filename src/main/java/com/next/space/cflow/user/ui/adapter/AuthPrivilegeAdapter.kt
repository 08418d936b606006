/*
 * Binds menu rows, each showing a title, an action button labelled with the item's value and an
 * icon. The adapter has no diff callback. An Int icon is treated as a drawable resource id and
 * applied through the skin-aware setter. Any other icon value is handed to Glide, and taps on the
 * action button are forwarded to the holder's child-click handling.
 */
package com.next.space.cflow.user.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.next.space.cflow.arch.skin.setValueInSkin
import com.next.space.cflow.user.databinding.AdapterAuthPrivilegeItemBinding
import com.zenrorel.view.model.ItemMenu
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

class AuthPrivilegeAdapter() : XXFRecyclerAdapter<AdapterAuthPrivilegeItemBinding, ItemMenu<String>>() {
    override fun onCreateBinding(
        inflater: LayoutInflater?,
        viewGroup: ViewGroup?,
        viewType: Int
    ): AdapterAuthPrivilegeItemBinding {
        // The non-null assertion throws a NullPointerException if the framework passes a null
        // inflater.
        return AdapterAuthPrivilegeItemBinding.inflate(inflater!!, viewGroup, false)
    }

    override fun onBindHolder(
        holder: XXFViewHolder<AdapterAuthPrivilegeItemBinding, ItemMenu<String>>?,
        item: ItemMenu<String>?,
        index: Int
    ) {
        // Holder and binding are asserted non-null, but the item may be null, and then both texts
        // are set to null.
        holder!!.binding!!.run {
            titleTv.text = item?.itemTitle
            actionBtn.text = item?.item
            val tag = item?.itemIcon
            // Only an Int takes the resource path, so a URL string, any other model or null goes
            // through Glide.
            if (tag is Int) {
                descIv.setValueInSkin<ImageView, Int, Unit>(ImageView::setImageResource, (tag))
            } else {
                Glide.with(descIv).load(tag).into(descIv)
            }
            holder.bindChildClick(actionBtn)
        }
    }
}
