package com.next.space.cflow.editor.permission

import kotlin.Pair

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.next.space.block.model.PermissionDTO.PermissionRole
import com.next.space.block.model.PermissionDTO.PermissionType
import com.next.space.cflow.arch.dialog.TopButtonStyle
import com.next.space.cflow.arch.dialog.showDialog
import com.next.space.cflow.editor.bean.PermissionsCategory
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.application.applicationContext

import io.reactivex.rxjava3.functions.Consumer

/**
 * Handles the role picked in the permission sheet for one member row; the Pair carries the sheet
 * and the chosen role.
 */
internal class CooperationFragmentRolePickHandler(
    private val adapter: MembersListAdapter,
    private val fragment: CooperationFragment,
    private val item: PermissionsCategory,
    private val dialog: SetPermissionDialog
) : Consumer<Pair<BottomSheetDialogFragment, PermissionRole>> {
    override fun accept(pair: Pair<BottomSheetDialogFragment, PermissionRole>) {
        // A setPermission hook on the cooperation type takes precedence, and the list is refreshed
        // with the current search text once it completes.
        if (adapter.cooperationType.setPermission != null) {
            adapter.cooperationType.setPermission!!.invoke(
                fragment.pageId, item, pair.second
            )
                .subscribe {
                    fragment.search(fragment.binding.tvSearch.text.toString())
                }
        } else {
            val me = UserProvider.getInstance().loginUserIdBlock
            // Lowering your own role below its current value, other than to EDITOR, asks for
            // confirmation first; a null current role counts as NONE.
            if (pair.second != PermissionRole.EDITOR
                && item.type == PermissionType.USER
                && item.userEntity?.uuid == me && pair.second < (item.role ?: PermissionRole.NONE)
            ) {
                //设为非可编辑, 并且item是自己
                showDialog(
                    dialog.parentFragmentManager,
                    TopButtonStyle.DELETE_2
                ) {
                    setTitle(applicationContext.getString(R.string.cooperationdialog_kt_str_0))
                    setLeftButtonText(applicationContext.getString(R.string.cooperationdialog_kt_str_1))
                    setRightButtonText(applicationContext.getString(R.string.cancel))
                    // The change is applied only from the left button, after the dialog is
                    // dismissed.
                    setLeftButtonListener {
                        dismiss()
                        fragment.setPermission(item, pair)
                    }
                    setRightButtonListener {
                        dismiss()
                    }
                }
            } else {
                // Every other change, including raising your own role, is applied without a
                // prompt.
                fragment.setPermission(item, pair)
            }
        }
    }
}
