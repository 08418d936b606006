/*
 * Shows a list of category titles and highlights the single row at currentIndex by showing its
 * background view, while every other row hides it. Setting currentIndex rebinds the whole list, so
 * the caller only changes the index and binding redraws the highlight.
 */
package com.next.space.cflow.template.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.editor.databinding.AdapterItemTemplateCategoryBinding
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

class TemplateCategoryAdapter : XXFRecyclerAdapter<AdapterItemTemplateCategoryBinding, String>() {
    var currentIndex = 0
        set(value) {
            // An unchanged value skips the full rebind. Any other value triggers
            // notifyDataSetChanged, and an index outside the list leaves no row highlighted.
            if (value == field) return
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateBinding(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        viewType: Int
    ): AdapterItemTemplateCategoryBinding {
        return AdapterItemTemplateCategoryBinding.inflate(inflater, viewGroup, false)
    }

    override fun onBindHolder(
        holder: XXFViewHolder<AdapterItemTemplateCategoryBinding, String>?,
        item: String?,
        index: Int
    ) {
        holder?.binding?.run {
            title.text = item
            if (index == currentIndex) {
                background.makeVisible()
            } else {
                background.makeGone()
            }
        }
    }
}
