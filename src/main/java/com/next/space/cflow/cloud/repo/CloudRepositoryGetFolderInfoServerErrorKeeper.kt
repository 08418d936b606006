package com.next.space.cflow.cloud.repo

import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * When the local lookup fails too, the caller sees the server's refusal, not the local error.
 */
internal class CloudRepositoryGetFolderInfoServerErrorKeeper(
    private val serverThrowable: Throwable,
) : Function<Throwable, ObservableSource<out BlockDTO>> {
    override fun apply(it: Throwable): ObservableSource<out BlockDTO> = Observable.error(serverThrowable)
}
