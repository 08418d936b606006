/*
 * Shared base for the form view's extension rows: the group index comes from the bound block's
 * ancestor lookup, and the group item count is always zero.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.form

import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.BaseCollectionViewExtItemHolder
import android.view.ViewGroup

/**
 * Form View 扩展项基类
 */
open class BaseFormExtItemHolder(adapter: BlockAdapter, parent: ViewGroup) :
    BaseCollectionViewExtItemHolder(adapter, parent) {

    /**
     * data must already be bound when this is called, since the !! throws on null.
     */
    override fun getGroupIndex(): Int = data!!.getExtIndexInAncestor(100001)
    override fun getGroupItemCount(): Int = 0
}
