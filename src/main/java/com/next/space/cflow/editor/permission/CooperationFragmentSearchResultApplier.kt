package com.next.space.cflow.editor.permission

import android.project.com.editor_provider.model.isEditorForUser
import com.next.space.block.model.PermissionDTO
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.bean.PermissionsCategory
import com.next.space.cflow.user.provider.UserProvider

import com.zenrorel.rxjava.bindLifecycle
import io.reactivex.rxjava3.functions.Consumer

/**
 * Applies search results by binding the list, publishing the guest count and reporting the total
 * size.
 */
internal class CooperationFragmentSearchResultApplier(private val fragment: CooperationFragment) :
    Consumer<List<PermissionsCategory>> {
    override fun accept(permissionList: List<PermissionsCategory>) {
        fragment.adapter.bindData(true, permissionList)
        fragment.invitedCountSub.onNext(permissionList.count { it.isGuest })
        fragment.setComponentResult(permissionList.size)
        // The reset button can appear only in PERMISSION mode when no entry holds the EDITOR role.
        if (fragment.cooperationType == CooperationType.PERMISSION
            && permissionList.firstOrNull { it.role == PermissionDTO.PermissionRole.EDITOR } == null
        ) {
            // Only a user who is an editor of the page's workspace sees the reset button.
            UserProvider.getInstance().loginUserId
                .zipWith(BlockRepository.getPage(fragment.pageId)
                    .flatMap(WorkspaceLookup), UserIdWithBlock
                )
                .bindLifecycle(fragment.viewLifecycleOwner)
                .subscribe({ (userId, block) ->
                    if (block.isEditorForUser(userId)) {
                        fragment.binding.resetPermission
                            .makeVisible()
                    } else {
                        fragment.binding.resetPermission
                            .makeGone()
                    }
                }, {
                    fragment.binding.resetPermission.makeGone()
                })
        } else {
            // Any other mode, or a list that already has an editor, hides it.
            fragment.binding.resetPermission.makeGone()
        }
    }
}
