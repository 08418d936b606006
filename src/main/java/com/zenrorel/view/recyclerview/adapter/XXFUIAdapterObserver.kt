package com.zenrorel.view.recyclerview.adapter

import androidx.recyclerview.widget.RecyclerView

/**
 * An adapter observer that calls updateUI on every change of the adapter's data.
 */
abstract class XXFUIAdapterObserver : RecyclerView.AdapterDataObserver() {

    abstract fun updateUI()

    override fun onChanged() {
        updateUI()
    }

    override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
        updateUI()
    }

    override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
        updateUI()
    }

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        updateUI()
    }

    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
        updateUI()
    }

    override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
        updateUI()
    }
}
