/*
 * Shows a bottom sheet for one workspace member, with a title that names the member and a check on
 * the current role. The sheet lets the user switch the member between editor and writer or remove
 * them. The space id and member are read from arguments stored under the companion keys. Each step
 * stops early when either one is missing. The outcome is reported through componentResult as a
 * Boolean. Removal opens a separate confirmation dialog on parentFragmentManager, and that
 * dialog's buttons set the result on this sheet.
 */
package com.next.space.cflow.user.ui.fragment

import android.os.Bundle
import android.view.View
import com.next.space.block.model.PermissionDTO
import com.next.space.cflow.arch.dialog.BaseBottomDialogFragment
import com.next.space.cflow.arch.dialog.TopButtonStyle
import com.next.space.cflow.arch.dialog.applyStyleDelete2
import com.next.space.cflow.arch.dialog.clearFocusFlags
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.arch.dialog.showDialog
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.databinding.UserDialogMemberEditorBinding
import com.next.space.cflow.user.model.WorkspaceMemberDTO
import com.next.space.cflow.user.provider.getDisplayName
import com.next.space.cflow.user.repo.WorkspaceMemberRepository
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.utils.ToastUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class MemberEditorDialog : BaseBottomDialogFragment<Boolean>(com.next.space.cflow.user.R.layout.user_dialog_member_editor) {
    override val sheetStyle: SheetStyle.BOTTOM_SHEET
        get() = SheetStyle.BOTTOM_SHEET

    /**
     * Both extras are nullable, so every method that needs them returns early when they are
     * absent.
     */
    private val spaceId by bindExtra<String>(KEY_SPACE_ID)
    private val member by bindExtra<WorkspaceMemberDTO>(KEY_MEMBER)

    override fun onStart() {
        super.onStart()
        // The window is reached through dialog?.window, so nothing happens when there is no
        // dialog.
        dialog?.window?.clearFocusFlags()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When the member extra is missing, the view is left as it is, with no title, role marks
        // or listeners.
        val member = member ?: return
        val binding = UserDialogMemberEditorBinding.bind(view)
        binding.dialogTitle.text =
            getString(R.string.user_member_editor_title, member.user.getDisplayName().name)
        // Only EDITOR shows the editor check. Every other role, WRITER included, shows the writer
        // check.
        when (member.role) {
            PermissionDTO.PermissionRole.EDITOR -> {
                binding.roleEditorSelected.visibility = View.VISIBLE
                binding.roleWriterSelected.visibility = View.GONE
            }

            else -> {
                binding.roleEditorSelected.visibility = View.GONE
                binding.roleWriterSelected.visibility = View.VISIBLE
            }
        }
        binding.toRoleEditor.clicksThrottle().subscribe {
            setRole(PermissionDTO.PermissionRole.EDITOR)
        }
        binding.toRoleWriter.clicksThrottle().subscribe {
            setRole(PermissionDTO.PermissionRole.WRITER)
        }
        binding.remove.applyStyleDelete2()
        // The confirmation dialog is shown first and this sheet is dismissed right away. The
        // confirmation lives in parentFragmentManager, not under this sheet.
        binding.remove.clicksThrottle().subscribe {
            showRemoveDialog(member)
            dismiss()
        }
    }

    /**
     * Example: the member is EDITOR and the user taps editor, so componentResult becomes false. If
     * the user taps writer instead, setMemberRole is sent and componentResult becomes true once it
     * emits. In both cases the sheet dismisses at once. A missing space id, member or user uuid
     * makes it return without dismissing.
     */
    private fun setRole(role: PermissionDTO.PermissionRole) {
        val member = member ?: return
        val spaceId = spaceId ?: return
        val userId = member.user.uuid ?: return
        if (member.role != role) {
            // The dismiss below does not wait for this request to finish.
            WorkspaceMemberRepository.setMemberRole(spaceId, userId, role)
                .subscribe {
                    componentResult = true
                }
        } else {
            componentResult = false
        }
        dismiss()
    }

    private fun showRemoveDialog(member: WorkspaceMemberDTO) {
        val spaceId = spaceId ?: return
        val userId = member.user.uuid ?: return
        // The left button confirms the removal and the right button cancels it.
        showDialog(parentFragmentManager, TopButtonStyle.DELETE_2) { _ ->
            setTitle(this@MemberEditorDialog.getString(R.string.user_member_remove_title))
            setContent(
                this@MemberEditorDialog.getString(
                    R.string.user_member_remove_description,
                    member.user.getDisplayName().name
                )
            )
            setLeftButtonText(
                applicationContext.getString(R.string.workspacemembersfragment_kt_str_0)
            )
            setRightButtonText(this@MemberEditorDialog.getString(R.string.cancel))
            setLeftClickListener {
                // The delete result is delivered on the main thread, and an error becomes false.
                // The subscriber therefore always receives a value and picks the success or
                // failure toast from it.
                WorkspaceMemberRepository.deleteMember(spaceId, userId)
                    .observeOn(
                        AndroidSchedulers.mainThread(),
                        false
                    )
                    .onErrorReturnItem(false)
                    .subscribe {
                        // componentResult is set to true whether the delete succeeded or failed,
                        // and only the toast differs.
                        this@MemberEditorDialog.componentResult = true
                        if (it) {
                            ToastUtils.showToast(applicationContext.getString(R.string.workspacemembersfragment_kt_str_1))
                        } else {
                            ToastUtils.showToast(applicationContext.getString(R.string.workspacemembersfragment_kt_str_2))
                        }
                    }
                // dismiss runs right after the request starts, not when it completes.
                dismiss()
            }
            setRightClickListener {
                // Cancelling reports false, meaning nothing changed.
                this@MemberEditorDialog.componentResult = false
                dismiss()
            }
        }
    }

    companion object {
        /**
         * These keys are the argument names that bindExtra reads, so callers must use them when
         * creating the dialog.
         */
        const val KEY_MEMBER = "member"
        const val KEY_SPACE_ID = "space_id"
    }
}
