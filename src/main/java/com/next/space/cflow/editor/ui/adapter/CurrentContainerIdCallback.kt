/*
 * Copies a column adapter's currentContainerId into its parent adapter. On each change it reads
 * the observed field's value and sets it on the parent's field.
 */
package com.next.space.cflow.editor.ui.adapter

import androidx.databinding.Observable
import androidx.databinding.ObservableField

class CurrentContainerIdCallback(
    private val observableField: ObservableField<String>,
    private val adapter: ColumnBlockAdapter
) : Observable.OnPropertyChangedCallback() {
    override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
        adapter.parentAdapter.currentContainerId.set(observableField.get())
    }
}
