package com.next.space.cflow.table.ui.adapter

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.databinding.AdapterSingleSelectionItemBinding
import com.zenrorel.utils.dp

/**
 * Frame holder that owns one inner holder and shows the selection marker beside it.
 */
class SingleSelectionViewHolder<T : ViewHolder>(
    val binding: AdapterSingleSelectionItemBinding
) : ViewHolder(binding.root) {
    /**
     * Set by addSubHolder in onCreateViewHolder; reading it earlier throws.
     */
    lateinit var subHolder: T

    constructor(parent: ViewGroup) : this(
        AdapterSingleSelectionItemBinding.inflate(
            parent.layoutInflater,
            parent,
            false
        )
    )

    fun addSubHolder(holder: T) {
        subHolder = holder
        // The tag lets getAdapterPosition go from the inner row's view back to this holder.
        holder.itemView.setTag(R.id.tag_parent_view_holder, this)
        // The inner holder is not the list's, so it has no adapter position and its own click
        // reports nothing: a tap on the row goes to this frame, whose listener selects it.
        holder.itemView.setOnClickListener { itemView.performClick() }
        (holder.itemView.getLayoutParams() as FrameLayout.LayoutParams).apply {
            // The 28dp end margin leaves room for the selection marker.
            marginEnd += 28.dp
            gravity = Gravity.CENTER_VERTICAL
        }
        // Index 0 puts the row beneath the frame's existing children, so the marker draws on top.
        binding.root.addView(subHolder.itemView, 0)
    }
}
