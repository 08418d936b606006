/*
 * Shows permission roles in a bottom sheet for one named member or a space, and returns the role
 * the user taps. newInstance packs the name, cooperation type, optional current role and flags
 * into arguments, storing enums by ordinal. The fields read these back and rebuild the enums by
 * indexing values(). The offered roles come from the cooperation type's getChooseOption, given the
 * current role, isSpace and isGuest. Tapping an item sets that role as the result and dismisses
 * the sheet.
 */
package com.next.space.cflow.editor.permission

import android.os.Bundle
import android.view.View
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.block.model.PermissionDTO
import com.next.space.cflow.arch.dialog.BaseBottomDialogFragment
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.databinding.EditorDialogSetPermissionBinding
import com.zenrorel.application.applicationContext
import com.zenrorel.application.activity.bindExtra

class SetPermissionDialog : BaseBottomDialogFragment<PermissionDTO.PermissionRole>(R.layout.editor_dialog_set_permission) {

    override val sheetStyle = SheetStyle.BOTTOM_SHEET

    private val binding: EditorDialogSetPermissionBinding by viewBinding(EditorDialogSetPermissionBinding::bind)

    private val name by bindExtra(KEY_name, "")
    /**
     * Nullable with no default, because newInstance writes the role key only when a current role
     * exists.
     */
    private val roleInt by bindExtra<Int>(KEY_role)
    private val isSpace by bindExtra(KEY_is_space, false)
    private val isGuest by bindExtra(KEY_is_guest, false)
    private val typeInt by bindExtra(KEY_type,0)
    /**
     * Works only while type was stored as a CooperationType ordinal; for example, ordinal 1
     * becomes values()[1].
     */
    private val cooperationType by lazy { CooperationType.values()[typeInt] }

    /**
     * Stays null when no role was passed, so the adapter and getChooseOption receive null rather
     * than a default role.
     */
    private val currentRole by lazy {
        if(roleInt != null ){
            PermissionDTO.PermissionRole.values()[roleInt!!]
        } else null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A dim amount of 0 leaves the screen behind the sheet undarkened.
        setWindowDimAmount(0f)

        // With an empty name the title is hidden; otherwise the name is placed into the
        // set_target_permission string.
        if (name.isEmpty()) {
            binding.title.makeGone()
        } else {
            binding.title.text = applicationContext.getString(com.next.space.cflow.resources.R.string.set_target_permission,name)
        }

        binding.recyclerView.adapter =
            PermissionDescAdapter(currentRole, requireContext()).apply {
                // The result is set before dismiss, so the chosen role is delivered as the sheet
                // closes.
                setOnItemClickListener { adapter, holder, itemView, position, data ->
                    setComponentResult(data.role)
                    dismiss()
                }

                bindData(true, cooperationType.getChooseOption.invoke(currentRole,isSpace,isGuest))
            }
    }

    companion object{
        private const val KEY_name = "name"
        private const val KEY_role = "role"
        private const val KEY_is_space = "is_space"
        private const val KEY_is_guest = "is_guest"
        private const val KEY_type = "type"

        fun newInstance(name: String, isGuest: Boolean = false, currentRole: PermissionDTO.PermissionRole?, isSpace: Boolean = false, type : CooperationType): SetPermissionDialog {
            return Bundle().apply {
                putString(KEY_name, name)
                putInt(KEY_type, type.ordinal)
                // With a null role no key is written, so roleInt reads back as null.
                currentRole?.let {
                    putInt(KEY_role, it.ordinal)
                }
                putBoolean(KEY_is_space, isSpace)
                putBoolean(KEY_is_guest, isGuest)
            }.let { bundle ->
                SetPermissionDialog().apply { arguments = bundle }
            }
        }
    }

}
