/*
 * Wraps another RecyclerView adapter and adds single selection: each row is a frame that holds the
 * inner adapter's holder plus a "selected" view, shown only at selectedPosition. Item count, view
 * types, ids, lifecycle callbacks and data observers are all passed straight to the inner adapter,
 * so positions in both adapters are the same. A click reports its position through
 * onItemClickListener, and the caller decides whether to set selectedPosition.
 */
package com.next.space.cflow.table.ui.adapter

import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.Adapter
import androidx.recyclerview.widget.RecyclerView.AdapterDataObserver
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.next.space.cflow.editor.R

class SingleSelectionAdapter<T : ViewHolder>(private val adapter: Adapter<T>) :
    Adapter<SingleSelectionViewHolder<T>>() {
    /**
     * Receives the clicked row's binding adapter position; it does not change the selection by
     * itself.
     */
    var onItemClickListener: ((Int) -> Unit)? = null

    /**
     * Null means no row is selected.
     */
    var selectedPosition: Int? = null
        set(value) {
            if (field != value) {
                // The old value is kept so both rows refresh: changing from 2 to 5 notifies 2 and
                // 5, while setting 3 when it is already 3 notifies nothing.
                val selectedPosition = field
                field = value
                if (selectedPosition != null) {
                    // This goes through the inner adapter because the RecyclerView's observer is
                    // registered there, not on this wrapper.
                    adapter.notifyItemChanged(selectedPosition)
                }
                if (value != null) {
                    adapter.notifyItemChanged(value)
                }
            }
        }

    override fun getItemViewType(position: Int): Int {
        return adapter.getItemViewType(position)
    }

    override fun getItemId(position: Int): Long {
        return adapter.getItemId(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SingleSelectionViewHolder<T> {
        return SingleSelectionViewHolder<T>(parent).apply {
            // The frame is passed as the parent, and addSubHolder then places the inner view
            // inside it.
            this.addSubHolder(adapter.onCreateViewHolder(binding.root, viewType))
        }
    }

    override fun onBindViewHolder(holder: SingleSelectionViewHolder<T>, position: Int) {
        holder.itemView.setOnClickListener {
            // The position is read at click time, so it stays current if items move without a rebind.
            val clickedPosition = holder.bindingAdapterPosition
            if (clickedPosition != RecyclerView.NO_POSITION) {
                onItemClickListener?.invoke(clickedPosition)
            }
        }
        // UI
        holder.binding.selected.isVisible = selectedPosition == position
        // The inner holder is bound at the same position, since both adapters share one position
        // space.
        adapter.onBindViewHolder(holder.subHolder, position)
    }

    override fun onBindViewHolder(
        holder: SingleSelectionViewHolder<T>,
        position: Int,
        payloads: List<Any?>
    ) {
        // Payloads are ignored, so every partial update does a full bind of both the frame and the
        // inner holder.
        this.onBindViewHolder(holder, position)
    }

    override fun getItemCount(): Int = adapter.itemCount

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        adapter.onAttachedToRecyclerView(recyclerView)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        adapter.onDetachedFromRecyclerView(recyclerView)
    }

    override fun onFailedToRecycleView(holder: SingleSelectionViewHolder<T>): Boolean {
        return adapter.onFailedToRecycleView(holder.subHolder)
    }

    override fun onViewAttachedToWindow(holder: SingleSelectionViewHolder<T>) {
        adapter.onViewAttachedToWindow(holder.subHolder)
    }

    override fun onViewDetachedFromWindow(holder: SingleSelectionViewHolder<T>) {
        adapter.onViewDetachedFromWindow(holder.subHolder)
    }

    override fun onViewRecycled(holder: SingleSelectionViewHolder<T>) {
        adapter.onViewRecycled(holder.subHolder)
    }

    override fun registerAdapterDataObserver(observer: AdapterDataObserver) {
        // Forwarding observers makes the inner adapter's notify calls reach the RecyclerView
        // directly; notify calls made on this wrapper reach no observer.
        adapter.registerAdapterDataObserver(observer)
    }

    override fun unregisterAdapterDataObserver(observer: AdapterDataObserver) {
        adapter.unregisterAdapterDataObserver(observer)
    }

    /**
     * Finds the outer holder through the tag that addSubHolder set on the inner item view. It
     * returns -1 when the view has no such tag, and NO_POSITION, also -1, when the holder is not
     * bound.
     */
    fun getAdapterPosition(itemView: View): Int {
        return (itemView.getTag(R.id.tag_parent_view_holder) as? ViewHolder)?.bindingAdapterPosition
            ?: -1
    }
}
