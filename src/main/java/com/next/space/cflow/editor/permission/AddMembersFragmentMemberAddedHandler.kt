package com.next.space.cflow.editor.permission

import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.model.TransactionResult
import com.next.space.cflow.resources.R
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.bus.RxBus

import io.reactivex.rxjava3.functions.Consumer

/**
 * Runs after the permission transaction succeeds.
 */
internal class AddMembersFragmentMemberAddedHandler(private val fragment: AddMembersFragment) :
    Consumer<TransactionResult<Unit>> {
    override fun accept(it: TransactionResult<Unit>) {
        ToastUtils.showToast(getApplicationContext().getString(R.string.add_success))
        //操作成功后刷新数据
        fragment.search(fragment.binding.tvSearch.text.toString())
        //添加完成需要对其进行同步操作

        BlockRepository.syncAllNotes()

        // Notifies other screens that permissions changed.
        RxBus.postEvent(PermissionSetListener())
    }
}
