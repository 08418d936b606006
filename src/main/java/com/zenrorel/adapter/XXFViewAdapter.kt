package com.zenrorel.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * An adapter holding one fixed view (a header, footer or tip inside a ConcatAdapter).
 * [viewType] is its view type and item id; by default the view's hashCode, so two of these
 * adapters in one ConcatAdapter never share a view holder pool slot.
 */
open class XXFViewAdapter @JvmOverloads constructor(
    val itemView: View,
    val viewType: Int = itemView.hashCode()
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = 1

    override fun getItemViewType(position: Int): Int = viewType

    override fun getItemId(position: Int): Long = viewType.toLong()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // A view can have only one parent: take it out of the one it was inflated into first.
        (itemView.parent as? ViewGroup)?.removeView(itemView)
        if (itemView.layoutParams == null) {
            itemView.layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        return object : RecyclerView.ViewHolder(itemView) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Nothing to bind: the view's owner fills it directly.
    }
}
