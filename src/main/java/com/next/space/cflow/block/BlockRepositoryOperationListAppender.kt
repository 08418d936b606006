package com.next.space.cflow.block

import com.next.space.block.request.OperationDTO
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import com.zenrorel.speed.collections.toMutableListOrCast

internal class BlockRepositoryOperationListAppender<T : List<OperationDTO>>(
    private val otherOpList: Observable<T>,
) :
    Function<List<OperationDTO>,
            ObservableSource<out List<OperationDTO>>> {

    /**
     * Appends the other list's operations to pre in place and emits that same list.
     */
    override fun apply(preList: List<OperationDTO>): ObservableSource<out List<OperationDTO>> {
        val pre = preList.toMutableListOrCast()
        return otherOpList.map<List<OperationDTO>> {
            it
        }.defaultIfEmpty(listOf()).flatMap {
            pre.addAll(it)
            return@flatMap Observable.just(pre)
        }
    }

}
