package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.editor.ui.repo.EditorRepository
import com.zenrorel.arch.http.ResponseException
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import kotlin.Pair

class NoteFragmentDocInfoPermissionLoader(
    private val fragment: NoteFragment,
) : Function<Boolean, ObservableSource<Pair<BlockDTO, List<BlockDTO>>>> {

    /**
     * The boolean input is ignored; it only triggers fetching the document for the current page
     * and snapshot.
     */
    override fun apply(t: Boolean)
        : ObservableSource<Pair<BlockDTO, List<BlockDTO>>> =
        EditorRepository
            .getDocInfo(fragment.pageId, fragment.snapshotId)
            .onErrorResumeNext { throwable ->
                if ((throwable is ResponseException) && (throwable.code == 1403)) {
                    // no permission: let the parent request page permission
                    fragment.iParent?.requestSetPagePermission(false)
                }
                // The error is always rethrown after the permission callback, so subscribers still
                // see the failure.
                Observable.error(throwable)
            }
            .doOnNext {
                // Any successful emission means the page is readable, so permission is reported as
                // granted.
                fragment.iParent?.requestSetPagePermission(true)
            }
}
