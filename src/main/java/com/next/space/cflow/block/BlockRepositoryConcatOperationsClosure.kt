package com.next.space.cflow.block

import com.next.space.block.request.OperationDTO
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class BlockRepositoryConcatOperationsClosure<T : List<OperationDTO>>(
    private val otherOpList: Observable<T>,
) :
    Function<MutableList<OperationDTO>,
            ObservableSource<out List<OperationDTO>>> {

    /**
     * Appends the other list's operations to pre in place and emits that same list.
     */
    override fun apply(pre: MutableList<OperationDTO>): ObservableSource<out List<OperationDTO>> {
        return otherOpList.map<List<OperationDTO>> {
            it
        }.defaultIfEmpty(listOf()).flatMap {
            pre.addAll(it)
            return@flatMap Observable.just(pre)
        }
    }

}
