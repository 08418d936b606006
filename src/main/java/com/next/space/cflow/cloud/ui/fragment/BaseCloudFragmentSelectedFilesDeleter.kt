package com.next.space.cflow.cloud.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.cloud.ui.operation.FilesBatchOperation

import io.reactivex.rxjava3.core.ObservableSource

import kotlin.Unit
import kotlin.reflect.KProperty0

/**
 * Batch-deletes the current selection and adapts the single-result type to an Observable.
 */
internal class BaseCloudFragmentSelectedFilesDeleter(
    private val selected: KProperty0<@JvmSuppressWildcards List<BlockDTO>>,
) : io.reactivex.rxjava3.functions.Function<Unit, ObservableSource<out Unit>> {
    override fun apply(it: Unit): ObservableSource<out Unit> {
        // The selection is read when apply runs, not when the closure is built.
        return FilesBatchOperation.delete(selected.get()).toObservable()
    }
}
