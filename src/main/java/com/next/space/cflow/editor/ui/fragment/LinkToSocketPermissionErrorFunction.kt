/*
 * Used as an RxJava error handler: when the error is a ResponseException with code 1403, it asks
 * the fragment's parent, if set, to mark page permission as denied.
 */
package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import com.zenrorel.arch.http.ResponseException
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class LinkToSocketPermissionErrorFunction(
    private val fragment: TreeViewFragment
) : Function<Throwable, ObservableSource<out Pair<BlockDTO, List<BlockDTO>>>> {
    override fun apply(it: Throwable): ObservableSource<out Pair<BlockDTO, List<BlockDTO>>> {
        if (it is ResponseException && it.code == 1403) {
            fragment.iParent?.requestSetPagePermission(false)
        }
        // Every error is re-emitted unchanged, so downstream subscribers still see the failure.
        return Observable.error(it)
    }
}
