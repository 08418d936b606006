/*
 * Bottom sheet for picking a progress color. It reads the current color from its "color" argument
 * and shows TagColor.colorList in a RecyclerView with that color set on the adapter. A tap hands
 * the tapped item back through setComponentResult and closes the sheet. Build it with newInstance
 * so that the argument is present.
 */
package com.next.space.cflow.table.ui.dialog

import android.graphics.Color
import android.os.Bundle
import android.project.com.editor_provider.widget.TagColor
import android.view.View
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.block.common.color.BaseColorList
import com.next.space.cflow.arch.dialog.BaseBottomDialogFragment
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.databinding.DialogSelectProgressColorBinding
import com.zenrorel.utils.RecyclerViewUtils

class SelectProgressColorDialog :
    BaseBottomDialogFragment<Int>(R.layout.dialog_select_progress_color) {

    override val sheetStyle = SheetStyle.BOTTOM_SHEET_KEYBOARD_EDIT_BAR

    private val binding by viewBinding(DialogSelectProgressColorBinding::bind)
    /**
     * Built lazily, on its first use in onViewCreated; the lambda passes each entry through
     * BaseColorList.getTableProgressBlockColor.
     */
    private val adapter: TagColorAdapter by lazy {
        TagColorAdapter { BaseColorList.getTableProgressBlockColor(it) }
    }

    companion object {
        fun newInstance(color: Int): SelectProgressColorDialog {
            return SelectProgressColorDialog().apply {
                // The key must match the one read in onViewCreated, or the dialog falls back to
                // white.
                arguments = Bundle().apply { putInt("color", color) }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // White is used both when arguments is null and when the key is absent.
        val color = arguments?.getInt("color", Color.WHITE) ?: Color.WHITE


        RecyclerViewUtils.clearItemAnimator(binding.recyclerView)
        binding.recyclerView.adapter = adapter
        adapter.setColor(color)
        adapter.bindData(true, TagColor.colorList)
        // Returning the result before dismissing keeps it from being lost;
        // dismissAllowingStateLoss avoids an exception if the state was already saved.
        adapter.setOnItemClickListener { _, _, _, _, t ->
            setComponentResult(t)
            dismissAllowingStateLoss()

        }
    }
}
