package com.next.space.cflow.editor.permission

import com.next.space.block.model.PermissionDTO
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.model.ParentPermission
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.bean.PermissionsCategory
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Applies the role picked for one member row. A page that still inherits its parents' grants
 * cannot hold a lower role than the inherited one for the same member, so lowering it stops the
 * inheritance (setInheritPermission copies the parents' grants onto the page first); otherwise the
 * grant is set on the page directly. The list is refreshed afterwards.
 */
internal class CooperationFragmentSetPermissionClosure(
    private val params: PermissionDTO,
    private val item: PermissionsCategory,
    private val fragment: CooperationFragment,
) : Consumer<ParentPermission> {
    override fun accept(parent: ParentPermission) {
        val newRole = params.role ?: PermissionDTO.PermissionRole.NONE
        val inheritedRole = parent.parentCurrentPermission.role ?: PermissionDTO.PermissionRole.NONE
        if (!parent.isRestricted && newRole < inheritedRole) {
            fragment.setInheritPermission(parent.parentAllPermission, listOf(params))
            return
        }
        val setPermissionList = listOf(params)
        Observable.fromCallable(CooperationFragmentSetPermissionAcceptInlinedSendAppLogClosure1x1(setPermissionList, params))
            .subscribeOn(Schedulers.io())
            .onErrorComplete()
            .subscribe()
        BlockRepository.submitAsCurrentSpaceTransArgs(
            BlockSubmit.setPermission(fragment.pageId, setPermissionList).toOpListResult()
        )
            .observeOn(AndroidSchedulers.mainThread(), false)
            .compose(UIErrorTransformer(XXF.getErrorHandler(), 17, ErrorNoFilter))
            .subscribe(CooperationFragmentSetPermissionClosure1x6(fragment))
    }
}
