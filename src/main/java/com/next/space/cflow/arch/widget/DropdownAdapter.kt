/*
 * List adapter for dropdown rows that shows each item's text with a configurable gravity and a
 * check mark on the one selected item. Changing selectedItem notifies only the rows holding the
 * old and new selections. onBindHolder then redraws the mark by comparing each row's item with
 * selectedItem.
 */
package com.next.space.cflow.arch.widget

import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil

import com.next.space.cflow.resources.R
import com.next.space.cflow.user.databinding.AdapterItemDropdownBinding
import com.zenrorel.view.recyclerview.adapter.EdgeSpringEffectViewHolder
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerListAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

internal class DropdownAdapter :
    XXFRecyclerListAdapter<AdapterItemDropdownBinding, DropdownButton.Item>(
        object : DiffUtil.ItemCallback<DropdownButton.Item>() {
            /**
             * Two rows are the same entry when their items are equal.
             */
            override fun areItemsTheSame(
                oldItem: DropdownButton.Item,
                newItem: DropdownButton.Item
            ): Boolean {
                return oldItem == newItem
            }

            override fun areContentsTheSame(
                oldItem: DropdownButton.Item,
                newItem: DropdownButton.Item
            ): Boolean {
                // Only the text is compared, so a change to any other property of an equal item
                // does not rebind its row.
                return oldItem.text == newItem.text
            }
        }) {

    var gravity = Gravity.CENTER_VERTICAL

    var selectedItem: DropdownButton.Item? = null
        set(value) {
            // Assigning the current value again does nothing. Moving the selection from row 1 to
            // row 4 rebinds only rows 1 and 4.
            if (field != value) {
                val oldValue = field
                field = value

                val index1 = data.indexOf(oldValue)
                notifyItemChanged(index1)

                val index2 = data.indexOf(value)
                notifyItemChanged(index2)
            }
        }

    override fun onCreateBinding(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        viewType: Int
    ): AdapterItemDropdownBinding {
        return AdapterItemDropdownBinding.inflate(inflater, viewGroup, false)
    }

    override fun onCreateItemHolder(
        v: AdapterItemDropdownBinding,
        viewGroup: ViewGroup?,
        viewType: Int
    ): XXFViewHolder<AdapterItemDropdownBinding, DropdownButton.Item> {
        return EdgeSpringEffectViewHolder(this, v, true)
    }

    override fun onBindHolder(
        holder: XXFViewHolder<AdapterItemDropdownBinding, DropdownButton.Item>?,
        item: DropdownButton.Item?,
        index: Int
    ) {
        holder?.binding?.run {
            // Gravity is applied only while binding, so a later change reaches a row only when
            // that row rebinds.
            title.gravity = gravity
            title.text = item?.text

            // The else branch clears the icon because a recycled holder may still show the mark
            // from an earlier item.
            if (selectedItem == item) {
                selected.setImageResource(R.drawable.ic_selected_space)
            } else {
                selected.setImageDrawable(null)
            }
        }
    }
}
