package com.next.space.cflow.editor.permission

import kotlin.Pair

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.next.space.block.model.PermissionDTO

import io.reactivex.rxjava3.functions.Consumer

/**
 * Adapts the Rx chooser callback to a plain lambda, passing on only the selected role.
 */
internal class CooperationInviteByLinkPageRolePickForwarder(
    private val onSelectRole: (PermissionDTO.PermissionRole) -> Unit
) : Consumer<Pair<BottomSheetDialogFragment, PermissionDTO.PermissionRole>> {
    override fun accept(it: Pair<BottomSheetDialogFragment, PermissionDTO.PermissionRole>) {
        // The dialog in the pair's first slot is ignored here.
        onSelectRole(it.second)
    }
}
