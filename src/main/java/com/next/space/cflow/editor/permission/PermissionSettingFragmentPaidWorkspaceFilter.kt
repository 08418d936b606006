package com.next.space.cflow.editor.permission

import android.view.View
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.model.isFree
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Emits the selected workspace unless it is on a free plan, in which case the upgrade dialog is shown.
 */
internal object PermissionSettingFragmentPaidWorkspaceFilter : Function<View, ObservableSource<out BlockDTO>> {
    override fun apply(it: View): ObservableSource<out BlockDTO> {
        // Free-plan workspaces are filtered out, so nothing downstream runs for them and the
        // upgrade dialog is the only feedback.
        return UserProvider.instance.getSelectWorkspace().filter { workspace: BlockDTO ->
            if (workspace.planType.isFree()){
                // A null workspace uuid is passed to the dialog as an empty string.
                UserProvider.instance.showCommonUpgradeDialog(workspace.uuid?:"")
                return@filter false
            }
            true
        }
    }
}
