/*
 * Bottom sheet that lets the user pick a user-visible number format and returns that format's en
 * string as the component result. The current format comes in through the "number_format" argument
 * and preselects the matching row. Tapping a row only changes the local choice and its highlight.
 * Confirm delivers the choice and dismisses; cancel dismisses without setting a result.
 */
package com.next.space.cflow.table.ui.dialog

import android.os.Bundle
import android.view.View

import by.kirich1409.viewbindingdelegate.viewBinding

import com.next.space.cflow.arch.dialog.BaseBottomDialogFragment
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.databinding.DialogTableNumberPropertyBinding
import com.next.space.cflow.table.model.PropertyNumberFormat
import com.next.space.cflow.table.ui.adapter.NumberPropertyAdapter
import com.zenrorel.utils.RecyclerViewUtils

class TableNumberPropertyDialog : BaseBottomDialogFragment<String>(R.layout.dialog_table_number_property) {
    companion object {
        fun newInstance(numberFormat: String): TableNumberPropertyDialog {
            val bundle = Bundle().apply {
                putString("number_format", numberFormat)
            }
            return TableNumberPropertyDialog().apply {
                arguments = bundle
            }
        }
    }

    private val binding: DialogTableNumberPropertyBinding by viewBinding()

    /**
     * Current choice; if no row is tapped, confirm returns the incoming value unchanged, even one
     * matching no visible format.
     */
    lateinit var numberFormat: String

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument becomes "", which skips preselection below.
        numberFormat = arguments?.getString("number_format") ?: ""
        val formats =
            PropertyNumberFormat.values().filter { it.userVisible }
        val adapter = NumberPropertyAdapter()
        if (numberFormat.isNotEmpty()) {
            // An unmatched or hidden format gives null, so no row is highlighted.
            val format = formats.firstOrNull() { it.en == numberFormat }
            adapter.setSelectFormat(format?.en)
        }
        RecyclerViewUtils.clearItemAnimator(binding.recyclerView)
        binding.recyclerView.adapter = adapter
        adapter.bindData(true, formats)
        adapter.setOnItemClickListener { _, _, _, _, item ->
            numberFormat = item.en
            adapter.setSelectFormat(numberFormat)
        }
        binding.btnAction.setOnClickListener {
            // The result is set before dismissing so it is delivered with the closing sheet.
            setComponentResult(numberFormat)
            dismissAllowingStateLoss()
        }
        binding.btnCancel.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }
}
