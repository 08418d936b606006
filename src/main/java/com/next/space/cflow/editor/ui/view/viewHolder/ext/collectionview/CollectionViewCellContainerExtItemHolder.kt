/*
 * Row that hosts a nested RecyclerView for a collection view, created on first access, and reports
 * no width offset.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview

import android.view.ViewGroup
import androidx.recyclerview.widget.HookRecyclerView
import androidx.recyclerview.widget.RecyclerView
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.editor.ui.view.viewHolder.IExceedsWidthViewHolder

/**
 * 存放CollectionView
 */
open class CollectionViewCellContainerExtItemHolder(adapter: BlockAdapter, parent: ViewGroup) :
    BaseCollectionViewExtItemHolder(adapter, parent), IExceedsWidthViewHolder {


    // 首次使用时创建并加入根布局
    val cellContainer: RecyclerView by lazy {
        HookRecyclerView(itemView.context).apply {
            itemAnimator = null
            overScrollMode = RecyclerView.OVER_SCROLL_NEVER
            // Added to rootViewGroup at full width (-1 is MATCH_PARENT) with wrap-content height,
            // with item animations and overscroll effects turned off.
            rootViewGroup.addView(this, -1, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * Writes zero into both offset slots.
     */
    override fun getWidthOffset(outOffset: IntArray) {
        outOffset[0] = 0
        outOffset[1] = 0
    }

}
