/*
 * Observer for a string ObservableField: on each change it copies the field's current value into
 * the adapter's lastContainerId, then invalidates the adapter's RecyclerView.
 */
package com.next.space.cflow.editor.ui.adapter

import androidx.databinding.Observable
import androidx.databinding.ObservableField

/**
 * Description:当前根容器id变动后记录到adapter，并调用recyclerView.invalidate()
 */
class BaseBlockAdapterContainerIdChangeCallback(
    private val field: ObservableField<String>,
    private val adapter: BaseBlockAdapter,
) : Observable.OnPropertyChangedCallback() {
    override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
        adapter.lastContainerId = field.get()
        // Does nothing when the adapter holds no RecyclerView.
        adapter.recyclerView?.invalidate()
    }
}
