/*
 * Shows a bottom sheet with a grid of block types. Tapping one returns that BlockItem as the
 * dialog's result and closes the sheet. The grid's layout manager and data are set before the
 * adapter is attached, and the click listener is registered afterwards.
 */
package com.next.space.cflow.editor.ui.dialog

import android.os.Bundle
import android.project.com.editor_provider.model.BlockItem
import android.view.View
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.cflow.arch.dialog.BaseBottomDialogFragment
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.bean.InsertBlockType
import com.next.space.cflow.editor.databinding.DialogConversionBlockBinding
import com.next.space.cflow.editor.ui.adapter.BlockItemAdapter
import com.zenrorel.view.recyclerview.layoutmanager.AutoFitGridLayoutManager

class MindMapConversionDialog : BaseBottomDialogFragment<BlockItem>(R.layout.dialog_conversion_block) {
    override val sheetStyle: SheetStyle
        get() = SheetStyle.BOTTOM_SHEET

    private val binding by viewBinding<DialogConversionBlockBinding>()

    private val adapter = BlockItemAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A dim amount of zero leaves the content behind the sheet undarkened.
        setWindowDimAmount(0.0f)
        // The number of columns adapts to the list width, using BlockInsertFragment.dp84 as the
        // cell size.
        binding.blockList.layoutManager = AutoFitGridLayoutManager(context, BlockInsertFragment.dp84)
        initData()
        binding.blockList.adapter = adapter
        // The tapped item is set as the component result before dismiss(), so the result is
        // recorded while the dialog is still attached.
        adapter.setOnItemClickListener { baseAdapter, holder, itemView, position, item ->
            setComponentResult(item)
            dismiss()
        }
    }

    private fun initData() {
        // The list order is the display order in the grid, so adding or reordering entries here
        // changes where each type appears.
        adapter.bindData(true, listOf(
            InsertBlockType.InsertText.blockItem,
            InsertBlockType.InsertCheckBox.blockItem,
            InsertBlockType.InsertPage.blockItem,
            InsertBlockType.InsertBulletList.blockItem,
            InsertBlockType.InsertNumList.blockItem,
            InsertBlockType.InsertQuoteText.blockItem,
            InsertBlockType.InsertColorBgText.blockItem,
            InsertBlockType.InsertCode.blockItem,

            InsertBlockType.InsertEquation.blockItem
        ))
    }

}
