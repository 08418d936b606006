/*
 * Lets the user pick a color index for a mind map node from a list of 0 followed by
 * TagColor.colorList. The current color is passed in through the arguments bundle that newInstance
 * builds. initData reads that value in onViewCreated and marks it on the adapter. A tap returns
 * the chosen Int through setComponentResult and closes the sheet.
 */
package com.next.space.cflow.editor.ui.dialog

import android.os.Bundle
import android.view.View
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.block.common.color.BaseColorList
import com.next.space.cflow.arch.dialog.BaseBottomDialogFragment
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.databinding.DialogMindMapNodeThemeBinding
import com.next.space.cflow.table.ui.dialog.TagColorAdapter
import com.zenrorel.utils.RecyclerViewUtils
import android.project.com.editor_provider.widget.TagColor

class MindMapNodeThemeDialog : BaseBottomDialogFragment<Int>(R.layout.dialog_mind_map_node_theme) {
    override val sheetStyle: SheetStyle
        get() = SheetStyle.BOTTOM_SHEET_KEYBOARD_EDIT_BAR

    private val binding by viewBinding<DialogMindMapNodeThemeBinding>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
    }

    /**
     * The adapter is built lazily, on its first use in initData. Each value is turned into a
     * display color by BaseColorList.getTableProgressBlockColor.
     */
    private val adapter: TagColorAdapter by lazy {
        TagColorAdapter {
            BaseColorList.getTableProgressBlockColor(it)
        }
    }

    private fun initData() {
        // If there are no arguments or no stored color, the value falls back to -1, which is the
        // same value newInstance(null) produces.
        val color = arguments?.getInt(COLOR, -1) ?: -1
        RecyclerViewUtils.clearItemAnimator(binding.themeColorListView)
        binding.themeColorListView.adapter = adapter
        adapter.setColor(color)
        val list: MutableList<Int> = ArrayList()
        // 0 is prepended ahead of the palette, so the list holds one more entry than
        // TagColor.colorList. For example, a 10-color palette gives 11 items with 0 at position 0.
        list.add(0)
        list.addAll(TagColor.colorList)
        // The values are copied into a list typed Int? to match the adapter's element type.
        adapter.bindData(true, list.toMutableList<Int?>())
        adapter.setOnItemClickListener { baseAdapter, holder, itemView, position, item ->
            setComponentResult(item)
            // dismissAllowingStateLoss does not throw if the host's state has already been saved
            // when the tap arrives.
            dismissAllowingStateLoss()
        }

    }

    companion object {
        private const val COLOR = "color"

        /**
         * When color is null, no arguments bundle is attached, so initData falls back to -1.
         */
        fun newInstance(color: Int?): MindMapNodeThemeDialog {
            val dialog = MindMapNodeThemeDialog()
            if (color != null) {
                val arguments = Bundle().apply {
                    putInt(COLOR, color)
                }

                dialog.arguments = arguments
            }
            return dialog
        }

    }
}
