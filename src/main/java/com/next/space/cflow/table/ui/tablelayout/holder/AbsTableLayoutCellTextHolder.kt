/*
 * Supplies a text cell's content by inflating LayoutTableItemTextBinding unattached to the
 * container, and the base class then adds it. The binding is lateinit because it is assigned while
 * the base constructor runs.
 */
package com.next.space.cflow.table.ui.tablelayout.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.next.space.cflow.editor.databinding.LayoutTableItemTextBinding

abstract class AbsTableLayoutCellTextHolder(parent: ViewGroup) : AbsTableLayoutCellHolder(parent.context) {
    lateinit var binding: LayoutTableItemTextBinding

    override fun onCreateContentView(container: ViewGroup): View =
        LayoutTableItemTextBinding.inflate(LayoutInflater.from(container.context), container, false)
            .also { binding = it }.root
}
