package com.next.space.cflow.editor.permission

import com.next.space.cflow.block.model.TransactionResult

import io.reactivex.rxjava3.functions.Consumer

/**
 * After a permission transaction, the list is refreshed with whatever text is in the search box.
 */
internal class CooperationFragmentPermissionSetResearcher(private val fragment: CooperationFragment) :
    Consumer<TransactionResult<Unit>> {
    override fun accept(it: TransactionResult<Unit>) {
        fragment.search(fragment.binding.tvSearch.text.toString())
    }
}
