/*
 * Shows a bottom sheet with a transparent background that lists every PermissionDesc entry, with a
 * title naming the target. Tapping an entry returns that entry's allow flag as the dialog's
 * Boolean result and closes the sheet. Callers should build it through newInstance so that the
 * name reaches the title through the arguments bundle.
 */
package com.next.space.cflow.user.ui.fragment

import android.os.Bundle
import android.view.View

import androidx.core.os.bundleOf

import by.kirich1409.viewbindingdelegate.viewBinding

import com.next.space.cflow.arch.dialog.BaseBottomDialogFragment
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.user.R
import com.next.space.cflow.user.databinding.UserLayoutDialogSetPermissionBinding
import com.zenrorel.application.applicationContext
import com.zenrorel.application.activity.bindExtra

/**
 * 设置权限
 */
class SetPermissionDialog: BaseBottomDialogFragment<Boolean>(R.layout.user_layout_dialog_set_permission) {

    override val sheetStyle = SheetStyle.BOTTOM_SHEET
    private val binding: UserLayoutDialogSetPermissionBinding by viewBinding()
    /**
     * Filled from the arguments bundle under KEY_name, which newInstance sets.
     */
    private val name: String by bindExtra(KEY_name, "")

    companion object{
        private const val KEY_name = "name"
        fun newInstance(name: String):SetPermissionDialog{
            return SetPermissionDialog().apply {
                arguments = bundleOf(
                    KEY_name to name
                )
            }
        }
    }



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 设置背景为透明
        setWindowDimAmount(0f)
        // The name is substituted into the set_target_permission format string.
        binding.title.text = applicationContext.getString(com.next.space.cflow.resources.R.string.set_target_permission, name)

        val adapter = PermissionDescAdapter(requireContext())
        // The entries appear in the order of PermissionDesc.values().
        adapter.bindData(true, PermissionDesc.values().toList())
        adapter.setOnItemClickListener { _, _, _, _, block ->
            setComponentResult(block.allow)
            dismiss()
        }
        binding.recyclerView.adapter = adapter
    }

}
