/*
 * Shows a bottom sheet of column counts to insert. A tap publishes the chosen count as the
 * dialog's result and then dismisses the sheet. The list is built once in onViewCreated from an
 * inclusive range. Each row is labelled through a string resource filled with the count.
 */
package com.next.space.cflow.editor.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import by.kirich1409.viewbindingdelegate.viewBinding

import com.next.space.cflow.arch.dialog.BaseBottomDialogFragment
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.databinding.AdapterItemSimpleSelectionBinding
import com.next.space.cflow.editor.databinding.DialogInsertColumnBinding
import com.zenrorel.application.getApplicationContext
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

class InsertColumnDialog : BaseBottomDialogFragment<Int?>(R.layout.dialog_insert_column) {

    override val sheetStyle: SheetStyle.BOTTOM_SHEET = SheetStyle.BOTTOM_SHEET
    private val binding: DialogInsertColumnBinding by viewBinding(DialogInsertColumnBinding::bind)
    /**
     * The upper bound is inclusive, so a value of 4 gives the rows 1, 2, 3 and 4.
     */
    private val maxInsertSize = 4

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Kept in a local because `this` inside the nested apply blocks means the RecyclerView and
        // then the adapter, not the dialog.
        val dialog = this
        binding.recyclerView.apply {
            val adapter = InsertColumnAdapter().apply {
                bindData(true, IntRange(1, maxInsertSize).toList())
                setOnItemClickListener { _, _, _, _, item ->
                    dialog.setComponentResult(item)
                    dialog.dismiss()
                }
            }
            this.adapter = adapter
        }
    }

    private class InsertColumnAdapter :
        XXFRecyclerAdapter<AdapterItemSimpleSelectionBinding, Int>() {
        override fun onCreateBinding(
            inflater: LayoutInflater,
            viewGroup: ViewGroup?,
            viewType: Int
        ): AdapterItemSimpleSelectionBinding {
            return AdapterItemSimpleSelectionBinding.inflate(inflater, viewGroup, false)
        }

        override fun onBindHolder(
            holder: XXFViewHolder<AdapterItemSimpleSelectionBinding, Int>?,
            item: Int?,
            index: Int
        ) {
            // Null holders or items are skipped, leaving the row's existing text as it was.
            if (holder == null || item == null) return
            holder.binding?.let { binding ->
                binding.content?.text =
                    getApplicationContext().getString(
                        com.next.space.cflow.resources.R.string.target_count_column,
                        "$item \u680f"
                    )
            }
        }
    }
}
