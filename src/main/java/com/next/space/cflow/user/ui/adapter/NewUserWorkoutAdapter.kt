/*
 * Fills each workout row from an ActivityDetailDTO: its name, a check box that is checked only for
 * COMPLETED, and an icon taken from the first resource. When the item is null, the row's views are
 * left as the recycled view had them.
 */
package com.next.space.cflow.user.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.next.space.block.model.user.activity.ActivityDetailDTO
import com.next.space.cflow.user.databinding.ItemNewUserWorkoutBinding
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

class NewUserWorkoutAdapter : XXFRecyclerAdapter<ItemNewUserWorkoutBinding, ActivityDetailDTO>() {

    override fun onCreateBinding(inflater: LayoutInflater?, viewGroup: ViewGroup?, viewType: Int): ItemNewUserWorkoutBinding? {
        return ItemNewUserWorkoutBinding.inflate(inflater!!, viewGroup, false)
    }

    override fun onBindHolder(holder: XXFViewHolder<ItemNewUserWorkoutBinding?, ActivityDetailDTO?>?, item: ActivityDetailDTO?, index: Int) {
        holder?.binding?.run {
            item?.run {
                tvItemName.text = name
                // Any status other than COMPLETED, null included, unchecks the box, so a recycled
                // row never keeps a stale check.
                itemNameState.isChecked = status == ActivityDetailDTO.ActivityState.COMPLETED
                // Only the first resource is used, and a null or empty list leaves the icon null.
                val resources = resourceList?.firstOrNull()
                val imIcon: String? = resources?.icon
                // A blank icon hides the view. Otherwise the old drawable is cleared before Glide
                // loads the new one, so the previous row's icon is not shown during the load.
                if (!imIcon.isNullOrBlank()) {
                    imItemIcon.isVisible = true
                    imItemIcon.setImageDrawable(null)
                    Glide.with(imItemIcon)
                        .load(imIcon)
                        .into(imItemIcon)
                } else {
                    imItemIcon.isVisible = false
                }
            }
        }
    }
}
