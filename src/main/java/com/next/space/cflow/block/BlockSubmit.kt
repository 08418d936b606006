package com.next.space.cflow.block

import com.next.space.block.request.OperationDTO
import com.next.space.cflow.block.model.OpListResult
import com.next.space.cflow.block.model.toOpListResult
import io.reactivex.rxjava3.core.Observable

fun Observable<List<OperationDTO>>.toOpListResult() =
    map { operation -> operation.toOpListResult() }

fun <T> Observable<List<OperationDTO>>.toOpListResult(result: T) =
    map { operation -> operation.toOpListResult(result) }

fun <T, U> Observable<OpListResult<T>>.concatOpResult(otherOpList: Observable<OpListResult<U>>) =
    concatOpResult { otherOpList }

/**
 * The next observable is built from each current result, and the current operations are placed
 * ahead of the new ones.
 */
fun <T, U> Observable<OpListResult<T>>.concatOpResult(otherOpListMapper: (OpListResult<T>) -> Observable<OpListResult<U>>) =
    flatMap { current ->
        otherOpListMapper(current)
            .doOnNext {
                //把前一个结果的操作插入到最前面
                it.operations.addAll(0, current.operations)
            }
    }
