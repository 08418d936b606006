/*
 * Binds a list of PermissionDesc items into RecyclerView rows, choosing the title string and color
 * from each item's allow flag. Both colors are resolved through skin-aware delegates that take the
 * constructor's context, and the row divider is hidden only on the final row.
 */
package com.next.space.cflow.user.ui.fragment

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.next.space.cflow.arch.skin.colorInSkin
import com.next.space.cflow.arch.widget.makeInvisible
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.databinding.UserAdapterItemAiSetPermissionBinding
import com.zenrorel.application.getApplicationContext
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

class PermissionDescAdapter(context: Context) :
    XXFRecyclerAdapter<UserAdapterItemAiSetPermissionBinding, PermissionDesc>() {

    private val textColor1: Int by colorInSkin(R.color.text_color_1, context)
    /**
     * Used as the title color when an item is not allowed.
     */
    private val textColor9: Int by colorInSkin(R.color.main_color_R1, context)

    override fun onCreateBinding(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        viewType: Int
    ): UserAdapterItemAiSetPermissionBinding =
        UserAdapterItemAiSetPermissionBinding.inflate(inflater, viewGroup, false)

    override fun onBindHolder(
        holder: XXFViewHolder<UserAdapterItemAiSetPermissionBinding?, PermissionDesc?>?,
        item: PermissionDesc?,
        index: Int
    ) {
        // If the item, holder or binding is null, nothing is bound.
        item ?: return
        holder ?: return
        val binding = holder.binding ?: return

        binding.title.text =
            if (item.allow) getApplicationContext().getString(R.string.aipermissionadapter_kt_str_0) else getApplicationContext().getString(
                R.string.remove
            )
        binding.title.setTextColor(if (item.allow) textColor1 else textColor9)

        // With three items, only index 2 hides its divider. The else branch is needed because a
        // recycled row that was once last can show up mid-list.
        if (index == itemCount - 1) {
            binding.divider.makeInvisible()
        } else {
            binding.divider.makeVisible()
        }
    }
}
