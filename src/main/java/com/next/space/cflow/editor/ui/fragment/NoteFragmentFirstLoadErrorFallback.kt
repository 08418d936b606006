package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import com.zenrorel.arch.http.ResponseException
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Error fallback for the first load path: maps server codes to permission state, a password
 * prompt, or an empty result.
 */
internal class NoteFragmentFirstLoadErrorFallback : Function<Throwable, ObservableSource<out Pair<BlockDTO, List<BlockDTO>>>> {

    private lateinit var fragment: NoteFragment

    constructor(fragment: NoteFragment) {
        this.fragment = fragment
    }

    override fun apply(it: Throwable): ObservableSource<out Pair<BlockDTO, List<BlockDTO>>> {
        // Set before the code check, so even a failed request counts as having reached the
        // network.
        fragment.hasLoadNetData = true
        if (it is ResponseException) {
            when (it.code) {
                // No return here, so a 1403 still falls through to rethrow the error after
                // permission is revoked.
                1403 -> {
                    //这里返回的是错误码1403时，说明有没有访问权限
                    fragment.iParent?.requestSetPagePermission(false)
                }
                // Emits one dummy value on the main thread so the dialog is built on the UI
                // thread, then completes empty.
                1405 -> {
                    //这里返回的是错误码1405时，说明需要密码
                    return Observable.just("")
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(PasswordInputConsumer(fragment))
                        .flatMap(EmptyStringFunction)
                }
                1407 -> {
                    //设置无访问权限，并返回空数据
                    fragment.iParent?.requestSetPagePermission(false)
                    return Observable.empty()
                }
            }
        }
        // Any other code, or a non-ResponseException, is passed on unchanged.
        return Observable.error(it)
    }

}
