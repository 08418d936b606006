/*
 * Shows a block that lays its children out in side-by-side columns, with each column hosted by a
 * RecyclerView inside a ColumnContainerLayout. On bind, the item's column data goes to that
 * layout. Focus and highlight requests are routed to the column whose items contain the target
 * block uuid, matching columns to child views by position.
 */
package com.next.space.cflow.editor.ui.view.viewHolder

import android.project.com.editor_provider.model.BlockResponse
import android.view.ViewGroup
import androidx.core.view.children
import androidx.core.view.get
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import androidx.recyclerview.widget.HookRecyclerView
import androidx.recyclerview.widget.RecyclerView
import com.next.space.cflow.editor.block.columnData
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.editor.ui.adapter.ColumnBlockAdapter
import com.next.space.cflow.editor.ui.widget.ColumnContainerLayout
import com.next.space.cflow.editor.ui.widget.IFocusableViewHolder
import com.next.space.cflow.editor.utils.BlockFocusUtils
import com.zenrorel.utils.getDp
import io.reactivex.rxjava3.core.Observable

class EditorItemViewHolderColumnContainer(adapter: BlockAdapter,parent: ViewGroup) :
    CompatEditorItemViewHolder(adapter,parent), IFocusableViewHolder {
    /**
     * The parent is cast to RecyclerView, so this holder can only be created inside a
     * RecyclerView; any other parent throws ClassCastException.
     */
    private val containerView = ColumnContainerLayout(parent as RecyclerView, adapter)

    init {
        rootViewGroup.apply {
            // Clipping is off so column content can draw beyond this row's bounds and padding. The
            // rows get 12dp of vertical padding and no right margin.
            clipChildren = false
            clipToPadding = false
            updatePadding(top = getDp(12),bottom = getDp(12))
            updateLayoutParams<ViewGroup.MarginLayoutParams> {
                rightMargin = 0
            }
            // Width -1 is MATCH_PARENT, so the container fills the row and its height wraps the
            // columns.
            addView(containerView, -1, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

    }

    override fun onBindItem(item: BlockResponse) {
        super.onBindItem(item)
        // Without column data, the container keeps whatever columns it was last given.
        val columns = item.columnData ?: return
        containerView.setColumns(item,columns)
    }

    override fun requestFocus(
        focusInfo: BlockFocusUtils.FocusInfo,
        dispAtTips: Boolean
    ): Observable<Boolean> {
        // The scan is deferred until subscription. It emits true after asking the first column
        // that contains the uuid, and has a child view, to locate its index; otherwise it emits
        // false.
        return Observable.fromCallable {
            val columns = data?.columnData ?: return@fromCallable  false
            for ((index, column) in columns.withIndex()) {
                val itemIndex = column.items.indexOfFirst { it.block.uuid == focusInfo.uuid }
                // A column is only used when a child exists at the same position. Column 2 with
                // only two children is skipped even if it holds the block.
                if (itemIndex >= 0 && index in 0..< containerView.childCount) {
                    val recyclerView = containerView[index] as HookRecyclerView
                    (recyclerView.adapter as BlockAdapter).locationIndex()
                    return@fromCallable true
                }
            }
            return@fromCallable false
        }
    }

    override fun showBreathingView(uuid: String?) {
        val columns = data?.columnData ?: return
        for ((columnIndex, column) in columns.withIndex()) {
            val itemIndex = column.items.indexOfFirst { it.block.uuid == uuid }
            if (itemIndex >= 0 && columnIndex in 0..< containerView.childCount) {
                val recyclerView = containerView[columnIndex] as HookRecyclerView
                // Only view holders currently attached to the column's RecyclerView are searched.
                // A block that is scrolled out of view is not highlighted.
                val viewHolders = recyclerView.children.mapNotNull { recyclerView.getChildViewHolder(it) as? BaseEditorBlockViewHolder }
                viewHolders.firstOrNull { (it.itemData?.block?.uuid) == uuid }?.showBreathingView(uuid)
            }
        }
    }

    /**
     * 获取每一列的适配器
     */
    /** Property form of getColumnAdapters(). */
    val columnAdapters: List<ColumnBlockAdapter>
        @JvmName("columnAdaptersValue") get() = getColumnAdapters()

    fun getColumnAdapters(): List<ColumnBlockAdapter> {
        // Adapters come back in child order. Children that are not RecyclerViews, or whose adapter
        // is not a ColumnBlockAdapter, are left out.
        return containerView.children.mapNotNull { it->
            (it as? RecyclerView)?.adapter as? ColumnBlockAdapter
        }.toList()
    }
}
