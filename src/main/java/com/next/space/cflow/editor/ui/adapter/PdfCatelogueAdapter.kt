/*
 * Shows a PDF outline as a flat list, indenting each title by its tree level and giving level 1
 * entries a medium font.
 */
package com.next.space.cflow.editor.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.next.space.cflow.arch.skin.FontType
import com.next.space.cflow.arch.widget.setFont
import com.next.space.cflow.editor.bean.PdfTreeNode
import com.next.space.cflow.editor.databinding.AdapterPdfCatelogueBinding
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

class PdfCatelogueAdapter : XXFRecyclerAdapter<AdapterPdfCatelogueBinding, PdfTreeNode>() {

    override fun onCreateBinding(
        inflater: LayoutInflater,
        viewGroup: ViewGroup,
        viewType: Int
    ): AdapterPdfCatelogueBinding? {
        return AdapterPdfCatelogueBinding.inflate(inflater, viewGroup, false)
    }

    override fun onBindHolder(
        holder: XXFViewHolder<AdapterPdfCatelogueBinding, PdfTreeNode>?,
        item: PdfTreeNode?,
        index: Int
    ) {
        holder?.binding?.run {
            val sb = StringBuilder()

            // Level n adds n + 1 pairs of spaces because the range 0..level is inclusive: level 0
            // gives two spaces, level 2 gives six, and a negative level gives none.
            val level = item!!.level
            if (level >= 0) {
                for (i in 0..level) {
                    sb.append("  ")
                }
            }
            // Only level 1 is medium; every other level, including 0, is set back to normal so
            // recycled rows do not keep the medium font.
            if (item.level == 1) {
                tvTitle.setFont(FontType.MEDIUM)
            } else {
                tvTitle.setFont(FontType.NORMAL)
            }
            sb.append(item.name)
            tvTitle.text = sb
        }
    }
}
