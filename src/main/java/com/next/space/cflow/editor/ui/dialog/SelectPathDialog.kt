/*
 * Shows a bottom sheet listing the given path blocks, with a title chosen by block type. Tapping a
 * row closes the sheet, then passes the tapped block to the caller's listener.
 */
package com.next.space.cflow.editor.ui.dialog

import android.os.Bundle
import android.view.View
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.dialog.BaseBottomDialogFragment
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.editor.databinding.EditorDialogSelectPathBinding
import com.next.space.cflow.editor.ui.adapter.SelectPathAdapter
import com.zenrorel.application.applicationContext

/**
 * Constructor values are kept as fields and only read when the view is created, so they must be
 * set before the sheet is shown.
 */
class SelectPathDialog(
    private val pathList: List<BlockDTO>,
    private val blockType: BlockType = BlockType.Page,
    val listener: (BlockDTO) -> Unit
) : BaseBottomDialogFragment<Any>(com.next.space.cflow.editor.R.layout.editor_dialog_select_path) {

    override val sheetStyle = SheetStyle.BOTTOM_SHEET
    private val binding by viewBinding(EditorDialogSelectPathBinding::bind)
    /**
     * Built lazily on first use in onViewCreated, then kept for the dialog's lifetime.
     */
    private val selectPathAdapter by lazy {
        SelectPathAdapter()
    }

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        // Page gets one title string; every other block type shares the second.
        binding.title.text = if (blockType == BlockType.Page) applicationContext.getString(com.next.space.cflow.resources.R.string.editor_dialog_select_path_text_0) else applicationContext.getString(
            com.next.space.cflow.resources.R.string.selectpathdialog_kt_str_1)

        binding.recyclerView.adapter = selectPathAdapter
        selectPathAdapter.bindData(true, pathList)
        selectPathAdapter.setOnItemClickListener { adapter, holder, view, position, data: BlockDTO? ->
            dismiss()
            // A null item from the adapter throws here.
            listener(data!!)
        }
    }
}
