/*
 * Shows a bottom sheet that lists table properties, only some of which can be picked, and returns
 * the chosen property id to the caller. newInstance stores the list, the current selection and an
 * optional start and end bound in the fragment arguments. onViewCreated reads them back, marks
 * each row selectable or not, appends a divider and an end row, and hands the rows to
 * GotoPropertyAdapter. Tapping the title bar's right button reports the adapter's current pick, or
 * null, and closes the sheet.
 */
package com.next.space.cflow.table.ui.dialog

import android.os.Bundle
import android.view.View

import by.kirich1409.viewbindingdelegate.viewBinding

import com.jakewharton.rxbinding4.view.clicks
import com.next.space.cflow.arch.dialog.BaseBottomDialogFragment
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.databinding.DialogFormGotoPropertySelectionBinding
import com.next.space.cflow.table.model.TablePropertyAndSchema
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.putExtra

class FormLogicPropertySelectionDialog :
    BaseBottomDialogFragment<String>(R.layout.dialog_form_goto_property_selection) {
    private val binding: DialogFormGotoPropertySelectionBinding by viewBinding(
        DialogFormGotoPropertySelectionBinding::bind
    )

    private val propertyList: List<TablePropertyAndSchema> by bindExtra(KEY_PROPERTY_LIST, listOf())
    private val selectedProperty: String? by bindExtra(KEY_SELECTED_PROPERTY, null)
    /**
     * Both bounds are exclusive property ids, and a null or unmatched id leaves that side open.
     */
    private val selectablePropertyRange: Pair<String?, String?> by bindExtra(KEY_SELECTABLE_PROPERTY_RANGE, null to null)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            val (selectablePropertyStart, selectablePropertyEnd) = selectablePropertyRange
            // If the start property is at index 2, the first selectable index is 3. A missing
            // start gives -1 + 1 = 0, so every row from the first one can be selected.
            val selectStartIndex = propertyList.indexOfFirst { it.propertyDTO.property == selectablePropertyStart } + 1
            val selectEndIndexTemp = propertyList.indexOfFirst { it.propertyDTO.property == selectablePropertyEnd }
            val selectEndIndex = if (selectEndIndexTemp < 0) null else selectEndIndexTemp
            // With the start at index 0 and the end at index 3 of four rows, only rows 1 and 2 can
            // be selected. If the end has no match, there is no upper limit.
            val endSelectableIndex = selectEndIndex?.minus(1) ?: Int.MAX_VALUE
            val selectableRange = selectStartIndex..endSelectableIndex
            val list = propertyList.mapIndexedTo(mutableListOf<SelectionItem>()) { index, pair ->
                SelectionItem.Property(
                    index,
                    id = pair.propertyDTO.property,
                    name = pair.schemaDTO.name,
                    selectable = index in selectableRange
                )
            } +
                    SelectionItem.Divider +
                    SelectionItem.End(selectablePropertyEnd == null)
            // Only Property rows can match by id. If selectedProperty is null or not in the list,
            // nothing is preselected.
            val selected = list.find { (it as? SelectionItem.Property)?.id == selectedProperty }
                    as? SelectionItem.Property
            val recyclerView = recyclerView
            val adapter = GotoPropertyAdapter(selected).apply {
                bindData(true, list)
            }
            binding.titleBar.rightButton.clicks().subscribe {
                // The pick is read from the adapter when the button is clicked, so any change the
                // user made after the sheet opened is reported, not the initial selected value.
                val selectedProperty = adapter.selected
                setComponentResult(selectedProperty?.id)

                dismiss()
            }
            recyclerView.adapter = adapter
        }
    }

    companion object {

        fun newInstance(
            props: List<TablePropertyAndSchema>,
            selectedProperty: String?,
            selectablePropertyRange: Pair<String?, String?> = null to null
        ) =
            FormLogicPropertySelectionDialog().apply {
                putExtra(KEY_PROPERTY_LIST, props)
                // A null selection is not stored, so bindExtra falls back to its null default.
                selectedProperty?.let { putExtra(KEY_SELECTED_PROPERTY, it) }
                putExtra(KEY_SELECTABLE_PROPERTY_RANGE, selectablePropertyRange)
            }

        private const val KEY_PROPERTY_LIST = "property_list"
        private const val KEY_SELECTED_PROPERTY = "selected_property"
        private const val KEY_SELECTABLE_PROPERTY_RANGE = "selectable_property_range"
    }
}
