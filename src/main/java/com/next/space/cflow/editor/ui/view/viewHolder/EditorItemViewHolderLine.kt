/*
 * Adapts a divider-line block to the editor's block view holder contract by inflating the line
 * layout, exposing its indent background, and reporting no editable text.
 */
package com.next.space.cflow.editor.ui.view.viewHolder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.next.space.cflow.arch.commons.AppConstants
import com.next.space.cflow.editor.databinding.AdapterBlockTypeLineBinding
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.editor.ui.widget.CustomRichEditText
import com.next.space.cflow.editor.ui.widget.GroupBackgroundView

class EditorItemViewHolderLine(adapter: BlockAdapter, parent: ViewGroup) :
    BaseEditorBlockViewHolder(
        adapter,
        AdapterBlockTypeLineBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    ) {


    /**
     * Keeps the constructor's parent as a mutable property.
     */
    var parent: ViewGroup = parent

    override fun isAlwaysShowMoreIcon(): Boolean {
        return true
    }

    override fun getIndentGroupView(): GroupBackgroundView {
        // The cast holds because the constructor always inflates AdapterBlockTypeLineBinding.
        return (binding as AdapterBlockTypeLineBinding).indentView
    }

    override fun getOptionIcon(): View {
        // The whole root view serves as the option icon; throws if binding is null.
        return binding!!.root
    }

    override fun getEditorTextView(): CustomRichEditText? {
        // Returns null since this block offers no rich text field.
        return null
    }

    override fun setTextColor(color: Int, isDefault: Boolean) {
        // A divider line has no text to color
    }

    override fun getDefaultTextColor(): Int {
        return AppConstants.BLOCK_DEFAULT_TEXT_COLOR
    }
}
