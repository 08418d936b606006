/*
 * Resolves a segment's user as an Observable. It first tries the referenced user, then a blocking
 * provider lookup, then an async provider fetch delivered on the main thread. If the segment has
 * no uuid, the result is an empty stream.
 */
@file:JvmName("UserSpanKt")

package com.next.space.cflow.editor.ui.widget.spans

import android.project.com.editor_provider.model.getRefUser

import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.UserDTO
import com.next.space.cflow.editor.utils.toObservable
import com.next.space.cflow.user.provider.UserProvider

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

internal fun SegmentDTO.loadUser(): Observable<UserDTO> {
    (getRefUser(this))?.let {
        return Observable.just(it)
    }

    uuid?.let { uuid ->
        UserProvider
            .instance
            .getUserBlocking(uuid)
            ?.toObservable()
            ?.let {
                return it
            }

        return UserProvider
            .instance
            .getUser(uuid)
            .observeOn(AndroidSchedulers.mainThread())
    }

    return Observable.empty()
}
