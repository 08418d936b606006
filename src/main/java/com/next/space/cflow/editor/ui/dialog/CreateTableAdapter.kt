/*
 * Binds each CreateTableType to a row by loading its icon drawable through Glide with a rounded,
 * bordered transform and setting its title text. The diff callback uses equality for both identity
 * and content. Since enum constants are singletons, a row counts as unchanged only when it holds
 * the same constant.
 */
package com.next.space.cflow.editor.ui.dialog

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.bumptech.glide.Glide
import com.next.space.cflow.arch.skin.colorInSkin
import com.next.space.cflow.arch.skin.getDefaultSkinContext
import com.next.space.cflow.editor.databinding.AdapterItemCreateTableBinding
import com.next.space.cflow.resources.R
import com.next.space.image.glide.RoundedBorderCorners
import com.zenrorel.utils.dp
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerListAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

class CreateTableAdapter : XXFRecyclerListAdapter<AdapterItemCreateTableBinding, CreateTableType>(object : DiffUtil.ItemCallback<CreateTableType>() {
    override fun areItemsTheSame(oldItem: CreateTableType, newItem: CreateTableType): Boolean {
        return oldItem == newItem
    }

    override fun areContentsTheSame(oldItem: CreateTableType, newItem: CreateTableType): Boolean {
        return oldItem == newItem
    }
}) {

    // Lazy, so the dp conversions run on first use rather than when the adapter is built.
    private val dp4 by lazy {
        4.dp
    }

    private val dp1 by lazy {
        1f.dp
    }

    // When context is null, the colour is resolved against the default skin context instead.
    private val dividerColor by colorInSkin(R.color.divider_color_2){
        context ?: getDefaultSkinContext()
    }

    override fun onCreateBinding(inflater: LayoutInflater, parent: ViewGroup?, viewType: Int): AdapterItemCreateTableBinding {
        return AdapterItemCreateTableBinding.inflate(inflater, parent, false)
    }


    override fun onBindHolder(holder: XXFViewHolder<AdapterItemCreateTableBinding, CreateTableType>?, item: CreateTableType?, index: Int) {
        // A null item leaves the row untouched, and so does a null holder through the safe call
        // below.
        if (item == null) return
        holder?.binding?.run {
            // Glide.with(imageView) ties the request to this view, so a rebound row replaces any
            // earlier load. The same 4dp radius fills all four array slots, with a 1dp border in
            // the divider colour.
            Glide.with(imageView)
                .load(imageView.context.getDrawable(item.icon))
                .transform(
                    RoundedBorderCorners(
                        intArrayOf(dp4, dp4, dp4, dp4),
                        dp1,
                        dividerColor
                    )
                )
                .into(imageView)
            title.text = item.title
        }

    }

}
