package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.block.request.OperationDTO
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class DrawerSideFragmentAncestorsOpener(private val uuid: String) :
    Function<List<BlockDTO>, ObservableSource<List<OperationDTO>>> {
    /**
     * Builds open-status changes for every block except the one with this uuid and except those
     * already marked locally open.
     */
    override fun apply(list: List<BlockDTO>): ObservableSource<List<OperationDTO>> {
        val observables = list.mapNotNull {
            // A null local-open flag counts as closed, so such blocks are opened too.
            if (it.uuid != uuid && it._localOpen != true) {
                return@mapNotNull BlockSubmit.changeOpenStatus(
                    it.uuid ?: "",
                    true,
                    false
                )
            }
            return@mapNotNull null
        }
        // With nothing to open, completes without emitting instead of emitting an empty list.
        if (observables.isEmpty()) {
            return Observable.empty()
        }
        // Chains the changes in list order starting from an empty list, e.g. three closed blocks
        // give three concatenated operation sources.
        return observables.fold<Observable<List<OperationDTO>>, Observable<List<OperationDTO>>>(
            Observable.just<List<OperationDTO>>(ArrayList())
        ) { chain, observable ->
            BlockRepository.concatOperations(chain, observable)
        }
    }
}
