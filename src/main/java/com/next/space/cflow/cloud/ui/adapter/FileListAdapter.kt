/*
 * Feeds block items to a RecyclerView, creating a list-row holder or a card holder depending on
 * whether the layout manager shows several grid columns. Full binds go through bindData, and
 * payload binds go through updateStatus or showBreathingView on the holder. Selection lives in a
 * FileSelection whose visible set is refreshed on each submitted list. Changes to the selection,
 * to selectionMode or to editorMode redraw the whole list.
 */
package com.next.space.cflow.cloud.ui.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewbinding.ViewBinding
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.cloud.ui.operation.FileSelection
import com.next.space.cflow.editor.bean.EditorMode
import com.zenrorel.utils.getDp
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerListAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.subjects.BehaviorSubject

@SuppressLint("NotifyDataSetChanged")
class FileListAdapter(
    val showSingleLine: Boolean = false,
) : XXFRecyclerListAdapter<ViewBinding?, BlockDTO>(
    object : DiffUtil.ItemCallback<BlockDTO>() {
        /**
         * Items match by uuid and count as unchanged only when they are equal as whole objects.
         */
        override fun areItemsTheSame(
            oldItem: BlockDTO,
            newItem: BlockDTO
        ): Boolean = oldItem.uuid == newItem.uuid
        override fun areContentsTheSame(
            oldItem: BlockDTO,
            newItem: BlockDTO
        ): Boolean = oldItem == newItem

    }
) {
    companion object {
        const val TYPE_LIST = 1
        const val TYPE_GRID = 2
        const val UPDATE_PROGRESS = 2000
    }

    // Holders read this in hideForMode, so a real change redraws every row, while setting the same
    // value does nothing.
    var editorMode: EditorMode? = null
        set(value) {
            if (value == field) return
            field = value
            notifyDataSetChanged()
        }

    val dp4 by lazy { getDp(4) }
    // 选择状态管理
    val selection = FileSelection()
    // Created with no value, so holders treat it as off until something emits, and every emission
    // redraws all rows.
    var selectionMode = BehaviorSubject.create<Boolean>()

    init {
        // Stable ids come from getItemId, which uses each item's _id.
        setHasStableIds(true);
        //监听数据变化
        selection.changes.subscribe(Consumer<Unit> {
            notifyDataSetChanged()
        })

        // Leaving selection mode clears the selection before the redraw, so rows lose their
        // checked state.
        selectionMode.subscribe { isSelectionMode ->
            if (!isSelectionMode) {
                // 退出选择模式时清空选择
                selection.clear()
            }
            notifyDataSetChanged()
        }
    }

    override fun getItemId(position: Int): Long {
        // Positions outside the list return 0 rather than throwing.
        if(position in 0..<data.size){
            return data[position]._id
        }
        return 0;
    }

    override fun onCreateBinding(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        viewType: Int
    ): ViewBinding? {
        // No shared binding is inflated here; each holder class inflates its own layout.
        return null
    }

    override fun getItemViewType(position: Int): Int {
        // 根据 RecyclerView 的布局类型返回不同的 viewType
        val layoutManager = recyclerView?.layoutManager
        when (layoutManager) {
            is GridLayoutManager -> {
                // A GridLayoutManager with one span, any other layout manager, or no attached
                // RecyclerView all count as the list layout.
                if(layoutManager.spanCount >1) return TYPE_GRID
            }
        }
        return TYPE_LIST
    }

    override fun onCreateItemHolder(
        v: ViewBinding?,
        viewGroup: ViewGroup,
        viewType: Int
    ): XXFViewHolder<ViewBinding?, BlockDTO?> {
        return when (viewType) {
            TYPE_LIST -> {
                FileItemListViewHolder(this, viewGroup)
            }
            TYPE_GRID -> {
                FileItemCardViewHolder(this, viewGroup)
            }
            else -> super.onCreateItemHolder(v, viewGroup, viewType)
        } as XXFViewHolder<ViewBinding?, BlockDTO?>
    }

    override fun onBindViewHolder(
        holder: XXFViewHolder<ViewBinding?, BlockDTO?>,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // With payloads, only the first element is checked. A value of 3000 shows the breathing
        // view, passing the second element if it is a String; any other value runs updateStatus. A
        // null item, or a holder that is not a BaseBindHolder, is skipped.
        if (payloads.isNotEmpty()) {
            // 局部刷新逻辑
            val item = getItem(position)
            if (item != null && holder is BaseBindHolder<*>) {
                if (payloads[0] == 3000) {
                    (holder as BaseBindHolder<ViewBinding>).showBreathingView(payloads.getOrNull(1) as? String)
                } else {
                    (holder as BaseBindHolder<ViewBinding>).updateStatus(item)
                }
            }
        } else {
            // 全量刷新
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun onBindHolder(
        holder: XXFViewHolder<ViewBinding?, BlockDTO?>,
        item: BlockDTO?,
        index: Int
    ) {
        // Full binds reach only holders built on BaseBindHolder and skip null items.
        if (holder is BaseBindHolder<*> && item != null) {
            (holder as BaseBindHolder<ViewBinding?>).bindData(index, item)
        }
    }

    override fun submitList(list: List<BlockDTO?>?, commitCallback: Runnable?) {
        // Both submitList overloads pass the non-null items to the selection as its visible
        // blocks, and a null list leaves that set unchanged.
        super.submitList(list, commitCallback)
        list?.let {
            selection.setVisibleBlocks(it.filterNotNull())
        }
    }

    /**
     * Inserts the items at index, keeping the rest of the list after them.
     */
    fun addItems(index: Int, items: Collection<BlockDTO>) {
        // Works on a copy of the current data, so the index must lie between 0 and its size, or
        // ArrayList throws IndexOutOfBoundsException.
        val next = ArrayList<BlockDTO?>(data)
        next.addAll(index, items)
        submitList(next)
    }

    override fun submitList(list: List<BlockDTO?>?) {
        super.submitList(list)
        list?.let {
            selection.setVisibleBlocks(it.filterNotNull())
        }
    }

}
