/*
 * Recovers from any error in the table lookup by emitting one empty OptionalX, so the lookup
 * carries on as "not found" instead of failing.
 */
package com.next.space.cflow.clipper.repo

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.utils.OptionalX

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object ClipperRepositoryMissingTableFallback :
    Function<Throwable, ObservableSource<out OptionalX<BlockDTO>>> {
    override fun apply(it: Throwable): ObservableSource<out OptionalX<BlockDTO>> {
       return Observable.just(OptionalX.empty())
    }
}
