/*
 * Binds UnionEntity rows into item views showing icon, title and time, and renders the price
 * struck through.
 */
package com.next.space.cflow.user.ui.adapter

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.ViewGroup
import com.next.space.cflow.user.databinding.UserAdapterUnionItemBinding
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

class UnionPayAdapter:XXFRecyclerAdapter<UserAdapterUnionItemBinding,UnionEntity>() {


    override fun onCreateBinding(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        viewType: Int
    ): UserAdapterUnionItemBinding {
        return UserAdapterUnionItemBinding.inflate(inflater, viewGroup, false)
    }

    override fun onBindHolder(
        holder: XXFViewHolder<UserAdapterUnionItemBinding, UnionEntity>?,
        item: UnionEntity?,
        index: Int
    ) {
        // The nested run blocks make both the binding and the item receivers, so icon, title, time
        // and price below refer to the item's fields.
        holder?.binding?.run {
            item?.run {
                union1Icon.setImageResource(icon)
                union1Title.text = title
                union1Time.text = time
                sourcePrice.text = price
                // OR-ing keeps the existing paint flags, and binding the same view again leaves
                // the strike-through set just once.
                sourcePrice.paintFlags = sourcePrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            }
        }

    }
}
