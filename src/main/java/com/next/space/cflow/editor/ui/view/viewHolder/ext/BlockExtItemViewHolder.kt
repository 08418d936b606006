/*
 * Base for extension rows in the block editor list; it only makes each row's indentation come from
 * the bound block response.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.ext

import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.IndentInfo
import android.view.ViewGroup
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.editor.ui.view.viewHolder.CompatEditorItemViewHolder
import java.util.ArrayList

abstract class BlockExtItemViewHolder(
    adapter: BlockAdapter,
    parent: ViewGroup
) : CompatEditorItemViewHolder(adapter, parent) {

    /**
     * Indentation is the item's own indentInfoList as stored, so subclasses inherit it without
     * computing anything.
     */
    override fun getIndentInfo(item: BlockResponse): ArrayList<IndentInfo>? {
        return item.indentInfoList
    }

}
