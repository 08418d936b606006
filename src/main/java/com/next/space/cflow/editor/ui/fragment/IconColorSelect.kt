/*
 * A bottom sheet that lists the icon colors from EmotionRepository in a TagColorAdapter, marks the
 * color passed in, and returns the tapped item as its result. newInstance puts the color into the
 * arguments, selectColor reads it back, and onViewCreated attaches the adapter, marks that color,
 * loads the list and sets the click handler.
 */
package com.next.space.cflow.editor.ui.fragment

import android.os.Bundle
import android.view.View
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.block.common.color.BaseColorList
import com.next.space.block.common.color.BaseColorList.iconLibraryColor
import com.next.space.cflow.arch.dialog.BaseBottomDialogFragment
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.databinding.DialogSelectProgressColorBinding
import com.next.space.cflow.table.ui.dialog.TagColorAdapter
import com.next.space.repo.EmotionRepository
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.utils.RecyclerViewUtils

class IconColorSelect : BaseBottomDialogFragment<Int>(R.layout.dialog_select_progress_color) {
    override val sheetStyle: SheetStyle.BOTTOM_SHEET_KEYBOARD_EDIT_BAR = SheetStyle.BOTTOM_SHEET_KEYBOARD_EDIT_BAR
    private val binding by viewBinding(DialogSelectProgressColorBinding::bind)
    private val adapter by lazy {
        TagColorAdapter(
            getColor = {
                it.iconLibraryColor
            },
        )
    }

    /**
     * Read from the arguments under KEY_color; it is 0 when the arguments lack that key.
     */
    private val selectColor by bindExtra(KEY_color, 0)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.recyclerView.run {
            // With the item animator removed, item changes redraw without animation.
            RecyclerViewUtils.clearItemAnimator(this)
            adapter = this@IconColorSelect.adapter
        }
        adapter.setColor(selectColor)
        adapter.bindData(true,EmotionRepository.iconsRepo.iconColorList)
        // A tap hands the item to setComponentResult, then closes the sheet even if state was
        // already saved.
        adapter.setOnItemClickListener { _, _, _, _, item ->
            setComponentResult(item)
            dismissAllowingStateLoss()
        }
    }


    companion object {
        private const val KEY_color = "color"
        /**
         * Passing the color in the arguments bundle keeps it available when the system recreates
         * the fragment.
         */
        fun newInstance(color: Int,): IconColorSelect {
            val bundle :Bundle = Bundle()
            bundle.putInt(KEY_color, color)
            val fragment = IconColorSelect()
            fragment.arguments = bundle
            return fragment
        }
    }
}
