/*
 * Turns a stream of permission results into a stream that fails on denial. Each result is moved to
 * the Android main thread. A true value passes through unchanged, and a false value ends the
 * stream with an error.
 */
package com.zenrorel.permission.transformer

import android.content.Context
import com.zenrorel.permission.PermissionDeniedException
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.core.ObservableTransformer

open class RxPermissionTransformer(val context: Context, vararg val permission: String) :
    ObservableTransformer<Boolean, Boolean> {

    override fun apply(upstream: Observable<Boolean>): ObservableSource<Boolean> {

        // Because of observeOn, the map below and all downstream work run on the main thread,
        // whatever thread the upstream emits on.
        return upstream.observeOn(AndroidSchedulers.mainThread())
            .map {
                if (!it) {
                    // Throwing inside map makes this the stream's onError. Later results are not
                    // delivered. The exception gets the context and every permission this
                    // transformer was built with.
                    throw PermissionDeniedException(context, *permission)
                } else {
                    it
                }
            }
    }
}
