/*
 * Bottom sheet for picking a progress icon, reusing the progress color dialog's layout and
 * binding. ProgressIconAdapter gets a fixed list of icon strings, with the one from the "icon"
 * argument set as selected. A tap returns the tapped string as the result and dismisses the sheet.
 * The class has no factory, so callers must put the "icon" key into the arguments themselves.
 */
package com.next.space.cflow.table.ui.dialog

import android.os.Bundle
import android.view.View
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.cflow.arch.dialog.BaseBottomDialogFragment
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.databinding.DialogSelectProgressColorBinding
import com.next.space.cflow.table.ui.adapter.ProgressIconAdapter
import com.zenrorel.utils.RecyclerViewUtils

class SelectProgressIconDialog : BaseBottomDialogFragment<String>(R.layout.dialog_select_progress_color) {
    override val sheetStyle = SheetStyle.BOTTOM_SHEET
    private val binding by viewBinding(DialogSelectProgressColorBinding::bind)
    private val adapter = ProgressIconAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fallback equals the first list entry, so a missing argument selects the first icon.
        val icon = arguments?.getString("icon", "\u2b50\ufe0f") ?: "\u2b50\ufe0f"



        RecyclerViewUtils.clearItemAnimator(binding.recyclerView)
        binding.recyclerView.adapter = adapter
        adapter.setSelectIcon(icon)
        // Ten fixed entries; the list order is the display order.
        adapter.bindData(true, mutableListOf<String>().apply {
            add("\u2b50\ufe0f")
            add("\u2764\ufe0f")
            add("\ud83d\udca1")
            add("\ud83d\udd25")
            add("\ud83d\udc4d")
            add("\ud83d\ude00")
            add("\u2618\ufe0f")
            add("\ud83d\udfe1")
            add("\ud83d\udd37")
            add("\u2b1b")
        })
        // The clicked string goes back as the String result before the sheet closes.
        adapter.setOnItemClickListener { _, _, _, _, t ->
            setComponentResult(t)
            dismissAllowingStateLoss()
        }
    }

}
