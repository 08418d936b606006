/*
 * Makes the visible rows the stored data filtered by a keyword predicate given at construction. A
 * new keyword value triggers a full refresh, and getItemCount and getItem read the filtered list.
 * Only appending a single item is supported; the other mutators throw NotImplementedError.
 */
package com.next.space.cflow.editor.ui.adapter

import androidx.viewbinding.ViewBinding
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerAdapter

abstract class AbsFilterableAdapter<V : ViewBinding, T>(
    private val filter: (T, String) -> Boolean
) : XXFRecyclerAdapter<V, T>() {
    var keyword: String? = null
        /**
         * 搜索关键字，变化时刷新列表
         */
        set(value) {
            if (field != value) {
                field = value
                notifyDataSetChanged()
            }
        }

    /**
     * A null or blank keyword returns the backing list itself. Otherwise a new list is built on
     * each call. For example, data Apple and Banana with keyword "an" under a case-insensitive
     * contains test gives only Banana.
     */
    fun getCurrentList(): MutableList<T> {
        val keyword = keyword
        if (keyword.isNullOrBlank()) {
            return data
        }
        return data
            .filter { filter.invoke(it, keyword) }
            .toMutableList()
    }

    // The shown rows are the filtered list, so count and position lookups go through it.
    override fun getItemCount(): Int = getCurrentList().size

    /**
     * An index past the filtered list's end gives null instead of throwing.
     */
    override fun getItem(index: Int): T? = getCurrentList().getOrNull(index)

    override fun clearData() {
        throw NotImplementedError()
    }

    /**
     * Appends to the unfiltered data. The refresh re-runs the filter, so the new item appears only
     * if it matches the current keyword.
     */
    override fun addItem(t: T) {
        data.add(t)
        notifyDataSetChanged()
    }

    override fun addItem(index: Int, t: T) {
        throw NotImplementedError()
    }

    override fun addItems(datas: Collection<T>) {
        throw NotImplementedError()
    }

    override fun addItems(index: Int, datas: Collection<T>) {
        throw NotImplementedError()
    }

    fun updateItem(t: T): Boolean {
        throw NotImplementedError()
    }

    override fun updateItem(index: Int, t: T) {
        throw NotImplementedError()
    }

    override fun removeItem(index: Int): T {
        throw NotImplementedError()
    }

    override fun removeItem(t: T): Boolean {
        throw NotImplementedError()
    }
}
