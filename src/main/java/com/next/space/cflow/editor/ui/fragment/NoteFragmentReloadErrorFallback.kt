package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import com.zenrorel.arch.http.ResponseException
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Error fallback for the second load path; unlike the first it never prompts for a password or
 * swallows errors.
 */
internal class NoteFragmentReloadErrorFallback :
    Function<Throwable, ObservableSource<out Pair<BlockDTO, List<BlockDTO>>>> {
    private lateinit var fragment: NoteFragment

    constructor(fragment: NoteFragment) {
        this.fragment = fragment
    }

    override fun apply(it: Throwable): ObservableSource<out Pair<BlockDTO, List<BlockDTO>>> {
        if (it is ResponseException) {
            when (it.code) {
                1403 -> {
                    //这里返回的是错误码1403时，说明有没有访问权限
                    fragment.iParent?.requestSetPagePermission(false)
                }
            }
        }
        // Always rethrows, including after a 1403, so subscribers still see the failure.
        return Observable.error(it)
    }

}
