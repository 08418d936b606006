package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import com.zenrorel.arch.http.ResponseException
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class TreeViewFragmentPermissionErrorMapper(
    private val fragment: TreeViewFragment
) : Function<Throwable, ObservableSource<out Pair<BlockDTO, List<BlockDTO>>>> {
    override fun apply(it: Throwable): ObservableSource<out Pair<BlockDTO, List<BlockDTO>>> {
        // Code 1403 marks the page as not permitted; the error is still passed on downstream.
        if (it is ResponseException && it.code == 1403) {
            fragment.iParent?.requestSetPagePermission(false)
        }
        return Observable.error(it)
    }
}
