package com.next.space.cflow.editor.permission

import android.view.Gravity
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.dialog.BaseBottomSheetNavigationDialogFragment
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.model.isFree
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer

/**
 * Handles link validity section action
 */
class PermissionSettingFragmentLinkValidityPicker(private val fragment: PermissionSettingFragment) : Consumer<BlockDTO> {
    override fun accept(spaceBlock: BlockDTO) {
        // Free plans get the upgrade dialog instead of the validity picker.
        if (spaceBlock.planType.isFree()) {
            // A null uuid is sent as an empty string.
            UserProvider.instance.showCommonUpgradeDialog(spaceBlock.uuid ?: "")
            return
        }
        // The sheet uses the form style at full height.
        val sheet = BaseBottomSheetNavigationDialogFragment(SheetStyle.FORM_SHEET(fullHeight = true)) {
            // Show link validity select dialog
            LinkValiditySelectDialog(fragment.pageId, fragment.publicPermission?.linkValidDate).apply {
                // Each choice saves the permission at once, keeping the other fields of the
                // existing public permission.
                componentObservable.subscribe { result ->
                    val ops = BlockSubmit.setPermission(
                        pageId,
                        fragment.getExistPermissionDTO(fragment.publicPermission).apply {
                            // a negative value clears the validity date
                            linkValidDate = if (result.second < 0) null else result.second
                        }
                    )
                    // Submits in the current space. Errors go to the shared handler, and the
                    // reload runs only after a successful submit.
                    BlockRepository.submitAsCurrentSpaceTransArgs(ops.toOpListResult())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                        .subscribe {
                            fragment.initData()
                        }
                }
            }
        }
        // The tag names the sheet in the child fragment manager.
        sheet.show(fragment.childFragmentManager, "LinkValiditySelectDialog")
    }
}
