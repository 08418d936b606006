package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.table.repo.TableRepository
import com.zenrorel.arch.http.ResponseException
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

class TableFragmentRemoteTablePermissionLoader(private val fragment: TableFragment) :
    Function<Boolean, ObservableSource<out BlockDTO>> {
    override fun apply(t: Boolean): ObservableSource<out BlockDTO> {
        // Pulls the remote table, marks the page as permitted on each emission and as not
        // permitted on code 1403.
        return TableRepository.syncRemoteTable(fragment.pageId, fragment.snapshotId)
            .onErrorResumeNext {
                if (it is ResponseException && it.code == 1403) {
                    fragment.iParent?.requestSetPagePermission(false)
                }
                // The error is still passed on after the permission update, so subscribers see the
                // failure.
                Observable.error<BlockDTO>(it)
            }
            .doOnNext {
                fragment.iParent?.requestSetPagePermission(true)
            }
    }
}
